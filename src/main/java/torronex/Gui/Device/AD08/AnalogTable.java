/*
 * A table for the analog channel model with 25 px rows. Each time an AnalogTableModel is set, it
 * applies a 35 px header and fixed widths to columns 0, 1 and 8. Column 8 also gets its own cell
 * renderer.
 */
package torronex.Gui.Device.AD08;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AnalogTable extends SaveableJTable {

	private static final long serialVersionUID = 8058229548389940719L;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");

	public AnalogTable() {
		super();
		this.setRowHeight(25);
	}
	
	public AnalogTable(boolean t) {
		super(t);
		this.setRowHeight(25);
	}

	/**
	 * Widths are applied only for AnalogTableModel, because initColumnSizes needs that model's
	 * column layout.
	 */
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model != null) {
			if (model instanceof AnalogTableModel) {
				this.initColumnSizes();
			}
		}
	}

	/**
	 * Reads column index 8, so the model must have at least nine columns, as AnalogTableModel
	 * does. The header renderer is cast to JLabel so that its height can be set.
	 */
	public void initColumnSizes() {
		this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		JLabel l = (JLabel) this.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0, 35));
		if (this.getColumnModel() != null && this.getColumnModel().getColumnCount() > 1) {
			TableColumn column = null;
			TableColumnModel model = this.getColumnModel();
			column = this.getColumnModel().getColumn(0);
			column.setPreferredWidth(30);
			column = this.getColumnModel().getColumn(1);
			column.setPreferredWidth(100);
			column = this.getColumnModel().getColumn(8);
			column.setPreferredWidth(150);
			column.setCellRenderer(new MyTableCellRenderer());
		}
	}
}
