/*
 * A label that shows a red, yellow or green signal icon, with the red and green states optionally
 * captioned by localized text. The three icons are static, loaded from Loader when the first label
 * is built and then shared by all labels.
 */
package torronex.Gui.Device.GSM;

import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SignalLabel extends JLabel {
	
	private static final long serialVersionUID = -7352897365465084994L;

	static ResourceBundle res = ResourceBundle.getBundle(
     "res.Gui.Device.GSM.Res");
    
    public static final int RED=1;
    public static final int YELLOW=2;
    public static final int GREEN=3;

    /**
     * Only imageRed is tested in the constructors, so all three icons are loaded together on first
     * use.
     */
    static ImageIcon imageRed = null;
    static ImageIcon imageYellow =null;
    static ImageIcon imageGreen = null;
    
    boolean isSelected = false;
    
    boolean withText = true;
    
    public SignalLabel(){
    	 withText = true;
         try {
             jbInit();
         } catch (Exception ex) {
         }
         setHorizontalAlignment(SwingConstants.CENTER);
         if(imageRed == null){
        	 Loader.getDefault();
        	 imageRed = Loader.getImageRed();
        	 imageYellow = Loader.getImageYellow();
        	 imageGreen = Loader.getImageGreen();
         }
    }
    
    public SignalLabel(boolean withText){
   	 this.withText = withText;
     try {
         jbInit();
     } catch (Exception ex) {
     }
     setHorizontalAlignment(SwingConstants.CENTER);
     if(imageRed == null){
    	 Loader.getDefault();
    	 imageRed = Loader.getImageRed();
    	 imageYellow = Loader.getImageYellow();
    	 imageGreen = Loader.getImageGreen();
     }
   }

    /**
     * Selected shows RED and unselected shows GREEN; the stored flag is what isSelected reports.
     */
    public void setSelected(boolean b){
        isSelected = b;
        if (b)
            setSignal(RED);
        else 
            setSignal(GREEN);
    }
    
    public boolean isSelected(){
        return isSelected;
    }
    
    /**
     * YELLOW changes only the icon and leaves earlier text in place; with withText false no text
     * is set here, and an unknown type changes nothing.
     */
    public void setSignal(int type){
        invalidate();
        switch (type){
	        case RED : 
	        	setIcon(imageRed);
	        	if(withText)
	        		setText(res.getString("an")); 
	        	break;
	        
	        case YELLOW : 
	        	setIcon(imageYellow);
	        	break;
	        	
	        case GREEN : 
	        	setIcon(imageGreen);
	        	if(withText)
	        		setText(res.getString("aus"));
	            break;
        }
        validate();
    }
    
    
	private void jbInit() throws Exception {
	}

}
