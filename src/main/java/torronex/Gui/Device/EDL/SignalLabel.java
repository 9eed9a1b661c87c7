package torronex.Gui.Device.EDL;

import torronex.Gui.Common.Loader;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label to esplay digital inout signal status
 */
public class SignalLabel extends JLabel {

    private static final long serialVersionUID = 1030428200313500504L;

    // Red signal
    public static final int RED = 1;
    // Yellow signal
    public static final int YELLOW = 2;
    // Green signal
    public static final int GREEN = 3;

    // Icons

    // icon RED
    static ImageIcon imageRed;
    // icon YELLOW
    static ImageIcon imageYellow;
    // icon GREEN
    static ImageIcon imageGreen;

    /**
     * Loaded once when the class loads. The keys "an" and "aus" must be present for setSignal.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EDL.Res");

    // status, ist the signal on or off
    boolean isSelected = false;
    // displays signal status with text
    boolean withText = true;

    // constructor
    public SignalLabel() {
	withText = true;

	// Exceptions from jbInit are ignored, so the label is still aligned and the icons are still
	// loaded.
	try {
	    jbInit();
	} catch (Exception e) {
	}

	setHorizontalAlignment(SwingConstants.CENTER);

	// load icons
	if (imageRed == null) {
	    Loader.getDefault();
	    imageRed = Loader.getImageRed();
	    imageYellow = Loader.getImageYellow();
	    imageGreen = Loader.getImageGreen();
	}
    }

    /**
     * 
     * Constructor with parameter
     * 
     * @param withText show the status als text (true, false)
     */
    public SignalLabel(boolean withText) {
	this.withText = withText;

	try {
	    jbInit();
	} catch (Exception e) {
	}

	setHorizontalAlignment(SwingConstants.CENTER);

	// load icons
	if (imageRed == null) {
	    Loader.getDefault();
	    imageRed = Loader.getImageRed();
	    imageYellow = Loader.getImageYellow();
	    imageGreen = Loader.getImageGreen();
	}
    }

    /**
     * define the status of the signal
     * 
     * @param flag on off status (true,false)
     */
    public void setSelected(boolean flag) {
	isSelected = flag;

	// Selected (on) shows red with the text "an". Not selected shows green with "aus".
	if (flag)
	    // red
	    setSignal(RED);
	else
	    // green
	    setSignal(GREEN);
    }

    /**
     * defines if the signal is on or off
     * 
     * @return on off status (true,false)
     */
    public boolean isSelected() {
	return isSelected;
    }

    /**
     * Set the displayed signal status (color)
     * 
     * @param type color
     */
    public void setSignal(int type) {
	// invalidate
	invalidate();

	// YELLOW changes only the icon and keeps the previous text. Any other value leaves both icon
	// and text unchanged.
	switch (type) {
	case RED:
	    // red
	    setIcon(imageRed);
	    if (withText)
		setText(res.getString("an"));
	    break;
	case YELLOW:
	    // yellow
	    setIcon(imageYellow);
	    break;
	case GREEN:
	    // green
	    setIcon(imageGreen);
	    if (withText)
		setText(res.getString("aus"));
	    break;
	}

	// validate
	validate();
    }

    // init components
    private void jbInit() throws Exception {
    }

}
