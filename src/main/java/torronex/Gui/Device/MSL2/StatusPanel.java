/*
 * Shows four numbered rows, each with an input icon and a state icon, placed at fixed pixel
 * positions under two column headers. The constructor creates the icon labels, loads the shared
 * static icons if needed, sets every icon to yellow and then places the labels. init later reads
 * the device's input and input-state flags and turns each icon red for true and green for false.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {
	private JLabel statusLabel;

	private JLabel leitungsbruchLabel;

	private JLabel labelState4;

	private JLabel labelInput4;

	private JLabel label4;

	private JLabel labelState3;

	private JLabel labelInput3;

	private JLabel label3;

	private JLabel labelState2;

	private JLabel labelInput2;

	private JLabel label2;

	private JLabel labelState1;

	private JLabel labelInput1;

	private JLabel label1;

	/**
	 * Row i of the panel uses input[i] and state[i]; init reaches the labels only through these
	 * arrays.
	 */
	JLabel[] input = new JLabel[4];

	JLabel[] state = new JLabel[4];

	private static final long serialVersionUID = 7642855119711506082L;

	int size = 8;

	int invert = -1;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL2.Res");

	MSL2Device device = null;

	static ImageIcon imageRed = null;

	static ImageIcon imageYellow = null;

	static ImageIcon imageGreen = null;

	/**
	 * Creates the StatusPanel instance.
	 */
	public StatusPanel(MSL2Device device) {

		try {

			this.device = device;

			// The labels are created here, before jbInit, because their icons are set first and
			// jbInit only positions and adds them.
			labelInput1 = new JLabel();
			labelInput2 = new JLabel();
			labelInput3 = new JLabel();
			labelInput4 = new JLabel();

			labelState1 = new JLabel();
			labelState2 = new JLabel();
			labelState3 = new JLabel();
			labelState4 = new JLabel();

			if (imageRed == null) {
				Loader.getDefault();
				imageRed = Loader.getImageRed();
				imageYellow = Loader.getImageYellow();
				imageGreen = Loader.getImageGreen();
			}

			input[0] = labelInput1;
			input[1] = labelInput2;
			input[2] = labelInput3;
			input[3] = labelInput4;

			state[0] = labelState1;
			state[1] = labelState2;
			state[2] = labelState3;
			state[3] = labelState4;

			for (int i = 0; i < 4; i++) {
				state[i].setIcon(imageYellow);
				input[i].setIcon(imageYellow);

			}

			jbInit();

		} catch (Exception exception) {
			// An exception during construction is printed and not rethrown.
			exception.printStackTrace();
		}
	}

	public void init() {

		// When the device has no input flags, every icon keeps its current color.
		boolean flags[] = device.getInputFlags();

		if (flags != null) {

			// Both flag arrays are read at indexes 0 to 3, so each must hold at least four
			// entries. For example, an input flag of true and a state flag of false give a red
			// input icon beside a green state icon.
			for (int i = 0; i < 4; i++) {
				if (device.getInputFlags()[i]) {
					input[i].setIcon(imageRed);
				} else {
					input[i].setIcon(imageGreen);
				}

				if (device.getInputStateFlags()[i]) {
					state[i].setIcon(imageRed);
				} else {
					state[i].setIcon(imageGreen);
				}
			}
		}

	}

	/**
	 * Component initialisation.
	 */
	private void jbInit() throws Exception {
		// A null layout makes the bounds set below the only positioning, so any added label needs
		// its own setBounds call to get a visible size.
		setLayout(null);

		label1 = new JLabel();
		label1.setText("1.");
		label1.setBounds(24, 30, 26, 28);
		add(label1);

		labelInput1.setBounds(56, 30, 54, 28);
		add(labelInput1);

		labelState1.setBounds(131, 30, 64, 28);
		add(labelState1);

		label2 = new JLabel();
		label2.setText("2.");
		label2.setBounds(24, 75, 26, 28);
		add(label2);

		labelInput2.setBounds(56, 75, 54, 28);
		add(labelInput2);

		labelState2.setBounds(131, 75, 54, 28);
		add(labelState2);

		label3 = new JLabel();
		label3.setText("3.");
		label3.setBounds(24, 123, 26, 28);
		add(label3);

		labelInput3.setBounds(56, 123, 54, 28);
		add(labelInput3);

		labelState3.setBounds(131, 123, 54, 28);
		add(labelState3);

		label4 = new JLabel();
		label4.setText("4.");
		label4.setBounds(24, 168, 26, 28);
		add(label4);

		labelInput4.setBounds(56, 168, 54, 28);
		add(labelInput4);

		labelState4.setBounds(131, 168, 54, 28);
		add(labelState4);

		leitungsbruchLabel = new JLabel();
		leitungsbruchLabel.setText("Leitungsbruch");
		leitungsbruchLabel.setBounds(116, 10, 96, 14);
		add(leitungsbruchLabel);

		statusLabel = new JLabel();
		statusLabel.setText("Status");
		statusLabel.setBounds(56, 10, 54, 14);
		add(statusLabel);

	}
}
