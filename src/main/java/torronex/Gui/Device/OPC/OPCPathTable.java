/*
 * A JTable of OPC paths with 20-pixel rows. It sizes its first two columns when it is given an
 * OPCPathTableModel and returns the path behind the selected row. getOPCPath reads through the
 * model stored by setModel, which keeps it only when it is an OPCPathTableModel.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.OPCPath;
import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class OPCPathTable extends SaveableJTable  {
	
	
	OPCPathTableModel model = null;
	
	public OPCPathTable() {
		setRowHeight(20);
	}
	
	public OPCPathTable(boolean t) {
		super(t);
		setRowHeight(20);
	}
	
	@Override
    public void setModel(TableModel model) {
		super.setModel(model);
		if(model instanceof OPCPathTableModel) {
			this.model = (OPCPathTableModel)model;
			initColumnSizes();
		}
	}
	
	public void initColumnSizes() {
		
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// Skipped unless there are at least two columns, since columns 0 and 1 are both sized.
		if (getColumnModel() != null && getColumnModel().getColumnCount() > 1) {

			TableColumn column = null;

			column = this.getColumnModel().getColumn(0);
			column.setPreferredWidth(30);
			column.setMinWidth(30);
			
			column = this.getColumnModel().getColumn(1);
			column.setPreferredWidth(240);
			column.setMinWidth(140);
			
		}
	}
	
	public OPCPath getOPCPath() {
		OPCPath c = null;
		// getSelectedRow gives -1 when nothing is selected, so the result is then null.
		if (getSelectedRow() >= 0) {
			c = model.getRow(getSelectedRow());
		}
		return c;
	}
	
	private static final long serialVersionUID = 8058229548389940719L;

}
