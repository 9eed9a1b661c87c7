/*
 * Table that sets fixed column widths: auto-resize is turned off, the header is 35 px high, the
 * first column is at least 120 px wide and every other column is 140 px.
 */
package torronex.Gui.Device.OPC;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable {

	private static final long serialVersionUID = -6993236158147369380L;

	public LPTable()
	{
		super();
	}
	public LPTable(boolean t)
	{
		super(t);
	}


	public void initColumnSizes()
	{
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Höhe des Headers anpassen
		JLabel l=(JLabel)this.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0,35));
		TableColumn column = null;
		// Requires at least one column, or getColumn(0) throws.
		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		for (int i = 1; i < this.getColumnModel().getColumnCount(); i++) 
		{
			column = this.getColumnModel().getColumn(i);
			column.setPreferredWidth(140); 
		}
	}
	
}
