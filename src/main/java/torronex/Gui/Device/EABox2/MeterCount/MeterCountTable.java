/*
 * A table of meter count rows, each 25 pixels high. When it is given a MeterCountTableModel, it
 * sets a 35-pixel header height and preferred widths for the first three columns.
 */
package torronex.Gui.Device.EABox2.MeterCount;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MeterCountTable extends SaveableJTable
{
	private static final long	serialVersionUID	= 8058229548389940719L;
	//Sprache
	static ResourceBundle		res					= ResourceBundle
															.getBundle("res.Gui.Device.MSL3.Res");

		
	public MeterCountTable()
	{
		super();
		this.setRowHeight(25);
	}
	
	public MeterCountTable(boolean t)
	{
		super(t);
		this.setRowHeight(25);
	}
	
	
	@Override
	public void setModel(TableModel model)
	{
		super.setModel(model);
		//Spaltenbreite einstellen
		if(model != null && model instanceof MeterCountTableModel)
		{
			initColumnSizes();
		}
	}
	
	//Spaltenbreiten
	public void initColumnSizes()
	{
		// When a column is dragged wider, only the next column gives up the space.
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		
		//Größe der Tabellenüberschrift
		JLabel r = (JLabel)this.getTableHeader().getDefaultRenderer();
		// Changing the shared header renderer sets the height of the whole header row.
		r.setPreferredSize(new Dimension(0, 35));
		
		if(this.getColumnModel() != null && this.getColumnModel().getColumnCount() > 1)
		{
			TableColumn column = null;
			//Zeilennummer
			this.getColumnModel();
			column = this.getColumnModel().getColumn(0);
			// These are only preferred widths; the fourth column gets none and takes whatever room
			// is left.
			column.setPreferredWidth(30);
			
			//Name
			column = this.getColumnModel().getColumn(1);
			column.setPreferredWidth(200);
			
			//Wert
			column = this.getColumnModel().getColumn(2);
			column.setPreferredWidth(150);
		}
	}
}
