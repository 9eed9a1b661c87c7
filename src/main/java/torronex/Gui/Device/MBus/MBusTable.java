/*
 * Savable table that gives its first eight columns fixed preferred and minimum widths, with
 * automatic resizing switched off.
 */
package torronex.Gui.Device.MBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusTable extends SaveableJTable {

	private static final long serialVersionUID = 2700591869521003511L;

	public MBusTable() {
		super();
	}

	public MBusTable(boolean autoLoad) {
		super(autoLoad);
	}

	@Override
	public void initColumnSizes() {

		// With auto-resize off, the widths below are kept and a wide table scrolls sideways
		// instead of squeezing its columns.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;

		// Only columns 0 to 7 are sized, so later columns keep their default width; a model with
		// fewer than eight columns makes getColumn throw.
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		
		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(220);
		column.setMinWidth(220);

		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		
		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		
		column = getColumnModel().getColumn(6);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

		column = getColumnModel().getColumn(7);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
	}

}
