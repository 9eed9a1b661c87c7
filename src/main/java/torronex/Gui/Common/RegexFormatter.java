/*
 * Checks text typed into a formatted field against a regular expression, reports the outcome to a
 * linked IPInputField, and refuses text that does not fit.
 */
package torronex.Gui.Common;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Formatter that takes only text matching the pattern. Each check sets the error flag of the
 * IPInputField given last.
 */
public class RegexFormatter extends DefaultFormatter {
	private static final long serialVersionUID = -1549622883302929513L;
	Pattern pattern = null;
	IPInputField ipInputField = null;

	public RegexFormatter(Pattern pattern) {
		this.pattern = pattern;
		// DefaultFormatter overwrites by default; turning that off makes typed characters insert
		// at the caret.
		setOverwriteMode(false);
	}

	public void setIpInputField(IPInputField ipInputField) {
		this.ipInputField = ipInputField;
	}

	/**
	 * Text that does not match throws, so the field keeps its last valid value.
	 */
	@Override
	public Object stringToValue(String text) throws ParseException {
		// matches() needs the whole text to fit the pattern, not only a part of it.
		boolean error = !pattern.matcher(text).matches();
		// The flag is set before the throw, so the field shows the error for bad text and clears
		// it again for good text.
		if (ipInputField != null) {
			ipInputField.setError(error);
		}
		if (error) {
			throw new ParseException(text, 0);
		}
		return text;
	}
}
