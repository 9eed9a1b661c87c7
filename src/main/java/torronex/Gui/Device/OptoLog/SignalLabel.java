/*
 * Label that shows a red, yellow or green status icon. The three icons are loaded once from Loader
 * into static fields the first time an instance is built. setSelected maps true to RED with the
 * text "An" and false to GREEN with the text "Aus", and keeps the flag for isSelected.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class SignalLabel  extends JLabel{
	private static final long serialVersionUID = 8172658160106496359L;
	public static final int RED=1;
	public static final int YELLOW=2;
	public static final int GREEN=3;
	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;
	boolean isSelected=false;
	public SignalLabel() {
		try {
			jbInit();
		} catch (Exception e) {
		}
		this.setHorizontalAlignment(JLabel.CENTER);
		// imageRed doubles as the loaded-once marker for all three icons.
		if (imageRed==null){
			Loader.getDefault();
			imageRed=Loader.getImageRed();
			imageYellow=Loader.getImageYellow();
			imageGreen=Loader.getImageGreen();
		}
	}

	public void setSelected(boolean flag){
		isSelected=flag;
		if (flag){
			setSignal(RED);
		}else{
			setSignal(GREEN);
		}
	}
	public boolean isSelected(){
		return isSelected;
	}

	/**
	 * YELLOW changes only the icon, so the previous text stays. An unknown type leaves the label
	 * as it was.
	 */
	public void setSignal(int type) {
		invalidate();
		switch (type)
		{
			case SignalLabel.RED:
			{
				this.setIcon(imageRed);
				this.setText("An");
				break;
			}
			case SignalLabel.YELLOW:
			{
				this.setIcon(imageYellow);
				break;
			}
			case SignalLabel.GREEN:
			{
				this.setIcon(imageGreen);
				this.setText("Aus");
				break;
			}
			default:
			{
				break;
			}
		}

		validate();
	}
	private void jbInit() throws Exception {
	}
}
