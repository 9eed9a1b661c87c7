/*
 * A dialog that asks for a password twice. The accept button runs close(), which checks the entry
 * and stores it only when it is valid. Only then does it dispose the dialog. Cancel clears the
 * stored value and disposes. A caller reads getPassword afterwards, where null means cancelled or
 * never accepted; neither constructor sets modality.
 */
package torronex.Gui.Device.MSL3;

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

public class PasswordDialog extends JDialog {
    private JButton abbrechenButton;
    private JButton button;
    private JLabel wiederholenLabel;
    private JPasswordField passwordField;
    private JPasswordField jPFPassword;
    private JLabel passwortLabel;
    private JPanel panel;
    /**
     * null unless close() accepted the input; reset to null by cancel and by each rejected
     * attempt.
     */
    String password = null;
    static ResourceBundle res = MSL3InputPanel.res;
    /**
     * Launch the application
     * @param args
     */
    public static void main(String[] args) {
        try {
            // Standalone launch: closing the window ends the JVM through System.exit.
            PasswordDialog dialog = new PasswordDialog();
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(final WindowEvent e) {
                    System.exit(0);
                }
            });
            dialog.setVisible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public PasswordDialog(JFrame frame) {
        // Unlike the no-argument constructor, this one sets no size or position for the dialog.
        super(frame);
        jbInit();
    }
    /**
     * Create the dialog
     */
    public PasswordDialog() {
        super();
        setBounds(100, 100, 290, 207);
        jbInit();
    }

    private void jbInit() {
        panel = new JPanel();
        panel.setLayout(null);
        getContentPane().add(panel, BorderLayout.CENTER);

        passwortLabel = new JLabel();
        passwortLabel.setText(res.getString("passwort_"));
        passwortLabel.setBounds(10, 26, 77, 16);
        panel.add(passwortLabel);

        // jPFPassword is the first entry and passwordField the repeat; close() compares the two.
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
        public void actionPerformed(final ActionEvent arg0) {
            // Clearing first means getPassword returns null after cancel, even if an earlier
            // attempt was accepted.
            password = null;
            dispose();
        }
    }

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent arg0) {
            close();
        }
    }

    /**
     * The checks run in order, so an over-long entry is reported before a mismatch. For example,
     * "12345" and "1234" get the too-long message, and "abc" and "abd" get the mismatch message.
     * Two empty entries are equal, so they pass the mismatch check and reach the too-short
     * message. Only 1 to 4 characters, typed the same way twice, are accepted.
     */
    public void close(){
        String p1 = new String(jPFPassword.getPassword());
        String p2 = new String(passwordField.getPassword());
        if(p1.length()>4){
            JOptionPane.showMessageDialog(this,res.getString("passwort_zu_lang"),res.getString("error"),JOptionPane.ERROR_MESSAGE);            
            password = null;            
        }else if(!(p1.equals(p2))){
            JOptionPane.showMessageDialog(this,res.getString("passwoerter_nicht_identisch"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
            password = null;
        }else if(p1.length()==0){
            JOptionPane.showMessageDialog(this,res.getString("passwort_zu_kurz"),res.getString("error"),JOptionPane.ERROR_MESSAGE);
            password = null;
        }else{
            // Only the accepting branch disposes, so after an error the dialog stays open for
            // another try.
            password = p1;
            dispose();
        }
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }


}
