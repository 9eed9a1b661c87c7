/*
 * A panel for serial connection settings: port, baud rate, 7 or 8 data bits and an optional parity
 * choice. The setPort, setBaud, setParity and setBitRate methods load values into the controls and
 * also record them as baselines. save() copies the current choices into those baselines, and
 * dataHasChanged compares the controls with them, but only while the panel is active. setActive
 * and the checkbox drive the active flag, and check() then enables or disables every control to
 * match. When the panel is built with a parent, parity starts hidden until enableParity is called,
 * and while hidden it is ignored by save and by change detection.
 */
package torronex.Gui.Device;

import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Common.SelectPort;
import torronex.Gui.Device.MSL3.SelectParity;
import torronex.Gui.MainFrame;
import torronex.IPortControl;
import torronex.Port;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PortPanel extends JPanel {
    /**
     * Loaded once when the class is loaded, for the localized label texts; a missing bundle makes
     * class initialization fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");

    private JRadioButton rb8Bit;
    private JRadioButton rb7Bit;
    private JLabel baudrateLabel;
    private SelectBaud selectBaud;
    private JLabel schnittstelleLabel;
    private SelectPort selectPort;
    private JCheckBox serielleVerbindungCheckBox;

    /**
     * Gates both change detection and whether the controls are enabled.
     */
    boolean active = false;
    MainFrame frame = null;
    DeviceInputPanel panel = null;
    /**
     * Baselines from the last setter or save call; oldBit stays 0 until setBitRate or save, so
     * neither bit comparison in dataHasChanged can fire before then.
     */
    int oldPortIndex = 0;
    int oldBaud = 0;
    int oldParity = 0;
    int oldBit = 0;
    SelectParity selectParity = null;

    /**
     * Without a parent panel the checkbox listener does nothing, and parity stays visible.
     */
    public PortPanel() { jbInit(); }

    public PortPanel(MainFrame frame, DeviceInputPanel panel) {
        this.frame = frame;
        this.panel = panel;
        jbInit();
        // Parity is hidden only after jbInit has created it; enableParity shows it again.
        selectParity.setVisible(false);
    }

    public void enableParity() {
        selectParity.setVisible(true);
    }

    private void jbInit() {
        this.setLayout(null);
        serielleVerbindungCheckBox = new JCheckBox();
        serielleVerbindungCheckBox.addActionListener(new SerielleVerbindungCheckBoxActionListener());
        serielleVerbindungCheckBox.setBounds(new Rectangle(10, 10, 165, 23));
        serielleVerbindungCheckBox.setText(res.getString("serielle_verbindung"));
        this.add(serielleVerbindungCheckBox, null);
        selectPort = new SelectPort(true);
        selectPort.setBounds(new Rectangle(10, 59, 200, 24));
        this.add(selectPort, null);
        schnittstelleLabel = new JLabel();
        schnittstelleLabel.setBounds(new Rectangle(10, 39, 137, 14));
        schnittstelleLabel.setText(res.getString("schnittstelle_"));
        this.add(schnittstelleLabel, null);
        selectBaud = new SelectBaud();
        selectBaud.setBounds(new Rectangle(10, 110, 200, 24));
        this.add(selectBaud, null);
        baudrateLabel = new JLabel();
        baudrateLabel.setBounds(new Rectangle(10, 90, 112, 14));
        baudrateLabel.setText("Baudrate:");
        this.add(baudrateLabel, null);
        rb7Bit = new JRadioButton();
        rb7Bit.setMargin(new Insets(2, 1, 2, 1));
        rb7Bit.setBounds(new Rectangle(10, 140, 54, 23));
        rb7Bit.addActionListener(new Rb7BitActionListener());
        rb7Bit.setText("7 Bit");
        this.add(rb7Bit, null);
        rb8Bit = new JRadioButton();
        rb8Bit.setMargin(new Insets(2, 1, 2, 1));
        rb8Bit.setBounds(new Rectangle(66, 140, 52, 23));
        rb8Bit.addActionListener(new Rb8BitActionListener());
        rb8Bit.setText("8 Bit");
        this.add(rb8Bit, null);
        selectParity = new SelectParity();
        selectParity.setBounds(new Rectangle(123, 140, 87, 24));
        this.add(selectParity, null);
    }

    /**
     * Checks run in order and the first difference found wins. For example, with baseline 9600 and
     * 19200 now selected, the result is true. An inactive panel always reports false, and a parity
     * difference counts only while the parity control is visible.
     */
    public boolean dataHasChanged() {
        boolean ret = false;

        if (active) {
            if (oldPortIndex != selectPort.getSelectedIndex())
                ret = true;
            else if (oldBaud != selectBaud.getSelected().intValue()) ret = true;
            else if (oldBit == 8 && rb7Bit.isSelected()) ret = true;
            else if (oldBit == 7 && rb8Bit.isSelected()) ret = true;
            else if (oldParity != selectParity.getSelected()) if (selectParity.isVisible()) ret = true;
        }
        return ret;
    }

    public void save() {
        oldPortIndex = selectPort.getSelectedIndex();
        // The selection is unboxed here, so a null selection would throw.
        oldBaud = selectBaud.getSelected();
        if (selectParity.isVisible()) oldParity = selectParity.getSelected();
        // Anything other than a selected 7 Bit button, including neither button selected, is
        // recorded as 8.
        if (rb7Bit.isSelected()) oldBit = 7;
        else oldBit = 8;
    }

    public void setPort(Port port) {
        selectPort.select(port);
        // The baseline is read back from the control rather than taken from the argument, so it is
        // whatever index select left selected.
        oldPortIndex = selectPort.getSelectedIndex();
        validate();
    }

    public void setBaud(int baud) {
        selectBaud.select(baud);
        // Unlike setPort, the baseline is the argument itself, not the selection read back from
        // the control.
        oldBaud = baud;
        validate();
    }

    public void setParity(int parity) {
        selectParity.select(parity);
        oldParity = parity;
        validate();
    }

    public void setBitRate(int bit) {
        // The raw value is stored, but any value other than 7 shows as 8. For example,
        // setBitRate(9) selects 8 Bit and stores 9, so neither bit branch of dataHasChanged fires.
        oldBit = bit;
        if (bit == 7) {
            rb7Bit.setSelected(true);
            rb8Bit.setSelected(false);
        } else {
            rb7Bit.setSelected(false);
            rb8Bit.setSelected(true);
        }
        validate();
    }

    public void setActive(boolean active) {
        // Setting the checkbox from code fires no ActionEvent, so the listener below does not run
        // here.
        serielleVerbindungCheckBox.setSelected(active);
        this.active = active;
        check();
    }

    /**
     * Only the settings controls follow the active flag; the checkbox itself stays enabled.
     */
    public void check() {
        rb7Bit.setEnabled(active);
        rb8Bit.setEnabled(active);
        selectBaud.setEnabled(active);
        selectPort.setEnabled(active);
        selectParity.setEnabled(active);
    }

    public boolean isActive() {
        return active;
    }

    public IPortControl getPort() { return selectPort.getSelected(); }

    public int getBaud() { return selectBaud.getSelected(); }

    public int getParity() {
        return selectParity.getSelected();
    }

    public int getBitRate() {
        int ret = 8;
        if (rb7Bit.isSelected()) ret = 7;
        return ret;
    }

    /**
     * The two radio buttons are not grouped, so these listeners keep them exclusive. Clicking the
     * button that is already selected deselects it, and the listener selects it again.
     */
    private class Rb7BitActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            rb7Bit.setSelected(true);
            rb8Bit.setSelected(false);
        }
    }

    private class Rb8BitActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            rb8Bit.setSelected(true);
            rb7Bit.setSelected(false);
        }
    }

    /**
     * Every click ends with the box checked and the panel active, even when the user unchecks it,
     * and the parent panel receives setActive(2). With no parent panel, a click only changes the
     * box and leaves active untouched.
     */
    private class SerielleVerbindungCheckBoxActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (panel != null) {
                panel.setActive(2);
                serielleVerbindungCheckBox.setSelected(true);
                active = true;
                check();
            }
        }
    }
}
