/*
 * A modal, undecorated dialog that asks for a password. Pressing OK or Enter in the field stores
 * the trimmed field text and disposes the dialog. Cancel sets the result to null and disposes it.
 * Because the dialog is modal, a caller that shows it waits until one of these three paths
 * disposes it, then reads the outcome through getPassword.
 */
package torronex.Gui.Device;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {
    private JButton cancelButton;
    private JButton okButton;
    private JPasswordField passwordField;
    /**
     * Result read by getPassword: null until OK or Enter stores the text, and set back to null by
     * Cancel.
     */
    String password = null;

    public PasswordDialog(JFrame frame) {
        super(frame);
        // Without decoration there is no title bar or close button, so the three listeners are the
        // only way to close the dialog.
        setUndecorated(true);
        setModal(true);
        jbInit();
    }

    private void jbInit() {
        this.setTitle("Passworteingabe");
        // Null layout: every component below is placed by the pixel bounds given to it.
        this.getContentPane().setLayout(null);
        passwordField = new JPasswordField();
        passwordField.addKeyListener(new PasswordFieldKeyListener());
        passwordField.setBounds(new Rectangle(10, 10, 161, 20));
        this.getContentPane().add(passwordField);
        okButton = new JButton();
        okButton.addActionListener(new OkButtonActionListener());
        okButton.setText("OK");
        okButton.setBounds(new Rectangle(10, 36, 73, 20));
        this.getContentPane().add(okButton);
        cancelButton = new JButton();
        cancelButton.addActionListener(new CancelButtonActionListener());
        cancelButton.setText("Cancel");
        cancelButton.setBounds(new Rectangle(89, 36, 82, 20));
        this.getContentPane().add(cancelButton);
    }

    private class OkButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            setPassword(passwordField.getPassword());
            dispose();
        }
    }

    private class CancelButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            password = null;
            dispose();
        }
    }

    private class PasswordFieldKeyListener extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            // Enter reaches keyTyped as the character '\n', so pressing it in the field confirms
            // the same way OK does.
            if (e.getKeyChar() == '\n') {
                setPassword(passwordField.getPassword());
                dispose();
            }
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(char[] pw) {
        // Leading and trailing whitespace is dropped, e.g. " abc " becomes "abc", and a blank
        // field gives "".
        password = new String(pw).trim();
    }
}
