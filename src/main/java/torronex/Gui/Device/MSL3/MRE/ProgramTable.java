/*
 * Table for program rows: it sizes its columns when a ProgramTableModel is set, deletes selected
 * rows through that model, and clears the selection after reloads and edits.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Gui.Common.BDCellEditor;
import torronex.Gui.Common.BDCellRenderer;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Common.TextCellEditor;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ProgramTable  extends SaveableJTable{

	private static final long serialVersionUID = 4721232208299355937L;

	public ProgramTable(){
}

	public ProgramTable(boolean init){
		super(init);
	}

    
	public void initColumnSizes() {
	    // With auto-resize off, columns keep the pixel widths below (30, 130, 500) and the table
	    // scrolls horizontally instead of squeezing them.
	    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    setRowHeight(22);

	    	    TableColumn column = null;

	    	    //Nr.
	    	    column = getColumnModel().getColumn(0);
	    	    column.setPreferredWidth(30); 	
	    	    
	    	    //Datum
	    	    column = getColumnModel().getColumn(1);
	    	    column.setPreferredWidth(130); 	
	    	    
	    	    //Temperatur
	    	    column = getColumnModel().getColumn(2);
	    	    column.setPreferredWidth(500); 	
	    	    
	           
	    	    
	    	    setDefaultEditor(String.class,new TextCellEditor());
// Grouping is turned off so BigDecimal cells show, for example, 1234.5 with no thousands
// separator; the decimal sign follows the default locale.
NumberFormat cnf = NumberFormat.getInstance();
cnf.setGroupingUsed(false);
	    	    setDefaultRenderer(BigDecimal.class, new BDCellRenderer(cnf));	
	    	    setDefaultEditor(BigDecimal.class, new BDCellEditor(cnf));	
	    	}

	/**
	 * Deletes from the highest selected index down, so earlier removals don't shift rows still to
	 * be deleted; a selection {2, 5} removes 5, then 2. The model must be a ProgramTableModel.
	 */
	public void remove(){
		int[] rows = getSelectedRows();
		for(int i=rows.length-1;i>=0;i--){
		((ProgramTableModel) getModel()).removeRow(rows[i]);
		}
	}
	
	public void reload(){
		// The selection is cleared before the refresh so no selected index points past a shorter
		// row list.
		getSelectionModel().setSelectionInterval(-1, -1);
		((ProgramTableModel) getModel()).fireTableDataChanged();
	}
	
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		getSelectionModel().setSelectionInterval(-1, -1);
	}
	
/**
 * Column setup runs only for a ProgramTableModel; any other model, such as the default one a
 * JTable starts with, keeps default sizing.
 */
public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		if( dataModel instanceof ProgramTableModel)	{
		    initColumnSizes();
		}
	}	

}
