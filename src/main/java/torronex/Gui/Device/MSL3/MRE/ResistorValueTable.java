/*
 * Table for resistor values: Integer cells are drawn with CustomTableCellRenderer, selected rows
 * are deleted through a ResistorValueTableModel, and the selection is cleared after reloads and
 * edits.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

public class ResistorValueTable  extends SaveableJTable{

	private static final long serialVersionUID = 4721232208299355937L;

	public ResistorValueTable(){
		setDefaultRenderer(Integer.class, new CustomTableCellRenderer());
	}

	public ResistorValueTable(boolean init){
		super(init);
		setDefaultRenderer(Integer.class, new CustomTableCellRenderer());
	}

    
	public void initColumnSizes() {
	    // All columns share any width change, so together they fill the view.
	    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	    setRowHeight(22);
	    	}

	/**
	 * Deletes from the highest selected index down so earlier removals don't shift rows still to
	 * be deleted; the model must be a ResistorValueTableModel.
	 */
	public void remove(){
		int[] rows = getSelectedRows();
		for(int i=rows.length-1;i>=0;i--){
		((ResistorValueTableModel) getModel()).removeRow(rows[i]);

		}
	}
	
	public void reload(){
		// The selection is cleared before the refresh so no selected index points past a shorter
		// list.
		getSelectionModel().setSelectionInterval(-1, -1);
		((ResistorValueTableModel) getModel()).fireTableDataChanged();
	}
	
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		getSelectionModel().setSelectionInterval(-1, -1);
	}
	
public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		if( dataModel instanceof ResistorValueTableModel)	{
		    initColumnSizes();
		}
	}	

}
