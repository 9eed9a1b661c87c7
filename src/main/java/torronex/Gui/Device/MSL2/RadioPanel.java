/*
 * Shows one status icon whose color depends on whether a chosen bit is set in a value: red when
 * set, green when clear. The three icons are loaded once and shared by all panels.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadioPanel extends JPanel {

	static ImageIcon imageRed;

	static ImageIcon imageYellow;

	static ImageIcon imageGreen;

	private JLabel label1;

	int smsNr = 0;

	public RadioPanel() {
		smsNr = 0;
		if (imageRed == null) {
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
		}
		label1 = new JLabel();
		label1.setBounds(9, 5, 29, 29);

		jbInit();

	}

	public RadioPanel(int smsNr) {
		this.smsNr = smsNr;
		if (imageRed == null) {
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
		}
		jbInit();
		label1.setIcon(imageYellow);

	}

	// Component initialization
	private void jbInit() {
		label1 = new JLabel();

		add(label1);
	}

	public void setValue(int value) {

		// smsNr 0 picks 0x01; 1, 2 and 3 pick 0x02, 0x04 and 0x08; any other number falls back to
		// 0x01. For example, value 6 with smsNr 1 gives 6 & 2 = 2, so the icon turns red.
		int x = 0x01;

		if (smsNr == 1) {
			x = 0x02;
		} else if (smsNr == 2) {
			x = 0x04;
		} else if (smsNr == 3) {
			x = 0x08;
		}

		if ((value & x) > 0) {
			label1.setIcon(imageRed);
		} else {
			label1.setIcon(imageGreen);
		}

	}

}
