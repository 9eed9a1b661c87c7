/*
 * Plain text document that cuts an insertion to fit within maxLength characters.
 */
package torronex.Gui.Common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class MyDocument extends PlainDocument {
	private static final long serialVersionUID = -2665417241916862046L;
	int maxLength;

	public MyDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attrs) {
		 try {
			// With maxLength 10 and 8 characters present, inserting abcd inserts only ab.
			if (this.getLength()+str.length()<=maxLength)
				super.insertString(offset, str, attrs);
			else
				super.insertString(offset, str.substring(0,maxLength-this.getLength()), attrs);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}
}
