/*
 * Lamp label that shows one of three icons and, optionally, an on/off text from the resource
 * bundle. The icons are static: the first instance constructed loads them from Loader, and all
 * later instances share them. setSelected maps a boolean to the red or green signal and records it
 * for isSelected. setSignal can show any of the three colours without touching that flag.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 *  Lampe die eingeschalten ist oder nicht
 */
public class SignalLabel extends JLabel {
	
	private static final long serialVersionUID = 1030428200313500504L;

	/**
	 * Signal codes accepted by setSignal. Any other value leaves both icon and text unchanged.
	 */
	public static final int RED=1;
	public static final int YELLOW=2;
	public static final int GREEN=3;
	
	/**
	 * Shared by all instances and filled in one pass, at the first construction that finds
	 * imageRed null.
	 */
	static ImageIcon imageRed;
    static ImageIcon imageYellow;
    static ImageIcon imageGreen;
    
    static ResourceBundle res = ResourceBundle
	.getBundle("res.Gui.Device.MSL.Res"); //$NON-NLS-1$
    
    boolean isSelected=false;
    boolean withText=true;

	/**
	 * default constructor
	 */
	public SignalLabel() {	
		withText=true;
        try {
			jbInit();
		} catch (Exception e) {
		}
		setHorizontalAlignment(JLabel.CENTER);
		
		// Only imageRed is checked, so the three icons are always loaded together.
		// Loader.getDefault() is called before the getters, and its result is not kept.
		if (imageRed==null) {
			Loader.getDefault();
			
	        imageRed= Loader.getImageRed();
	        imageYellow=Loader.getImageYellow();
	        imageGreen=Loader.getImageGreen();			
		}
        
	}
	
	/**
	 * @param withText true, wenn neben der Lampe "an"/"aus" angezeigt wird
	 */
	public SignalLabel(boolean withText) {
		this.withText=withText;
        try {
			jbInit();
		} catch (Exception e) {
		}
		setHorizontalAlignment(JLabel.CENTER);
		
		if (imageRed==null) {
			Loader.getDefault();
			
	        imageRed= Loader.getImageRed();
	        imageYellow=Loader.getImageYellow();
	        imageGreen=Loader.getImageGreen();			
		}
        
	}
	
	/**
	 * @param flag true zeigt rot, false zeigt gruen
	 */
	public void setSelected(boolean flag) {
		// true shows red with the "an" text; false shows green with "aus".
		isSelected=flag;
		
		if (flag)
		setSignal(RED);
		else 
			setSignal(GREEN);	
	}
	
	
	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * @param type RED, YELLOW oder GREEN
	 */
	public void setSignal(int type) {
				
		
		invalidate();
		switch (type){
		
		
		case RED:
			setIcon(imageRed);
			if (withText)
				setText(res.getString("an")); //$NON-NLS-1$			
			break;
		// Yellow sets no text, so the label keeps whatever text the previous signal left.
		case YELLOW:
			setIcon(imageYellow);
			break;
		case GREEN:
			setIcon(imageGreen);
			if (withText)
				setText(res.getString("aus")); //$NON-NLS-1$
			break;
		}
		
		validate();
		
	}


	private void jbInit() throws Exception {
	}


}
