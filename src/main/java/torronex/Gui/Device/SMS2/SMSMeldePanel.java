/*
 * Panel for one message text: a caption numbered by pos, a check text area created with the
 * argument 30, matching the 30-character limit in the caption, and a hint label below, all placed
 * with absolute coordinates.
 */
package torronex.Gui.Device.SMS2;

import torronex.Gui.Common.RTCheckTextArea;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SMSMeldePanel extends JPanel {
	private JLabel label;
	private RTCheckTextArea textArea;
	private JLabel label_1;
	
	int pos=0;

	/**
	 * Create the panel.
	 */
	public SMSMeldePanel(int pos) {
		// pos must be set before jbInit, because getLabel builds the caption text from it.
		this.pos=pos;
		jbInit();
	}
	private void jbInit() {
		setLayout(null);
		add(getLabel());
		add(getTextArea());
		add(getLabel_1());
	}
	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setText("Meldetext SMS "+pos+" (max. 30 Zeichen):");
			label.setFont(new Font("Arial", Font.PLAIN, 12));
			label.setBounds(new Rectangle(11, 193, 284, 16));
			// This setBounds overrides the previous one, so the label sits at the top left; the
			// text area follows directly under its 16-pixel height.
			label.setBounds(0, 0, 284, 16);
		}
		return label;
	}
	public void setMeldeText(String meldetext) {
		// Replaces the whole caption, including the numbered default; setText and getText act on
		// the text area instead.
		getLabel().setText(meldetext);
	}
	public void setText(String meldetext) {
		
		getTextArea().setText(meldetext);
	}
	public String getText() {
		return getTextArea().getText();
	}
	protected RTCheckTextArea getTextArea() {
		if (textArea == null) {
			textArea = new RTCheckTextArea(30);
			textArea.setBorder(BorderFactory.createLoweredBevelBorder());
			textArea.setText("");
			textArea.setBounds(new Rectangle(11, 209, 274, 51));
			textArea.setBounds(0, 16, 274, 51);
		}
		return textArea;
	}
	protected JLabel getLabel_1() {
		if (label_1 == null) {
			label_1 = new JLabel();
			label_1.setText("(keine Umlaute \u00E4,\u00FC,...)");
			label_1.setFont(new Font("Arial", Font.PLAIN, 10));
			label_1.setBounds(36, 73, 175, 16);
		}
		return label_1;
	}
}
