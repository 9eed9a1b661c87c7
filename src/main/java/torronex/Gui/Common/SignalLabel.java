/*
 * Shows one of three traffic-light icons in a centered label. The icons are loaded once into
 * static fields and shared by all instances.
 */
package torronex.Gui.Common;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SignalLabel extends JLabel {
	private static final long serialVersionUID = -5148520732436750652L;

	public final static int RED = 1;
	public final static int YELLOW = 2;
	public final static int GREEN = 3;
	
	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;

	boolean isSelected = false;
	
	public SignalLabel() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Only the first construction loads the icons; the later ones reuse the static fields.
		if (imageRed == null) {
			Loader.getDefault();
			imageRed		= Loader.getImageRed();
			imageYellow	= Loader.getImageYellow();
			imageGreen	= Loader.getImageGreen(); 
		}
	}
	
	public void setSelected(boolean b) {
		isSelected = b;
		// Selected shows red and unselected shows green; the yellow icon is set only through
		// `setSignal`.
		if ( b ) setSignal(RED);
		else setSignal(GREEN);
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	  
	public void setSignal(int type) {
	  invalidate();
		// A type other than RED, YELLOW or GREEN keeps the current icon.
		switch (type) {
		case RED: setIcon(imageRed);
		          break;
		case YELLOW: setIcon(imageYellow);
		             break;
		case GREEN: setIcon(imageGreen);
		            break;
		}	  	
		validate();
	  }

}
