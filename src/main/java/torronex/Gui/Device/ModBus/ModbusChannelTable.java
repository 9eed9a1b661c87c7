/*
 * A channel table that configures its columns whenever it receives a ModbusChannelTableModel.
 * Column 3 gets a combo renderer and editor that show each data type by name while the cell holds
 * its integer code. Fixed widths are then applied to the other columns. getModBusChannel maps the
 * selected row to the channel object through the stored model.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModbusDataType;
import torronex.Gui.Common.IntComboEditor;
import torronex.Gui.Common.IntComboRenderer;
import torronex.Gui.Common.IntComboValue;
import torronex.Gui.Common.SaveableJTable;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ModbusChannelTable extends SaveableJTable
{
	ModbusChannelTableModel model = null;

	private static final long serialVersionUID = 8058229548389940719L;

	/** konstruktor */
	public ModbusChannelTable()
	{
		super();
		// Rows are 20 pixels tall, which leaves room for the combo editor in column 3.
		setRowHeight(20);
	}

	/** konstruktor */
	public ModbusChannelTable(boolean t)
	{
		super(t);
		setRowHeight(20);
	}

	/** setzt model */
	public void setModel(TableModel model)
	{
		super.setModel(model);

		// Only the typed model is kept and triggers column setup; any other model leaves the
		// stored model reference unchanged.
		if (model instanceof ModbusChannelTableModel) {
			this.model = (ModbusChannelTableModel) model;
			initColumnSizes();
		}
	}

	/** setzt spalten größen */
	public void initColumnSizes()
	{
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		// liste
		TableColumnModel tcm = getColumnModel();
		// spalte 4
		TableColumn tc = tcm.getColumn(3);
		ArrayList<IntComboValue> listR = new ArrayList<IntComboValue>();
		ArrayList<ModbusDataType> list = ModbusDataType.list();
		for (ModbusDataType m : list) {
			// Each combo entry pairs a display name with the integer type code. This matches
			// getValueAt, which returns the code for column 3, and setValueAt, which casts it to
			// Integer.
			listR.add(new IntComboValue(m.getName(), m.getType()));
		}

		tc.setCellRenderer(new IntComboRenderer(listR));
		tc.setCellEditor(new IntComboEditor(listR));

		// With three or fewer columns the widths keep their defaults; only column 3's renderer and
		// editor have been set.
		if (getColumnModel() == null || getColumnModel().getColumnCount() <= 3) {

		} else {
			TableColumn column = null;

			column = getColumnModel().getColumn(0);
			column.setPreferredWidth(30);
			column.setMinWidth(30);

			column = getColumnModel().getColumn(1);
			column.setPreferredWidth(140);
			column.setMinWidth(140);

			column = getColumnModel().getColumn(2);
			column.setPreferredWidth(100);
			column.setMinWidth(100);

			// Columns from index 3 on get a preferred width of 40 but no minimum width, unlike the
			// first three.
			for (int i = 3; i < getColumnModel().getColumnCount(); i++) {
				column = getColumnModel().getColumn(i);
				column.setPreferredWidth(40);
			}
		}

	}

	public ModBusChannel getModBusChannel()
	{
		ModBusChannel c = null;
		// Returns null when no row is selected; otherwise the selected index is passed straight to
		// the model.
		if (getSelectedRow() >= 0) {
			c = model.getRow(getSelectedRow());
		}
		return c;
	}

}
