/*
 * Draws a Component value as that component itself, so a cell's button appears with its own state;
 * other values go to the wrapped renderer.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer für Buttons in der Tabelle: ein Component-Wert (JButton) wird selbst gezeichnet, jeder
 * andere Wert über den gegebenen Standard-Renderer.
 */
public class JTableButtonRenderer implements TableCellRenderer
{
	/**
	 * This renderer is called for every non-Component value without a null check, so it must be
	 * set whenever such cells occur.
	 */
	TableCellRenderer defaultRenderer = null;

	public JTableButtonRenderer(TableCellRenderer renderer)
	{
		defaultRenderer = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (value instanceof Component)
			return (Component) value;
		return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
