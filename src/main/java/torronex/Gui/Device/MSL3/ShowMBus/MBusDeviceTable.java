/*
 * Displays MBus device rows in a table with fixed 20-pixel rows, and sizes its first four columns
 * whenever an MBusDeviceTableModel is installed. Both constructors set the row height after the
 * parent constructor, and column sizing happens through setModel, once the model's columns exist.
 */
package torronex.Gui.Device.MSL3.ShowMBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MBusDeviceTable extends SaveableJTable {

	private static final long serialVersionUID = 8058229548389940719L;
	/**
	 * Set only when setModel receives an MBusDeviceTableModel; other models leave it null or at
	 * its previous value.
	 */
	MBusDeviceTableModel mBusChannelTableModel=null;
	
	public MBusDeviceTable(){
		super();
		
		this.setRowHeight(20);		
	}
	
	public MBusDeviceTable(boolean saveToFile){
		super(saveToFile);
		
		this.setRowHeight(20);		
	}
	

	@Override
	public void setModel(TableModel model) {
		// The parent call comes first so the columns from the new model are in place before widths
		// are applied.
		super.setModel(model);
		if(model instanceof MBusDeviceTableModel){
			mBusChannelTableModel=(MBusDeviceTableModel)model;
			initColumnSizes();	
		}
	}

	@Override
	public void initColumnSizes() {
		// AUTO_RESIZE_NEXT_COLUMN means dragging a column border only trades width with its
		// right-hand neighbour.
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		if(getColumnModel()!=null && getColumnModel().getColumnCount()>2){
			TableColumn column = null;
			column = getColumnModel().getColumn(0);
			column.setPreferredWidth(20);
			column.setMinWidth(5);
			
			column = getColumnModel().getColumn(1);
			column.setPreferredWidth(160);
			column.setMinWidth(10);
			
			column = getColumnModel().getColumn(2);
			column.setPreferredWidth(60);
			column.setMinWidth(20);
			
			column = getColumnModel().getColumn(3);
			column.setPreferredWidth(120);
			column.setMinWidth(20);
			
		}

	}

}
