/*
 * A JTable for the AD44 analog input view with 25-pixel rows. Column widths and the status
 * renderer are applied only when an AnalogTableModel is installed; any other model keeps the table
 * defaults.
 */
package torronex.Gui.Device.AD44;

import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.AD08.MyTableCellRenderer;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class AnalogTable extends SaveableJTable{

	private static final long serialVersionUID = 8058229548389940719L;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.AD44.Res");

	public AnalogTable(){
		super();
		this.setRowHeight(25);
	}

	public AnalogTable(boolean t){
		super(t);
		this.setRowHeight(25);

	}

	/**
	 * JTable constructors also call setModel, so the widths are applied whenever an
	 * AnalogTableModel arrives, at construction or later.
	 */
	public void setModel(TableModel dataModel){
		super.setModel(dataModel);
		if(dataModel!=null && dataModel instanceof AnalogTableModel){
			initColumnSizes();
		}
	}

	public void initColumnSizes(){
		this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		// The cast relies on the header's default renderer being a JLabel, as Swing's default
		// header renderer is. This sets the header height to 35 pixels.
		JLabel l = (JLabel)this.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0,35));

		if(this.getColumnModel()!=null && this.getColumnModel().getColumnCount()>1){
			TableColumn column = null;
			this.getColumnModel();

			// Column 0 gets 30 px, column 1 gets 100 px and column 5 gets 150 px plus
			// MyTableCellRenderer. The next-column resize mode keeps the other columns at their
			// shares.
			column = this.getColumnModel().getColumn(0);//Nr.
			column.setPreferredWidth(30);

			column = this.getColumnModel().getColumn(1);//Name
			column.setPreferredWidth(100);

			column = this.getColumnModel().getColumn(5);//Status
			column.setPreferredWidth(150);
			column.setCellRenderer(new MyTableCellRenderer());
		}
	}
}
