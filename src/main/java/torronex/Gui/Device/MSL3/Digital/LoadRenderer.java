/*
 * Renders a Boolean table cell as an icon, yellow for true and grey for false. The first instance
 * loads the shared icons into static fields once, and later instances reuse them.
 */
package torronex.Gui.Device.MSL3.Digital;

import torronex.Gui.Common.Loader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LoadRenderer implements TableCellRenderer
{

	protected static ImageIcon iconRed = null;
	protected static ImageIcon iconGreen = null;
	protected static ImageIcon iconGrey = null;

	protected static ImageIcon iconYellow = null;

	public LoadRenderer()
	{
		// iconRed serves as the loaded flag because all four icons are set together.
		if (iconRed == null)
		{
			Loader.getDefault();
			iconRed = Loader.getImageRed();
			iconYellow = Loader.getImageYellow();
			iconGrey = Loader.getImageGrey();
			iconGreen = Loader.getImageGreen();
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JLabel label = null;
		if (value instanceof Boolean)
		{
			boolean b = ((Boolean) value).booleanValue();
			if (b == true)
			{
				label = new JLabel(iconYellow);
			}
			else
			{
				label = new JLabel(iconGrey);
			}
		}
		// A value that is not a Boolean returns null instead of a component.
		return label;
	}
}
