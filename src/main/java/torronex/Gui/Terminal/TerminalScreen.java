/*
 * Abstract terminal display panel: subclasses must implement coloured text and character output,
 * replacing all text, and the colour and font setters.
 */
package torronex.Gui.Terminal;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Abstract screen wrapping
 * 
 */
@SuppressWarnings("serial")
abstract public class TerminalScreen extends JPanel {

	public abstract void write(String text, Color color);

	public abstract void write(Color cur, char ch);

	@Override
	public abstract void setBackground(Color color);

	@Override
	public abstract void setForeground(Color color);

	@Override
	public abstract void setFont(Font font);

	public abstract void setText(String text);

}
