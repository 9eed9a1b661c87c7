/*
 * Cell renderer that shows Boolean values as status icons, yellow for true and grey for false, and
 * yields null for any other value. Selection and focus are ignored.
 */
package torronex.Gui.Device.MSL3;

import torronex.Gui.Common.Loader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LoadRenderer implements TableCellRenderer
{

	protected static ImageIcon iconRed =null;
	protected static ImageIcon iconGreen =null;
	protected static ImageIcon iconGrey =null;
	protected static ImageIcon iconYellow =null;

	
	public LoadRenderer() {
		// The icons are static and loaded once, on the first construction, after
		// Loader.getDefault() is called.
		if (iconRed==null){
			Loader.getDefault();
			iconRed = Loader.getImageRed();
			iconYellow = Loader.getImageYellow();
			iconGrey = Loader.getImageGrey();
			iconGreen = Loader.getImageGreen();
		}
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		JLabel label=null;

		if (value instanceof Boolean)
		{
			boolean b = ((Boolean) value).booleanValue();
			if (b){
				label = new JLabel(iconYellow);
			}
			else{
				label = new JLabel(iconGrey);
			}
		}
		return label;
	}

}
