/*
 * Gives the device list fixed column widths with sideways scrolling whenever a
 * DeviceListTableModel is installed.
 */
package torronex.Gui.Device.List;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DeviceListTable extends SaveableJTable {

	private static final long serialVersionUID = 2732280242571438053L;


	public DeviceListTable() {
		super();
	}
	
	public DeviceListTable(boolean editabled) {
		super(editabled);
	}
	
	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
	
		// Only this model gets the sizing, because initColumnSizes reads columns 0 to 9 and
		// getColumn throws on a model with fewer columns.
		if (dataModel instanceof DeviceListTableModel) {
			initColumnSizes();
		}
	};


	@Override
	public void initColumnSizes()
	{
		// With auto-resize off, the widths below are kept, and the scroll pane scrolls sideways
		// instead of squeezing the columns.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;
		
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(140);
		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(150);
		// setMinWidth also raises a smaller preferred width, so this column starts at 200 rather
		// than 150; column 4 likewise ends at 80 rather than 70.
		column.setMinWidth(200);
		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(100);
		column.setMinWidth(80);
		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(70);
		column.setMinWidth(80);		
		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(6);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(7);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(8);
		column.setPreferredWidth(80);
		column.setMinWidth(80);
		column = getColumnModel().getColumn(9);
		column.setPreferredWidth(140);
		// Column 10, the optional Aktiv column, keeps its default width.
		column.setMinWidth(140);
		
	}


}
