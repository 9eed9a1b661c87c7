/*
 * Renders Boolean table cells as coloured status icons: false shows grey, true shows green in view
 * columns 0 to 4 and 11 and yellow in any other column. The four icons are static, fetched from
 * Loader by the first renderer constructed and shared by every later instance.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Gui.Common.Loader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LoadRenderer implements TableCellRenderer
{
    protected static ImageIcon iconRed=null;
    protected static ImageIcon iconGreen = null; 
    protected static ImageIcon iconGrey = null;
    protected static ImageIcon iconYellow = null;

    public LoadRenderer()
    {
        // iconRed serves as the loaded-once marker; all four icons are assigned together, so
        // checking one covers them all.
        if(iconRed==null)
        {
            Loader.getDefault();
            iconRed = Loader.getImageRed();
            iconYellow = Loader.getImageYellow();
            iconGreen = Loader.getImageGreen();
            iconGrey = Loader.getImageGrey();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        JLabel label = null;
        // Non-Boolean values, including null, leave label null, so the method returns null rather
        // than a component.
        if (value instanceof Boolean)
        {
            boolean b = ((Boolean)value).booleanValue();
            if (b)
            {
            	// With EventTableModel, columns 1 to 4 hold the getRelais flags and column 11 the
            	// isNet flag, which therefore show green.
            	if(column<5)
            	{
            		label = new JLabel(iconGreen);
            	}
            	else if(column==11)
            	{
            		label = new JLabel(iconGreen);
            	}
            	else
            	{
            		label = new JLabel(iconYellow);
            	}
            }
            else
            {
                label = new JLabel(iconGrey); 
            }
        }

        return label;
    }	
}
