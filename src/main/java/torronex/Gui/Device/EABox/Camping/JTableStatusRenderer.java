/*
 * Cell renderer that maps a BigDecimal status to one of three reused labels by its string form: 0
 * gives the blank white label, 1 the green one, and anything else the red one. Because toString
 * keeps the scale, 0.0 does not equal 0 and gets the red label. A value that is not a BigDecimal
 * gets a new ERROR label.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer für den Belegungsstatus
 */
public class JTableStatusRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = -839169900904407663L;

	JLabel labelWhite = new JLabel("");
	JLabel labelGreen = new JLabel("Besetz");
	JLabel labelRed = new JLabel("Frei");

	public JTableStatusRenderer()
	{
		setBackground(Color.RED);
		setText("Hallo");
		labelWhite.setBackground(Color.WHITE);
		labelGreen.setBackground(Color.GREEN);
		labelRed.setBackground(Color.RED);
	}

	@Override
	protected void setValue(Object value)
	{
		super.setValue(value);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if (value instanceof BigDecimal)
		{
			BigDecimal s = (BigDecimal) value;
			if (s.toString().equalsIgnoreCase("0"))
				return labelWhite; // nicht belegt, aber auch nicht vorhanden
			else if (s.toString().equalsIgnoreCase("1"))
				return labelGreen; // belegt
			else
				return labelRed; // frei
		}

		return new JLabel("ERROR");
	}
}
