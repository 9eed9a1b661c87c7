/*
 * Declares nothing beyond the serial version, so every behaviour and default comes from
 * RTTextField.
 */
package torronex.Gui.Common;

/**
 * The text field of the forms. It is the RTTextField under the name the forms use; they only
 * call its no-arg constructor and the JTextField methods.
 */
public class MyTextField extends RTTextField {
	private static final long serialVersionUID = 1766019425346011738L;
}
