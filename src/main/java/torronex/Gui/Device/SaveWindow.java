/*
 * A borderless window that animates the "speichern" resource text growing in size, then closes
 * itself. The constructor starts a thread that repaints every 50 ms, up to 30 times. Each paint
 * erases the text at the current font size si and draws it again one size larger. Once si passes
 * 17, the window disposes itself.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.Loader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.JWindow;

public class SaveWindow extends JWindow {

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");

    public SaveWindow() {
        imageIcon = Loader.getDefault().loadGifImage("saveani");
        jbInit();
        Thread t = new Thread() {
            public void run() {
                // The loop allows at most 30 repaints, about 1.5 s in total.
                int		i = 0;
                while (i++ < 30) {
                    try {
                        sleep(50);
                        if (getGraphics() != null) update(getGraphics());
                    } catch(InterruptedException e) { e.printStackTrace();}
                }
            }
        };
        t.start();
    }

    private static Image imageIcon = null;

    /**
     * Current font size in points. Starting at 1 means the first paint has nothing to erase.
     */
    int	si = 1;

    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        Font f = new Font("Dialog", Font.PLAIN, si);
        g.setFont(f);
        g.setPaintMode();
        // In XOR mode, drawing the same string twice restores the background. That is how the
        // previous, smaller text is removed: at si=5 the text is redrawn at 5 to erase it, si
        // becomes 6, and the text is drawn at 6.
        g.setXORMode(Color.cyan);
        // The baseline at si+1 keeps the top of the text near the window's upper edge as it grows.
        if (si > 1) g.drawString(res.getString("speichern"),5,  si+1);
        si++;
        if (si > 17) {
            dispose();
        }
        f = new Font("Dialog", Font.PLAIN, si);
        g.setFont(f);
        g.drawString(res.getString("speichern"), 5, si+1);

    }

    private void jbInit() {
        long tt = System.currentTimeMillis();
        this.getLayeredPane().setOpaque(true);
    }

    /**
     * Stand-alone demo that shows the window at a fixed position and size.
     */
    public static void main(String[] args) {
        SaveWindow saveWindow = new SaveWindow();
        saveWindow.setBounds(10, 50, 80, 90);
        saveWindow.setVisible(true);
    }

}
