/*
 * A JTable for the AD44 LP data whose initColumnSizes gives column 0 a fixed width and all other
 * columns 80 pixels, with automatic resizing off.
 */
package torronex.Gui.Device.AD44;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable{

	private static final long serialVersionUID = -6911236158147369380L;

	public LPTable(){
		super();
	}

	public LPTable(boolean t){
		super(t);
	}

	/**
	 * The header height is set to 35 px by casting the default header renderer to a JLabel. Column
	 * 0 cannot shrink below 120 px, and every further column gets a preferred width of 80.
	 */
	public void initColumnSizes() {
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JLabel l = (JLabel)this.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0,35));
		TableColumn column = null;

		column = this.getColumnModel().getColumn(0);//Time
		column.setPreferredWidth(120);
		column.setMinWidth(120);

		for(int i=1;i<this.getColumnModel().getColumnCount();i++){
			column = this.getColumnModel().getColumn(i);
			column.setPreferredWidth(80);
		}
	}
}
