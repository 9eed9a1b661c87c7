/*
 * Filters inserted text: an insert that would pass the length limit is dropped whole, otherwise
 * forbidden characters are skipped and the rest are inserted in order.
 */
package torronex.Gui.Common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CheckDocument extends PlainDocument
{
	private static final long serialVersionUID = 478422519099952702L;

	char[] notAllowed = null;
	int maxLength = 0;

	public CheckDocument(char[] notAllowed, int maxLength)
	{
		this.notAllowed = notAllowed;
		this.maxLength = maxLength;
	}

	public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException
	{
		if (str == null)
			return;
		// A limit of 0 or less means no limit. The unfiltered length counts, so with limit 5 and 3
		// chars present, a 3-char insert is refused even if one of its chars is forbidden.
		if (maxLength > 0 && getLength() + str.length() > maxLength)
			return;//TOO lang, was eingegeben werden soll

		char c = 0;
		boolean ok = true;
		int j = 0;
		for (int i = 0; i < str.length(); i++)
		{
			c = str.charAt(i);
			ok = true;
			for (char element : notAllowed)
			{
				if (element == c)
				{
					ok = false;
					break;
				}
			}
			if (ok)
			{
				// j counts only accepted characters, so they stay contiguous from offs.
				super.insertString(offs + j, String.valueOf(c), attrs);
				j++;
			}
		}
	}
}
