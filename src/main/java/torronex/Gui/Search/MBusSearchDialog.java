/*
 * Modal input dialog for one M-Bus ID. The caller shows it, and because it is modal, setVisible
 * returns only after a listener has set mBusID and disposed the dialog. Closing it through the
 * window frame leaves mBusID at its initial null, the same result as Abbrechen.
 */
package torronex.Gui.Search;

import torronex.Gui.MainFrame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal prompt for the M-Bus ID (serial number) to search for. After it closes, getMBusID returns
 * null for Abbrechen and the trimmed text for OK or Enter.
 */
public class MBusSearchDialog extends JDialog {
    private JTextField mBusIDField;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Stays null until OK or Enter stores the trimmed text; an empty field gives an empty string,
     * not null.
     */
    String mBusID = null;

    public MBusSearchDialog(MainFrame frame) {
        super(frame, "MBus-Gerätesuche", true);
        jbInit();
        // Fixed size fitting the null layout, whose controls reach x 230 and y 60.
        setSize(260, 110);
        setLocationRelativeTo(frame);
    }

    private void jbInit() {
        this.getContentPane().setLayout(null);
        JLabel label = new JLabel("MBus-ID:");
        label.setBounds(new Rectangle(10, 10, 70, 20));
        this.getContentPane().add(label);
        mBusIDField = new JTextField();
        mBusIDField.setBounds(new Rectangle(80, 10, 150, 20));
        // Enter in the field confirms the same way as OK.
        mBusIDField.addActionListener(new OkButtonActionListener());
        this.getContentPane().add(mBusIDField);
        okButton = new JButton("OK");
        okButton.setBounds(new Rectangle(10, 40, 100, 20));
        okButton.addActionListener(new OkButtonActionListener());
        this.getContentPane().add(okButton);
        cancelButton = new JButton("Abbrechen");
        cancelButton.setBounds(new Rectangle(120, 40, 110, 20));
        cancelButton.addActionListener(new CancelButtonActionListener());
        this.getContentPane().add(cancelButton);
    }

    /**
     * A separate instance serves each source; both copy the field text and close the dialog.
     */
    private class OkButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            mBusID = mBusIDField.getText().trim();
            dispose();
        }
    }

    private class CancelButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Set to null explicitly, so a cancel reports no ID even if the same dialog was
            // confirmed before.
            mBusID = null;
            dispose();
        }
    }

    public String getMBusID() {
        return mBusID;
    }
}
