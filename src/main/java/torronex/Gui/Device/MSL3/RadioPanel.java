/*
 * A small status panel showing one icon. The red, yellow and green icons come from Loader and are
 * kept in static fields shared by all instances. setValue tests one bit of the given value, chosen
 * by smsNr, and shows red when that bit is set and green otherwise.
 */
package torronex.Gui.Device.MSL3;

import torronex.Gui.Common.Loader;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RadioPanel extends JPanel {
    /**
     * Static, so icons loaded by any instance are shared by every RadioPanel.
     */
    static ImageIcon imageRed = null;
    static ImageIcon imageYellow= null;
    static ImageIcon imageGreen = null;
    private JLabel label1;
    int smsNr = 0;
    
    public RadioPanel(){
        smsNr = 0;
        if(imageRed==null){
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
        // Unlike the no-argument constructor, this one reloads the shared icons on every call and
        // starts out showing the yellow icon.
        this.smsNr = smsNr;
        Loader.getDefault();
        imageRed = Loader.getImageRed();
        imageYellow = Loader.getImageYellow();
        imageGreen = Loader.getImageGreen();
        jbInit();
        label1.setIcon(imageYellow);
    }

    private void jbInit() {
        label1 = new JLabel();
        add(label1);
    }
    /**
     * smsNr picks the mask: 1 gives 2, 2 gives 4, 3 gives 8, and any other number gives 1. For
     * example, value 5 (binary 101) with smsNr 2 gives 5&4=4, so red; with smsNr 1 it gives 5&2=0,
     * so green.
     */
    public void setValue(int value){        
        int x = 1;
        if(smsNr==1){
            x = 2;
        }else if(smsNr==2){
            x = 4;
        }else if(smsNr==3){
            x = 8;
        }
        if((value&x)>0){                        
            label1.setIcon(imageRed);
        }else{
            label1.setIcon(imageGreen);
        }
    }
}
