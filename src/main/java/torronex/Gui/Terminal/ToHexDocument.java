package torronex.Gui.Terminal;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Dokument für JTextPane mit Hex-Mode
 * 
 */
@SuppressWarnings("serial")
class ToHexDocument extends DefaultStyledDocument {
	private JTextPane textField;
	private String text;
	boolean hexMode = false;

	/**
	 * Farbe für neue Zeichen
	 */
	public Color color = Color.WHITE;

	/**
	 * Constructor ToHexDocument.
	 * 
	 * @param tf
	 */
	public ToHexDocument(JTextPane tf) {
		textField = tf;
	}

	/**
	 * Farbe für neue Zeichen setzen
	 * 
	 * @param color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * HexMode setzen
	 * 
	 * @param mode
	 */
	public void setHexMode(boolean mode) {
		hexMode = mode;
	}

	/**
	 * Inserts str at offs in colour co. Once the pane holds more than 100000 chars, the head is
	 * cut to bound memory.
	 */
	public void insertString(int offs, String str, Color co) throws BadLocationException {
		MutableAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, co);
		super.insertString(offs, str, attr);
		// Text kürzen, wenn er zu lang wird
		if (textField.getText().length() > 100000) {
			// Cuts up to the first newline at or after index 20000, so the remaining text starts
			// at that newline. Without such a newline, the first 10000 chars are dropped instead.
			int i = textField.getText().indexOf("\n", 20000); //$NON-NLS-1$
			if (i > 0) {
				try {
					this.remove(0, i);
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			} else {
				try {
					this.remove(0, 10000);
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Empty override: inserts made through the AttributeSet form add nothing. Only the Color form
	 * above adds text.
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
	}

}
