/*
 * Declares nothing beyond the serial version, so every behaviour and default comes from
 * RTTextArea.
 */
package torronex.Gui.Common;

/**
 * The text area of the forms. It is the RTTextArea under the name the forms use; they only call
 * its no-arg constructor and the JTextArea methods.
 */
public class MyTextArea extends RTTextArea {
	private static final long serialVersionUID = -3371948807427325630L;
}
