/*
 * Text area whose document is a CheckDocument built from an array of disallowed characters and a
 * maximum length taken from the column count. setText passes text through that document.
 */
package torronex.Gui.Common;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RTCheckTextArea extends JTextArea {
	private static final long serialVersionUID = -563031871936214144L;
	int maxLength = 0;
	char[] notAllowed = null;

	public RTCheckTextArea() {
		init();
		// Without a column count the CheckDocument is given a length of 0.
		setDocument(new CheckDocument(notAllowed, 0));
	}

	public RTCheckTextArea(int columns) {
		maxLength = columns;
		init();
		setDocument(new CheckDocument(notAllowed, maxLength));
	}

	public RTCheckTextArea(int columns, char[] notAllowed) {
		maxLength = columns;
		this.notAllowed = notAllowed;
		// This constructor skips init, so only the given characters are disallowed.
		setDocument(new CheckDocument(notAllowed, maxLength));
	}

	/**
	 * Goes through the document, so the CheckDocument also checks text set by code.
	 */
	public void setText(String text) {
		PlainDocument doc = (PlainDocument) this.getDocument();

		try {
			doc.remove(0, doc.getLength());
			doc.insertString(0, text, null);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		// Codes 0 to 19 except 10 and 13 give 18 characters and codes 127 to 254 give 128 more,
		// which fills all 146 slots.
		notAllowed = new char[146];
		int pos = 0;
		for (int i = 0; i < 20; i++) {
			if ((i != 13) && (i != 10)) {
				notAllowed[(pos++)] = ((char) i);
			}
		}
		for (int i = 127; i < 255; i++) {
			notAllowed[(pos++)] = ((char) i);
		}
	}

	/**
	 * Prints a stack trace, then installs a fresh CheckDocument with the new characters, which
	 * discards the current text.
	 */
	public void setNotAllowedChars(char[] notAllowed) {
		Thread.dumpStack();
		this.notAllowed = notAllowed;
		this.setDocument(new CheckDocument(notAllowed, maxLength));
	}

	public void this_keyTyped(KeyEvent e) {
	}

	public void this_keyReleased(KeyEvent e) {
	}
}
