/*
 * Dialog for EABox relay tests. It can start an EABoxTestThread for its one device or an
 * EATestAllThread for all devices, and it shows their output in a text area while appending it to
 * a log file. Both threads call back into write, which logs, appends, trims the text and scrolls
 * to the end. stopThread stops whichever threads are running and waits two seconds for each. When
 * Main.isTest is set, startAll runs automatically from the constructor.
 */
package torronex.Gui.Device.EABox.Test;

import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.MyTextArea;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.Toolbox;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class EATestDialog extends JDialog {
    private static final long serialVersionUID = 3759935919611930442L;
    JPanel panel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    MyTextArea jTAText = new MyTextArea();
    JButton jBStart = new JButton();
    JButton jBEnd = new JButton();
    EABoxDevice device=null;
    EABoxTestThread eaBoxTestThread=null;
    EATestAllThread eaTestAllThread=null;
    /**
     * Maximum wait handed to each relay writer; the test job also uses TEST_MAXWAIT + 1 ms as its
     * upper pause bound.
     */
    public static final int TEST_MAXWAIT = 4000;
    public EATestDialog(Frame owner, String title, boolean modal,EABoxDevice device) {
        super(owner, title, modal);
        try {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            pack();
            this.device=device;
            // The single-device start button is hidden and disabled, leaving start-all and end to
            // the user.
            jBStart.setVisible(false);
            jBStart.setEnabled(false);
            if(Main.isTest){
                // startAll is called from a separate thread rather than directly in the
                // constructor.
                Thread t=new Thread(){
                    public void run(){
                        startAll();
                    }
                };
                t.start();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception {
        // Null layouts with fixed bounds place every component absolutely.
        panel1.setLayout(null);
        this.getContentPane().setLayout(null);
        jBStart.setBounds(new Rectangle(20, 261, 107, 21));
        jBStart.setText("Start");
        jBStart.addActionListener(new EATestDialog_jBStart_actionAdapter(this));
        jBEnd.setBounds(new Rectangle(321, 260, 116, 21));
        jBEnd.setText("Beenden");
        jBEnd.addActionListener(new EATestDialog_jBEnd_actionAdapter(this));
        jBStartAll.setBounds(new Rectangle(155, 261, 142, 20));
        jBStartAll.setText("Alle starten");
        jBStartAll.addActionListener(new EATestDialog_jBStartAll_actionAdapter(this));
        this.getContentPane().add(panel1, null);
        jScrollPane1.setBounds(new Rectangle(10, 10, 459, 234));
        panel1.add(jScrollPane1, null);
        panel1.add(jBStart);
        panel1.add(jBEnd);
        panel1.add(jBStartAll);
        jScrollPane1.getViewport().add(jTAText);
        panel1.setBounds(new Rectangle(10, 10, 483, 289));
    }
    
    /**
     * Stops the single-device thread and the all-devices thread if present, waiting 2 s after
     * each, then drops both references so the next start creates fresh threads.
     */
    public void stopThread(){
      if(eaBoxTestThread!=null){
         eaBoxTestThread.stopIt();
         try{
            Thread.sleep(2000); // Warten
         }catch(InterruptedException e){}
      }
      if(eaTestAllThread!=null){
         eaTestAllThread.stopIt();
         try{
            Thread.sleep(2000); // Warten
         }catch(InterruptedException e){}
      }
      eaBoxTestThread=null;
      eaTestAllThread=null;
    }
    
      /**
       * stopThread runs first, so the else branch only has to restore the label; the text toggles
       * between Start and Stop.
       */
      public void jBStart_actionPerformed(ActionEvent e) {
        stopThread();
        if(device!=null) this.write(this,"Gerät:" + device.getName() + "\n");
        else  this.write(this,"kein Gerät");
        if(jBStart.getText().equalsIgnoreCase("Start")){
          jBStart.setText("Stop");
          eaBoxTestThread=new EABoxTestThread(this,device);
          eaBoxTestThread.start();
        }
        else{
          stopThread();
          jBStart.setText("Start");
        }
      }
      
      public void jBEnd_actionPerformed(ActionEvent e) {
      try{
        stopThread();
      }
      catch(Exception e1){}
      this.dispose();
      }



    /**
     * With DISPOSE_ON_CLOSE, closing the window also reaches this method and stops the test
     * threads.
     */
    public void dispose(){
      super.dispose();
      stopThread();
    }

    /**
     * Text from IPortReader sources is dropped; text from all other sources is shown and logged.
     */
    public void write(Object source,String s){
      if(!(source instanceof IPortReader)){
        write(s);
      }
    }

    /**
     * Once the area exceeds 1000 characters its first 500 are cut. Scrolling happens immediately
     * and again after one second on a helper thread, so the view also follows text laid out later.
     */
    public void write(String s){
        writeLog(s);
        try {
            jTAText.getDocument().insertString(jTAText.getDocument().getLength(),s,null);

            if(jTAText.getText().length()>1000){
                jTAText.setText(jTAText.getText().substring(500));
            }
        }
        catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        Thread t=new Thread(){
          public void run(){
            try {
              this.sleep(1000);
            } catch (InterruptedException e) {          }
            refreshPanelOut();
          }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        refreshPanelOut();
    }
    
    /**
     * Moves the scroll bar and the view rectangle toward the end of the text; if scrolling throws,
     * the dialog and text area are repainted instead.
     */
    public void refreshPanelOut(){
        jScrollPane1.invalidate();
        jScrollPane1.getVerticalScrollBar().setValue(1000);
        Rectangle rect = jScrollPane1.getViewport().getViewRect();
        // For example, a view 200 high at y 0 over a text area 800 high gives delta 200,
        // rect.height 800 and rect.y 600.
        int delta = rect.height-rect.y;
        rect.height=jTAText.getHeight();
        rect.y = rect.height-delta;
        try{
          jScrollPane1.scrollRectToVisible(rect);
          jTAText.scrollRectToVisible(rect);
        }
        catch(Exception e){
          e.printStackTrace();
          update(getGraphics());
          jTAText.update(jTAText.getGraphics());
        }

        jScrollPane1.validate();
    }

    /**
     * Each message is appended with a preceding timestamp line to the current log file, which is
     * opened and closed on every call; errors are only printed.
     */
    public void writeLog(String s) {
        try {
            File f = getLogFile();
            OutputStreamWriter fw = Toolbox.getFileWriter(f,true);
            fw.write(Toolbox.getTimeString(System.currentTimeMillis()) + "\r\n");
            fw.write(s+"\r\n");
            fw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    File logFile = null;
    JButton jBStartAll = new JButton();
    /**
     * A new file under ./log, named with the current timestamp, is chosen on first use and
     * whenever the current one exceeds 1,000,000 bytes; the log directory is created if missing.
     */
    public File getLogFile() {
        if (logFile == null || logFile.length() > 1000000) {
            File f = new File(".", "log");
            if (!f.exists()) {
                f.mkdirs();
            }
            logFile = new File("." + File.separator + "log" + File.separator + "EABoxLog+"
                      + Toolbox.getCurrentTimeString("yyyyMMddHHmmss") + ".log");
        }
        return logFile;
    }

    public void jBStartAll_actionPerformed(ActionEvent e) {
      startAll();
    }
    /**
     * Works on the button label: "Alle starten" starts a new EATestAllThread and relabels the
     * button Stop, and any other label restores it and stops the threads.
     */
    public void startAll(){
      if(jBStartAll.getText().equalsIgnoreCase("Alle starten")){
          jBStartAll.setText("Stop");
          eaTestAllThread=new EATestAllThread(this);
          eaTestAllThread.start();
    }
    else{
          jBStartAll.setText("Alle starten");
          stopThread();
        }
    }

}
