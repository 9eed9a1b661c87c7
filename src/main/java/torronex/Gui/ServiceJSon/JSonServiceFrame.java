/*
 * Shows a text window for a start or a stop of the JSonComServer service. The constructor builds
 * the components, writes a wait message and starts StartJSonServiceThread or
 * StopJSonServiceThread, passing the frame as both frame and listener. The worker thread appends
 * its output through write, and each call scrolls the view toward the end. The worker finally
 * calls isReady, which closes the window five seconds after FERTIG shows up in the text. The OK
 * button closes it at any time.
 */
package torronex.Gui.ServiceJSon;

import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class JSonServiceFrame extends JFrame implements WriteListener {
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JButton jBOK = new JButton();
    JTextArea jTAText = new JTextArea();

    /**
     * Supplies the localized text under the key bitte_warten.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
            "res.Gui.Service.Res");

    public JSonServiceFrame(boolean start) {
        try {
            jbInit();



            // The wait message goes in first, so a later FERTIG never sits at index 0 and isReady
            // can detect it.
            write(this, res.getString("bitte_warten") + "\n");
            if (start) {
                StartJSonServiceThread s = new StartJSonServiceThread(this, this);
                s.start();
            } else {
                StopJSonServiceThread s = new StopJSonServiceThread(this, this);
                s.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Component Initialization
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Null layout: every component is placed by the absolute bounds set below.
        getContentPane().setLayout(null);
        jBOK.addActionListener(new ServiceFrame_jBOK_actionAdapter(this));
        jBOK.setBounds(new Rectangle(228, 262, 130, 29));
        jBOK.setText("OK");
        jScrollPane1.setBounds(new Rectangle(8, 10, 386, 235));
        jPanel1.setBounds(new Rectangle(0, 0, 10, 10));
        jScrollPane1.setViewportView(jTAText);
        getContentPane().add(jBOK, null);
        getContentPane().add(jScrollPane1, null);
        getContentPane().add(jPanel1, null);
    }

    public static void main(String[] args) {
        new JSonServiceFrame(true);
    }

    /**
     * Button OK
     * @param e ActionEvent
     */
    public void jBOK_actionPerformed(ActionEvent e) {
        dispose();
    }

    public void isReady() {
        // indexOf must be above 0, so a marker at the very start would not count. The five-second
        // sleep runs on the calling thread, which is the worker thread when called from its run.
        if (jTAText.getText().indexOf("FERTIG") > 0) {
            try {
                Thread.currentThread();
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dispose();
        }
    }

    public void write(Object source, String s) {
        try {
            // Appends at the end of the document, keeping the output in arrival order.
            jTAText.getDocument().insertString(jTAText.getDocument().getLength(), s, null);

        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        // Refreshes again one second later from a separate thread of maximum priority, in addition
        // to the immediate refreshPanel call below.
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                refreshPanel();

            }
	    
        };
	
        t.setPriority(Thread.MAX_PRIORITY);

        t.start();

        refreshPanel();
    }
    public void refreshPanel() {
        // call all of these to make sure the GUI has been updated
        jScrollPane1.invalidate();
        // A value of 1000 is clamped by the scroll bar model to its maximum when that maximum is
        // smaller.
        jScrollPane1.getVerticalScrollBar().setValue(1000);
        Rectangle rect = jScrollPane1.getViewport().getViewRect();
        // Example: a view rect at y 100 with height 200 gives delta 100; with a text area 600
        // high, the rect becomes y 500 and height 600, pointing at the lower part of the text.
        int delta = rect.height - rect.y;
        rect.height = jTAText.getHeight();
        rect.y = rect.height - delta;
        try {
            jScrollPane1.scrollRectToVisible(rect);
            jTAText.scrollRectToVisible(rect);
        } catch (Exception e) {

            e.printStackTrace();
            // This might help redraw it anyways
            this.update(getGraphics());
            jTAText.update(jTAText.getGraphics());
        }
        jScrollPane1.validate();

    }	
    
}
