/*
 * Plain text document that takes an insertion only while the current text is shorter than
 * maxLength.
 */
package torronex.Gui.Common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RTDocument extends PlainDocument {
	private static final long serialVersionUID = -391425780962888087L;
	int maxLength = 0;
	
	public RTDocument(int length) {
		maxLength = length;
	}

	public void insertString(int offset, String s, AttributeSet attributeSet)
	   throws BadLocationException {
		 if (isValid(s)) {
			 super.insertString(offset, s, attributeSet);
		   }	   
	}

	private boolean isValid(String str) {
		// Only the current length is tested: with maxLength 5 and 4 characters present, inserting
		// abc is accepted whole and gives 7; a null string is dropped.
		if ((str != null) && ( getLength()<maxLength)) {
			return true;
	       }
	      return false;
	   	}   
}
