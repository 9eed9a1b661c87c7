/*
 * A label that shows a coloured icon and a text for a switch state. The three icons are static,
 * loaded once from Loader by the first instance and shared by every later one. setSelected stores
 * the flag and maps true to the red "An" signal and false to the green "Aus" signal.
 */
package torronex.Gui.Device.EABox;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SignalLabel extends JLabel {

	private static final long serialVersionUID = 2414385648905466285L;

	public static final int RED = 1;
	public static final int YELLOW = 2;
	public static final int GREEN = 3;

	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;

	boolean isSelected = false;

	public SignalLabel() {
		try {
			jbInit();
		} catch (Exception e) {
		}
		this.setHorizontalAlignment(JLabel.CENTER);
		// The check on imageRed alone guards all three icons, since they are always set together.
		if (imageRed == null) {
			Loader.getDefault();
			imageRed = Loader.getImageRed();
			imageYellow = Loader.getImageYellow();
			imageGreen = Loader.getImageGreen();
		}
	}

	public void setSelected(boolean b){
		this.isSelected=b;
		if (b) {
				this.setSignal(RED);
		}else{
			this.setSignal(GREEN);
		}
		return;
	}

	public boolean isSelected(){
		return this.isSelected;
	}

	/**
	 * YELLOW changes only the icon and keeps the previous text; any other type leaves the label
	 * unchanged.
	 */
	public void setSignal(int type) {
		this.invalidate();
		switch (type) {
			case RED:
				this.setIcon(imageRed);
				this.setText("An");
				break;
			case YELLOW:
				this.setIcon(imageYellow);
				break;
			case GREEN:
				this.setIcon(imageGreen);
				this.setText("Aus");
				break;
		}
		this.validate();
	}

	private void jbInit() throws Exception {
	}
}
