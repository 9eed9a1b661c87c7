/*
 * Asks the user for a password and records the outcome in two flags. Pressing OK or Enter runs
 * check() and then closes the dialog, while Abbrechen only sets canceled. Callers read isOK() and
 * isCanceled() once the dialog has closed.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PWDialog extends JDialog {
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPasswordField jPFPassword = new JPasswordField();
    /**
     * Both flags start false, and closing the window through its title bar sets neither of them,
     * so a caller sees false for both.
     */
    public boolean ok = false,canceled=false;
    JButton jBOK = new JButton();
    JButton jButton1 = new JButton();
    OptoLogDevice device=null;

    public PWDialog(Frame frame, String title, boolean modal,OptoLogDevice device) {
       super(frame, title, modal);
       this.device=device;
       try {
          this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
          jbInit();
          pack();
       }
       catch (Exception ex) {
          ex.printStackTrace();
       }
    }

    /**
     * The owner is a new, invisible Frame and the dialog is non-modal, so showing it does not
     * block and the flags must be read after it has been disposed.
     */
    public PWDialog(OptoLogDevice device) {
       this(new Frame(), "PWDialog", false,device);
    }


    private void jbInit() throws Exception {
       panel1.setLayout(null);
       jLabel1.setText("Passwort:");
       jLabel1.setBounds(new Rectangle(19, 24, 114, 20));
       jPFPassword.addKeyListener(new PWDialog_jPFPassword_keyAdapter(this));
       jBOK.setBounds(new Rectangle(20, 77, 66, 19));
       jBOK.setText("OK");
       jBOK.addActionListener(new PWDialog_jBOK_actionAdapter(this));
       jButton1.setBounds(new Rectangle(100, 76, 104, 19));
        jButton1.setActionCommand("jBCancel");
        jButton1.setText("Abbrechen");
        jButton1.addActionListener(new PWDialog_jButton1_actionAdapter(this));
        jPFPassword.setBounds(new Rectangle(19, 50, 184, 20));
       this.getContentPane().add(panel1);
       panel1.add(jLabel1, null);
       panel1.add(jButton1, null);
       panel1.add(jBOK, null);
       panel1.add(jPFPassword, null);
    }

    /**
     * Enter acts like the OK button, checking the password and closing the dialog.
     */
    public void jPFPassword_keyReleased(KeyEvent e) {
       if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          check();
          this.dispose();
       }
    }

    /**
     * ok is reset first so that each check depends only on the text entered now.
     */
    public void check() {
       ok = false;

       // getPassword() returns a char array, which is turned into a String here so it can be
       // compared with equals().
       String p=String.valueOf(jPFPassword.getPassword());
       // Master password OR password stored in the system
       if (p.equals("<MASTER_PASSWORD>")||
           p.equals(device.getSysPara().getPassword()))
          ok = true;
    }

    public boolean isOK() {
       return ok;
    }

    public void jBOK_actionPerformed(ActionEvent e) {
       check();
       this.dispose();
    }

    /**
     * Sets only canceled and leaves ok unchanged.
     */
    public void jButton1_actionPerformed(ActionEvent e) {
       canceled = true;
       this.dispose();
    }

    public boolean isCanceled() {
       return canceled;
    }

}
