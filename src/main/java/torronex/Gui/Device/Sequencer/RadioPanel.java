/*
 * Shows a single status icon for one bit of an alarm bit field. The icon is yellow when the panel
 * is built with a number, and red or green after setValue. The three icons are static and are
 * fetched from Loader only by a constructor that finds them unset, so all instances share them.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadioPanel extends JPanel {
	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;
	private JLabel label1;
	
	int smsNr=0;

	public RadioPanel() {
		smsNr=0;
		if (imageRed == null){
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
		}
		label1 = new JLabel();
		label1.setBounds(9,5,29,29);
		jbInit();
	}

	public RadioPanel(int smsNr) {
		this.smsNr = smsNr;
		if (imageRed == null){
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
		}
		
		jbInit();
		label1.setIcon(imageYellow);
	}	

	private void jbInit(){
		label1 = new JLabel();
		this.add(label1);
	}

	public void setValue(int sms){
		// smsNr 0 to 3 selects the mask 1, 2, 4 or 8, and any other number falls back to 1. For
		// sms 5 (binary 101) and smsNr 2 the mask is 4 and 5 & 4 is 4, so the icon turns red;
		// smsNr 1 gives 5 & 2 = 0 and green.
		int x = 1;
		if (smsNr==1)x=2;
		else if (smsNr==2)x=4;
		else if (smsNr==3)x=8;
		
		
		if ((sms & x) >0) label1.setIcon(imageRed);
		else label1.setIcon(imageGreen);
	}
}
