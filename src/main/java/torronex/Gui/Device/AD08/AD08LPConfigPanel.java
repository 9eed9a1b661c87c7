/*
 * Swing panel for the AD08 logging memory configuration: four check boxes choose which value kinds
 * are logged, and buttons read or write that configuration and delete, start or stop the device
 * memory. The write handlers first store the check boxes into the device's LPConfig via save. They
 * then hand a single reader or writer to BasicReader.startReader with this panel as its listeners,
 * and disable the read button. When a run reports ready, isReady re-enables the button and
 * computes how many entries, days and hours the memory holds. Device change events of type
 * CHANGE_LPCONFIG reload the check boxes.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.LPConfig;
import torronex.Device.AD08.Reader.AD08LPConfigReader;
import torronex.Device.AD08.Writer.AD08DeleteWriter;
import torronex.Device.AD08.Writer.AD08LPConfigWriter;
import torronex.Device.AD08.Writer.AD08StartMemoryWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AD08LPConfigPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {
    private MyTextField jTFCount;
    private JLabel anzahlLabel;
    private JLabel stundenLabel;
    private MyTextField jTFHour;
    private JLabel speichertiefeLabel;
    private JLabel tageLabel;
    private MyTextField jTFDay;
    private JButton jBStopPeriod;
    private JButton jBStartPeriod;
    private JButton jBDelPeriod;
    private JCheckBox cbMax;
    private JCheckBox cbMin;
    private JCheckBox cbMittel;
    private JPanel panel_2;
    private JCheckBox cbMomentan;
    private JInfoPanel infoPanel;
    private JButton schreibenButton;
    private JButton lesenButton;
    private JPanel panel_1;
    private JPanel panel;

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD08.Res"); // NOI18N
    MainFrame frame = null;
    AD08Device device = null;
    /**
     * Memory panel whose table is reloaded after a configuration write or a stop. It must be set
     * through setAd08LPPanel before either of those buttons is used.
     */
    AD08LPPanel ad08LPPanel = null;


    /**
     * Builds only the components; device stays null, so init, save and the button actions need the
     * three-argument constructor.
     */
    public AD08LPConfigPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the device but builds no components; initComponents must run before the panel is shown
     * or any listener fires.
     */
    public AD08LPConfigPanel(MainFrame frame, BasicMainPanel panel, AD08Device device) {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents() {
        try {
            jbInit();
            init();
            // Registered only after jbInit and init, because dataChanged may call init, which
            // needs the check boxes to exist.
            device.addChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPanelName() {
        return (res.getString("speicherkonfiguration"));
    }

    @Override
    public void init() {
        // Reads the four flags from the device's current LPConfig into the check boxes; save
        // writes them back as bits.
        cbMax.setSelected(device.getLPConfig().isMax());
        cbMin.setSelected(device.getLPConfig().isMin());
        cbMittel.setSelected(device.getLPConfig().isMittel());
        cbMomentan.setSelected(device.getLPConfig().isMomentan());
        validate();
    }

    @Override
    public void save() {
        try {
            // Packs the boxes into a bit mask: max 1, min 2, cbMittel 4, cbMomentan 8. For
            // example, max plus cbMittel gives 1 | 4 = 5, and all four give 15.
            int config = 0;
            if (cbMax.isSelected()) {
                config |= 1;
            }
            if (cbMin.isSelected()) {
                config |= 2;
            }
            if (cbMittel.isSelected()) {
                config |= 4;
            }
            if (cbMomentan.isSelected()) {
                config |= 8;
            }
            device.getLPConfig().setConfig(config);
            // Persists the device after the mask changes. Any exception is only printed, so
            // callers go on to start their writer even if saving failed.
            device.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }

    @Override
    public synchronized void dataChanged(Object source, int type) {
        // Type 9999 is reported as an ERROR line in the info panel and CHANGE_LPCONFIG refreshes
        // the check boxes; any type re-enables the read button.
        if (type == 9999) {
            write(source, "\r\n" + "ERROR");
        } else if (type == AD08Device.CHANGE_LPCONFIG) {
            init();
        }
        setActive();
    }

    /**
     * Uses absolute bounds inside panel_1 (null layout), so moving a control means editing its
     * setBounds values; the info panel sits in a 100-pixel-high strip at the bottom.
     */
    private void jbInit() throws Exception {
        setPreferredSize(new Dimension(668, 400));
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(0, 0));
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(0, 100));
        add(panel, BorderLayout.SOUTH);
        infoPanel = JInfoPanel.create();
        panel.add(infoPanel, BorderLayout.CENTER);
        panel_1 = new JPanel();
        panel_1.setLayout(null);
        add(panel_1, BorderLayout.CENTER);
        lesenButton = new JButton();
        lesenButton.addActionListener(new LesenButtonActionListenerA());
        lesenButton.setText("Lesen"); // NOI18N
        lesenButton.setBounds(36, 211, 93, 23);
        panel_1.add(lesenButton);
        schreibenButton = new JButton();
        schreibenButton.addActionListener(new SchreibenButtonActionListener());
        schreibenButton.setText("Schreiben"); // NOI18N
        schreibenButton.setBounds(148, 209, 106, 26);
        panel_1.add(schreibenButton);
        panel_2 = new JPanel();
        panel_2.setBorder(new TitledBorder(null, "Zu loggende Werte", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panel_2.setLayout(null);
        panel_2.setBounds(36, 40, 218, 149);
        panel_1.add(panel_2);
        cbMomentan = new JCheckBox();
        cbMomentan.setBounds(10, 23, 165, 24);
        panel_2.add(cbMomentan);
        cbMomentan.setText("Momentanwerte"); // NOI18N
        cbMittel = new JCheckBox();
        cbMittel.setText("Mittelwerte"); // NOI18N
        cbMittel.setBounds(10, 53, 165, 24);
        panel_2.add(cbMittel);
        cbMin = new JCheckBox();
        cbMin.setText("Min.-Werte"); // NOI18N
        cbMin.setBounds(10, 83, 149, 24);
        panel_2.add(cbMin);
        cbMax = new JCheckBox();
        cbMax.setText("Max.-Werte"); // NOI18N
        cbMax.setBounds(10, 113, 118, 24);
        panel_2.add(cbMax);
        jBDelPeriod = new JButton();
        jBDelPeriod.addActionListener(new JBDelPeriodActionListener());
        jBDelPeriod.setText("Speicher l\u00f6schen"); // NOI18N
        jBDelPeriod.setBounds(345, 40, 161, 26);
        panel_1.add(jBDelPeriod);
        jBStartPeriod = new JButton();
        jBStartPeriod.addActionListener(new JBStartPeriodActionListener());
        jBStartPeriod.setText("Speicher starten"); // NOI18N
        jBStartPeriod.setBounds(345, 83, 161, 26);
        panel_1.add(jBStartPeriod);
        jBStopPeriod = new JButton();
        jBStopPeriod.addActionListener(new JBStopPeriodActionListener());
        jBStopPeriod.setText("Speicher stoppen"); // NOI18N
        jBStopPeriod.setBounds(345, 129, 161, 26);
        panel_1.add(jBStopPeriod);
        jTFDay = new MyTextField();
        // The three memory-depth fields are read-only; only isReady fills them.
        jTFDay.setEditable(false);
        jTFDay.setBounds(395, 212, 38, 20);
        panel_1.add(jTFDay);
        tageLabel = new JLabel();
        tageLabel.setText("Tage"); // NOI18N
        tageLabel.setBounds(439, 214, 44, 16);
        panel_1.add(tageLabel);
        speichertiefeLabel = new JLabel();
        speichertiefeLabel.setText("Speichertiefe:"); // NOI18N
        speichertiefeLabel.setBounds(296, 214, 93, 16);
        panel_1.add(speichertiefeLabel);
        jTFHour = new MyTextField();
        jTFHour.setEditable(false);
        jTFHour.setBounds(478, 212, 26, 20);
        panel_1.add(jTFHour);
        stundenLabel = new JLabel();
        stundenLabel.setText("Stunden"); // NOI18N
        stundenLabel.setBounds(510, 214, 66, 16);
        panel_1.add(stundenLabel);
        anzahlLabel = new JLabel();
        anzahlLabel.setText("Anzahl:"); // NOI18N
        anzahlLabel.setBounds(296, 240, 77, 16);
        panel_1.add(anzahlLabel);
        jTFCount = new MyTextField();
        jTFCount.setEditable(false);
        jTFCount.setBounds(396, 238, 56, 20);
        panel_1.add(jTFCount);
    }

    @Override
    public void setInActive() {
        // Only the read button is toggled; the write and memory buttons stay enabled during a run.
        lesenButton.setEnabled(false);
    }

    @Override
    public void setActive() {
        // The null check lets dataChanged or writeError call this before jbInit has built the
        // button.
        if (lesenButton != null) {
            lesenButton.setEnabled(true);
        }
    }

    /**
     * Queues only the LPConfig reader; the depth fields are recalculated in isReady when the run
     * reports ready.
     */
    public void readData() {
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        AD08LPConfigReader ad08LPConfigReader = new AD08LPConfigReader(device);
        list.add(ad08LPConfigReader);
        // Passes this panel in all three listener slots, so its error, write and ready callbacks
        // receive the run's events.
        BasicReader.startReader(this, this, this, list);
        setInActive();
    }

    public void writeData() {
        // Asks for confirmation with the same warning as writeDeletePeriod; only the Yes answer
        // (0, JOptionPane.YES_OPTION) saves the boxes and writes the configuration.
        int response = JOptionPane.showConfirmDialog(
                this,
                new String[]{"Alle Daten des Speichers werden gel\u00f6scht.\r\nFortfahren?"}, "Speicher l\u00f6schen",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

        if (response == 0) {
            save();
            ArrayList<BasicReader> list = new ArrayList<BasicReader>();
            AD08LPConfigWriter ad08LPConfigWriter = new AD08LPConfigWriter(device);
            list.add(ad08LPConfigWriter);
            BasicReader.startReader(this, this, this, list);
            setInActive();
            // Reloads the memory panel's table after the writer has been handed to BasicReader.
            ad08LPPanel.reloadTabPanel();
        }
    }

    public void writeStopPeriod() {
        save();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        // writeStopPeriod passes true and writeStartPeriod passes false to the same writer class;
        // unlike the start path, this one also reloads the memory table.
        AD08StartMemoryWriter ad08StartMemoryWriter = new AD08StartMemoryWriter(device, true);
        list.add(ad08StartMemoryWriter);
        BasicReader.startReader(this, this, this, list);
        setInActive();
        ad08LPPanel.reloadTabPanel();
    }

    public void writeStartPeriod() {
        save();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        AD08StartMemoryWriter ad08StartMemoryWriter = new AD08StartMemoryWriter(device, false);
        list.add(ad08StartMemoryWriter);
        BasicReader.startReader(this, this, this, list);
        setInActive();
    }

    public void writeDeletePeriod() {
        int response = JOptionPane.showConfirmDialog(
                this,
                new String[]{"Alle Daten des Speichers werden gel\u00f6scht.\r\nFortfahren?"}, "Speicher l\u00f6schen",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);

        // Only a Yes answer proceeds; No or closing the dialog (-1) starts nothing.
        if (response == 0) {
            save();
            ArrayList<BasicReader> list = new ArrayList<BasicReader>();
            AD08DeleteWriter ad08DeleteWriter = new AD08DeleteWriter(device);
            list.add(ad08DeleteWriter);
            BasicReader.startReader(this, this, this, list);
            setInActive();
        }
    }


    @Override
    public void writeError(Object source, int type, String text) {
        // Only re-enables the read button; the error text is not shown here.
        setActive();
    }

    @Override
    public void write(Object source, String text) {
        // Text from IPortReader sources is dropped, so port traffic never reaches the info panel;
        // failures while writing are only printed.
        if (!(source instanceof IPortReader)) {
            try {
                infoPanel.write(text);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private class LesenButtonActionListenerA implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            readData();
        }
    }

    private class SchreibenButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            writeData();
        }
    }

    private class JBStopPeriodActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            writeStopPeriod();
        }
    }

    private class JBDelPeriodActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            writeDeletePeriod();
        }
    }

    private class JBStartPeriodActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            writeStartPeriod();
        }
    }

    @Override
    public void isReady(Object object) {
        setActive();

        LPConfig l = device.getLPConfig();
        // Entry count is (memory size + 2) / bytes per entry; e.g. memory size 65534 and 16 bytes
        // per entry give 65536 / 16 = 4096 entries.
        double endAdresse = l.getMemorySize() + 2;
        double byteCount = l.getByteCount();
        double anzahl = endAdresse / byteCount;
        double intervall = device.getIntervallDauer(); // in sec..
        // umrechnen von sec auf min, Eintraege pro Tag = 1440 min / Intervall in min
        double dayGes = anzahl / (1440.0 / (intervall / 60.0));
        int day = (int) dayGes;   // Tage
        double r = dayGes - day;
        // The fractional day becomes whole hours by truncation: 0.844 * 24 ≈ 20.3 gives day 2 and
        // hour 20, and the count shows 4096.
        int hour = (int) (24 * r);
        jTFDay.setText("" + day);
        jTFHour.setText("" + hour);
        jTFCount.setText("" + (int) anzahl);
    }

    public AD08LPPanel getAd08LPPanel() {
        return ad08LPPanel;
    }

    /**
     * Must be called by the owner before the write-configuration or stop button is pressed.
     */
    public void setAd08LPPanel(AD08LPPanel ad08LPPanel) {
        this.ad08LPPanel = ad08LPPanel;
    }
}
