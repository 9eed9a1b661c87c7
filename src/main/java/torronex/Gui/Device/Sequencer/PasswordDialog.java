/*
 * Asks for a password twice and keeps it only if both entries agree and it is one to four
 * characters long. The accept button runs close(), which checks the entries. On an error it shows
 * a message and leaves the dialog open; otherwise it stores the password and disposes the dialog.
 * The cancel button clears the stored value and disposes the dialog. Callers read the outcome
 * through getPassword, where null means cancelled or not accepted.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Passwort-Dialog
 */
public class PasswordDialog extends JDialog {

    private JButton abbrechenButton;
    private JButton button;
    private JLabel wiederholenLabel;
    private JPasswordField passwordField;
    private JPasswordField jPFPassword;
    private JLabel passwortLabel;
    private JPanel panel;
    
    /**
     * Result of the dialog: null until an entry passes every check in close(), and reset to null
     * on cancel and on each rejected attempt.
     */
    String password = null;
    
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
    
    /**
     * Main-Methode. Zeigt den Dialog eigenstaendig an.
     */
    public static void main(String args[]) {
      try {
        PasswordDialog dialog = new PasswordDialog();
        dialog.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            System.exit(0);
          }
        });
        dialog.setVisible(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Konstruktor mit Eltern-Frame
     */
    public PasswordDialog(JFrame frame) {
        super(frame);
        jbInit();
    }

    /**
     * Standard-Konstruktor
     */
    public PasswordDialog(){
        // Only the parentless constructor sets size and position; the frame constructor leaves the
        // bounds to the caller.
        setBounds(100, 100, 290, 207);
        jbInit();
    }

    /**
     * Initialisiert die Komponenten.
     */
    private void jbInit() {

        panel = new JPanel();
        panel.setLayout(null);
        getContentPane().add(panel, BorderLayout.CENTER);

        passwortLabel = new JLabel();
        passwortLabel.setText(res.getString("passwort_"));
        passwortLabel.setBounds(10, 26, 77, 16);
        panel.add(passwortLabel);

        // First entry field; passwordField below it holds the repetition that must match.
        jPFPassword = new JPasswordField();
        jPFPassword.setBounds(100, 24, 121, 20);
        panel.add(jPFPassword);

        passwordField = new JPasswordField();
        passwordField.setBounds(100, 50, 121, 20);
        panel.add(passwordField);

        wiederholenLabel = new JLabel();
        wiederholenLabel.setText(res.getString("wiederholen_"));
        wiederholenLabel.setBounds(10, 52, 77, 16);
        panel.add(wiederholenLabel);

        button = new JButton();
        button.addActionListener(new ButtonActionListener());
        button.setText(res.getString("uebernehmen"));
        button.setBounds(10, 115, 128, 26);
        panel.add(button);

        abbrechenButton = new JButton();
        abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
        abbrechenButton.setText(res.getString("abbrechen"));
        abbrechenButton.setBounds(166, 115, 106, 26);
        panel.add(abbrechenButton);
    }
    
    private class AbbrechenButtonActionListener implements ActionListener {
      public void actionPerformed (ActionEvent event) {
    	  // Clearing here makes getPassword return null even if setPassword had set a value
    	  // before.
    	  password = null;
          dispose();
      }
    }
    
    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            close();
        }
      }
    
    /**
     * Speichert Werte zurueck und schliesst Dialog, falls kein Fehler festgestellt wurde.
     */
    public void close(){
        // getPassword on the fields returns char arrays; they are turned into Strings so they can
        // be measured and compared with equals.
        String firstPassword  = new String(jPFPassword.getPassword());
        String secondPassword = new String(passwordField.getPassword());

        // The checks run in this order, so the first failing one decides the message. "12345" is
        // reported as too long even if the repetition differs. "12" against "13" is reported as
        // not identical, and an empty pair as too short. "abcd" entered twice is stored.
        if(firstPassword.length()>4)
        {
            JOptionPane.showMessageDialog(this, res.getString("passwort_zu_lang"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
            password = null;
        }
        else if(!firstPassword.equals(secondPassword))
        {
            JOptionPane.showMessageDialog(this, res.getString("passwoerter_nicht_identisch"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
            password = null;
        }
        else if (firstPassword.length()==0)
        {
            JOptionPane.showMessageDialog(this, res.getString("passwort_zu_kurz"), res.getString("error"), JOptionPane.ERROR_MESSAGE);
            password = null;
            return;
        }
        else
        {
        	// Only this branch disposes the dialog; after any error the dialog stays open for
        	// another try.
        	password = firstPassword;
        	dispose();
        }    
    }
	public String getPassword() {
		return password;
	}
	
	/**
	 * Lets a caller preset or clear the value that getPassword returns.
	 */
	public void setPassword(String password){
		this.password = password;
	}
  
}
