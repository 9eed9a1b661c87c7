/*
 * Edits one analog channel of the sequencer: name, type, a read-only current value with unit,
 * upper and lower limits, alarm delay, alarm text and vario participation. init copies the channel
 * at index from the device's AnalogInput, analog values and vario data into the fields, dividing
 * the limits and the value by the channel factor. save writes the fields back and derives the unit
 * and factor from the selected type. setVario locks the limit and delay fields while vario mode is
 * on and the checkbox is ticked. The parent panel supplies the vario flag and receives name
 * changes for the tab title.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Debug;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.MainFrame;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SequencerAnalogSubPanel extends JPanel {
    private JLabel lUnit;
    /**
     * Public because the parent panel reads it in init to retitle the tab.
     */
    public RTTextField jTFName;
    private JLabel nameLabel;
    private JLabel lVario2;
    private JLabel lVario1;
    private JLabel minLabel;
    private RTIntField jTFAlertDelay;
    private JLabel grenzwertObenLabel_2;
    private MyTextField jTFLimesMin;
    private JLabel grenzwertObenLabel_1;
    private MyTextField jTFValue;
    private JCheckBox variofunktionCheckBox;
    private JLabel alarmtextLabel;
    private MyTextArea jTAAlertMessage;
    private MyTextField jTFLimesMax;
    private JLabel grenzwertObenLabel;
    private JLabel statusLabel;
    /**
     * Its selected code is one of those matched in save (0, 1, 2, 3, 20, 21); other codes keep
     * factor 1 and an empty unit.
     */
    private SelectAnalogType cbType;
    private JLabel modusLabel;
    MainFrame frame = null;
    SequencerAnalogPanel panel = null;
    SequencerDevice device = null;
    /**
     * Position in every per-channel array of the device and also the tab index in the parent.
     */
    int index = 0;
    /**
     * Last flag given to setVario, reused by checkVario when the checkbox is toggled.
     */
    boolean vario = false;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");

    public SequencerAnalogSubPanel(MainFrame frame, SequencerAnalogPanel panel, SequencerDevice device, int index) {
        super();
        this.frame = frame;
        this.panel = panel;
        this.device = device;
        this.index = index;
        // jbInit must run first because init writes into the fields it creates.
        jbInit();
        init();
    }

    public void init() {

        int digit = 0;

        AnalogInput analogInput = device.getAnalogInput();

        jTFName.setText(Toolbox.nvl(analogInput.getChannelName()[index]));
        jTAAlertMessage.setText(Toolbox.nvl(analogInput.getAlertText()[index]));
        jTFAlertDelay.setText("" + analogInput.getAlertDelay()[index]);

        // Stored limits and the value are divided by this factor for display, e.g. factor 1000 and
        // a stored limit of 4500 show 4.5.
        double factor = analogInput.getFactor()[index];

        // Faktor 0 wird als 1 behandelt
        if (factor == 0) {
            factor = 1;
        }

        // Any factor other than 1 is formatted with 2 digits instead of 0, e.g. factor 10 and a
        // stored 235 gives 23.5 with two decimals.
        if (factor != 1) {
            digit = 2;
        }

        if (factor != 0) {
            double limMin = analogInput.getLimesMin()[index] / factor;
            double limMax = analogInput.getLimesMax()[index] / factor;

            jTFLimesMin.setText(FOFormat.formatNumber(limMin, digit));
            jTFLimesMax.setText(FOFormat.formatNumber(limMax, digit));

            double value = device.getAnalogValue()[index] / factor;

            jTFValue.setText(FOFormat.formatNumber(value, digit));
        } else {
            Debug.printerr("SequencerAnalogSubPanel Factor 0 :Index:" + index);
        }

        // Replaces the "mA" placeholder with the unit stored for this channel.
        lUnit.setText(analogInput.getUnit()[index]);
        cbType.select(analogInput.getType()[index]);

        // setSelected fires no action event, so the lock state is not refreshed here; it changes
        // only through setVario or a user click.
        variofunktionCheckBox.setSelected(device.getVarioData().getAnalogActive()[index]);

    }

    private void jbInit() {
        this.setLayout(null);
        this.setPreferredSize(new Dimension(500, 305));
        this.setMinimumSize(new Dimension(500, 305));
        {
            modusLabel = new JLabel();
            modusLabel.setText(res.getString("typ_"));
            modusLabel.setBounds(10, 47, 68, 14);
            add(modusLabel);
        }
        {
            cbType = new SelectAnalogType();
            cbType.setBounds(136, 43, 172, 22);
            add(cbType);
        }
        {
            statusLabel = new JLabel();
            statusLabel.setText(res.getString("wert_"));
            statusLabel.setBounds(10, 73, 54, 14);
            add(statusLabel);
        }
        {
            grenzwertObenLabel = new JLabel();
            grenzwertObenLabel.setText(res.getString("grenzwert_oben_"));
            grenzwertObenLabel.setBounds(10, 112, 106, 14);
            add(grenzwertObenLabel);
        }
        {
            jTFLimesMax = new MyTextField();
            jTFLimesMax.setBounds(136, 110, 44, 19);
            add(jTFLimesMax);
        }
        {
            jTAAlertMessage = new MyTextArea();

            jTAAlertMessage.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            jTAAlertMessage.setBounds(10, 239, 197, 46);
            add(jTAAlertMessage);
        }
        {
            alarmtextLabel = new JLabel();
            alarmtextLabel.setText(res.getString("alarmtext_"));
            alarmtextLabel.setBounds(10, 219, 143, 14);
            add(alarmtextLabel);
        }
        {
            variofunktionCheckBox = new JCheckBox();
            variofunktionCheckBox.addActionListener(new VariofunktionCheckBoxActionListener());
            variofunktionCheckBox.setText(res.getString("teilnahme_an_vario-funktion"));
            variofunktionCheckBox.setBounds(314, 43, 204, 23);
            add(variofunktionCheckBox);
        }
        {
            jTFValue = new MyTextField();
            // Read-only; only init fills it from the device's analog values.
            jTFValue.setEditable(false);
            jTFValue.setBounds(136, 71, 68, 19);
            add(jTFValue);
        }
        {
            grenzwertObenLabel_1 = new JLabel();
            grenzwertObenLabel_1.setText(res.getString("grenzwert_unten_"));
            grenzwertObenLabel_1.setBounds(10, 146, 106, 14);
            add(grenzwertObenLabel_1);
        }
        {
            jTFLimesMin = new MyTextField();
            jTFLimesMin.setBounds(136, 144, 44, 19);
            add(jTFLimesMin);
        }
        {
            grenzwertObenLabel_2 = new JLabel();
            grenzwertObenLabel_2.setText(res.getString("alarmverzoegerung_"));
            grenzwertObenLabel_2.setBounds(10, 196, 120, 14);
            add(grenzwertObenLabel_2);
        }
        {
            // Constructed with the bounds 0 and 65000; the label beside it gives seconds.
            jTFAlertDelay = new RTIntField(0, 65000);

            jTFAlertDelay.setBounds(136, 194, 44, 19);
            add(jTFAlertDelay);
        }
        {
            minLabel = new JLabel();
            minLabel.setText("Sek.");
            minLabel.setBounds(193, 196, 79, 14);
            add(minLabel);
        }
        {
            lVario1 = new JLabel();
            lVario1.setText(res.getString("vario_ist_aktiviert"));
            lVario1.setBounds(268, 113, 168, 14);
            add(lVario1);
        }
        {
            lVario2 = new JLabel();
            lVario2.setText(res.getString("daher_grenzwerte_vario"));
            lVario2.setBounds(267, 133, 233, 14);
            add(lVario2);
        }
        {
            nameLabel = new JLabel();
            nameLabel.setText("Name:");
            nameLabel.setBounds(10, 21, 60, 16);
            add(nameLabel);
        }
        {
            jTFName = new RTTextField(30);
            jTFName.addFocusListener(new JTFNameFocusListener());
            jTFName.setBounds(136, 19, 172, 20);
            add(jTFName);
        }
        {
            lUnit = new JLabel();
            lUnit.setText("mA");
            lUnit.setBounds(210, 71, 66, 19);
            add(lUnit);
        }
    }

    public void setVario(boolean vario) {
        this.vario = vario;
        // Locked only when vario is on and this channel's checkbox is ticked. The two vario labels
        // are shown exactly while the fields are locked.
        if (vario && variofunktionCheckBox.isSelected()) // Wenn keine
        // Anhakbox, dann immer
        // konfigurierbar!
        {
            jTFLimesMax.setEditable(false);
            jTFLimesMin.setEditable(false);
            lVario1.setVisible(true);
            lVario2.setVisible(true);
            jTFAlertDelay.setEnabled(false); // Wird vorgegeben und kann nicht
            // konfiguriert werden!
            jTFAlertDelay.setEditable(false);
        } else {
            jTFLimesMax.setEditable(true);
            jTFLimesMin.setEditable(true);
            lVario1.setVisible(false);
            lVario2.setVisible(false);
            jTFAlertDelay.setEnabled(true);
            jTFAlertDelay.setEditable(true);
        }
    }

    public void checkVario() {
        // Reapplies the stored vario flag so a checkbox click immediately locks or unlocks the
        // fields.
        setVario(vario);
    }

    private class VariofunktionCheckBoxActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            checkVario();
        }
    }

    private class JTFNameFocusListener extends FocusAdapter {
        public void focusLost(FocusEvent evt) {
            // Pushes the typed name to the parent's tab title; a blank name restores the default
            // label.
            panel.setSubPanelTitle(index, jTFName.getText());
        }
    }

    public int getType() {
        // Used by the parent's write check, which rejects vario channels of type 0 or 21.
        return cbType.getSelected().intValue();
    }


    public boolean getVarioActive() {
        return variofunktionCheckBox.isSelected();
    }

 

    /**
     * Writes all fields for this index back to the device. The limits are parsed as plain numbers
     * and handed over with their decimals, which setLimes*Cal scales by the factor.
     */
    public void save() {

        device.getAnalogInput().setChannelName(index, jTFName.getText());
        device.getAnalogInput().setAlertDelay(index, jTFAlertDelay.getInt());
        device.getAnalogInput().setAlertText(index, Toolbox.nvl(jTAAlertMessage.getText()));
        // Both limits go through getValue, so unparsable text is stored as 0.
        device.getAnalogInput().setLimesMaxCal(index, getValue(jTFLimesMax.getText()));
        device.getAnalogInput().setLimesMinCal(index, getValue(jTFLimesMin.getText()));

        device.getAnalogInput().setType(index, cbType.getSelected().intValue());

        int factor = 1;
        String unit = "";

        // Switching on the selected value unboxes it, so a null selection would throw. For
        // example, type 2 gives factor 1000 with unit mA, and type 20 gives factor 10 with °C.
        switch (cbType.getSelected()) {
        case 0:
            factor = 1;
            unit = "";
            break;
        case 1:
            factor = 1000;
            unit = "V";
            break;
        case 2:
            factor = 1000;
            unit = "mA";
            break;
        case 3:
            factor = 100;
            unit = "\u00b0C";
            break;
        case 20:
            factor = 10;
            unit = "\u00b0C";
            break;
        case 21:
            factor = 1;
            unit = "%";
            break;

        }

        device.getAnalogInput().setUnit(index, unit);
        device.getAnalogInput().setFactor(index, factor);
        // Written into the vario data, which the parent's vario data writer sends to the device.
        device.getVarioData().setAnalogActive(index, variofunktionCheckBox.isSelected());
    }

    /**
     * A comma is accepted as the decimal separator, so "4,7" gives 4.7. Unparsable text gives 0.
     */
    public double getValue(String s) {
        // Stays 0 when parsing fails; a null argument fails in replace, is caught the same way and
        // also yields 0.
        double v = 0.0;

        try {
            v = Double.parseDouble(s.replace(',', '.'));
        } catch (Exception e) {
            System.err.println("getValue:" + s);
            e.printStackTrace();
        }

        return v;
    }
}
