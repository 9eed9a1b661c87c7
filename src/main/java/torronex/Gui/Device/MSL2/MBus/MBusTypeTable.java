/*
 * Sets fixed column widths for the M-Bus type selection table: auto-resize is switched off, the
 * first column gets 120 pixels and the later columns alternate between 70 and 40 pixels.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class MBusTypeTable extends SaveableJTable {

	private static final long serialVersionUID = -4825589968867463441L;

	public MBusTypeTable() { 
    } 
 
    public MBusTypeTable( boolean enabled ) { 
        super( enabled ); 
    } 
     
    @Override
    public void initColumnSizes() { 

        setAutoResizeMode( javax.swing.JTable.AUTO_RESIZE_OFF ); 

        TableColumn column = null; 

        column = getColumnModel().getColumn( 0 ); 
        column.setPreferredWidth( 120 ); 
        column.setMinWidth( 120 ); 

        for( int i = 1; i < getColumnModel().getColumnCount(); i++ ) { 
            column = getColumnModel().getColumn( i ); 
            // The expression i % 2 * 30 adds 30 only for odd i. Column 1 is therefore 70 wide,
            // column 2 is 40 and column 3 is 70.
            column.setPreferredWidth( 40 + i % 2 * 30 ); 
            column.setMinWidth( 40 + i % 2 * 30 ); 
        } 
    } 
 
}
