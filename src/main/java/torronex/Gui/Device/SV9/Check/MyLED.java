/*
 * A label that shows one of five coloured lamp images selected by an int signal code, leaving its
 * own text free for a status message. Each instance fetches its images once from Loader, and
 * setSignal swaps the icon and remembers the code.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Ein LED mit vorgegebener Signalfarbe.
 */
public class MyLED extends JLabel {
    static public final int WHITE=0;
    static public final int RED=1;
    static public final int YELLOW=2;
    static public final int GREEN=3;
    static public final int GREY=4;

    ImageIcon imageWhite, imageRed,imageYellow,imageGreen,imageGrey;
    int signal=WHITE;
   
    public MyLED() {
        Loader.getDefault();
        imageRed=Loader.getImageRed();
        imageYellow=Loader.getImageYellow();
        imageGreen=Loader.getImageGreen();
        imageGrey=Loader.getImageGrey();
        imageWhite=Loader.getImageWhite();

        
        // The first image is yellow, while signal keeps its initial WHITE code until setSignal is
        // called.
        setIcon(imageYellow);
    }
    
    /**
     * Any value is stored, but only the five constants change the icon; a code such as 7 keeps the
     * previous image while getSignal returns 7.
     */
    public void setSignal(int s) {
        invalidate();
        signal=s;
        switch(s) {
            case WHITE: setIcon(imageWhite); break;
            case RED: setIcon(imageRed); break;
            case YELLOW: setIcon(imageYellow); break;
            case GREEN: setIcon(imageGreen); break;
            case GREY: setIcon(imageGrey); break;
        }
        validate();
    }
    public int getSignal() {
        return signal;
    }
}
