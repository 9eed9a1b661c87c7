/*
 * Shows and edits the modem settings of an MSL3 device: prepaid-account SMS texts, relay switching
 * texts, a status-query text, the modem type and, for GSM modems, the transmission protocol. init
 * copies values from the device's GSMModem and device info into the widgets, and save copies them
 * back before the Write button sends them through three writers, while the Read button runs three
 * readers instead. Both buttons hand their list to BasicReader.startReader and deactivate the
 * owning main panel until isReady or writeError reactivates it. Device change notifications re-run
 * init on the event thread, and checkProtocol shows the protocol box only while the GSM entry is
 * selected.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DeviceInfoReader;
import torronex.Device.MSL3.Reader.MSL3GSMModem1Reader;
import torronex.Device.MSL3.Reader.MSL3GSMModemProtocolReader;
import torronex.Device.MSL3.Writer.MSL3GSMModem1Writer;
import torronex.Device.MSL3.Writer.MSL3GSMModemProtocolWriter;
import torronex.Device.MSL3.Writer.MSL3ModemTypeWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Die Klasse MSL3GSMPanel enthält alle Elemente zum Lesen und Beschreiben der Parameter
 * des Modems von MSL3-Geräten.
 */
public class MSL3GSMPanel extends DeviceSubPanel implements DataChangeListener,
        ErrorListener, WriteListener, ReadyListener {
    /**
     * Entries are added in a fixed order by initModem: analog, GSM, Ethernet, ISDN, none. init and
     * save translate this index order to and from the device's numeric modem type, so reordering
     * the items breaks both switches.
     */
    private JComboBox cbModem;
    private JLabel modemtyLabel;
    /**
     * mainPanel gets a null layout in jbInit, so every child is placed by its own setBounds pixel
     * rectangle.
     */
    private JPanel mainPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    private JInfoPanel infoPanel;
    private JLabel label_1;
    private JLabel label;
    private RTTextField jTFState;
    private RTTextField jTFRelaisOff;
    private JLabel einschaltenLabel_1;
    private JLabel einschaltenLabel;
    private RTTextField jTFRelaisOn;
    private JLabel relaisLabel;
    private RTTextField jTFPWLoad;
    private JLabel kontoAufladenLabel;
    private JLabel kontoAbfragenLabel;
    private RTTextField jTFPWKonto;
    private JLabel prepaidkarteLabel;
    private RTTextField jTFKontoStand;
    private JLabel kontostandLabel;
    /* Referenz auf den gemeinsamen ResourceBundle */
    static ResourceBundle res = MSL3InputPanel.res;
    /* FensterReferenz */
    MainFrame frame = null;
    /* Referenz auf das Device */
    MSL3Device device = null;
    JButton jBRead = new JButton();
    JButton jBWrite = new JButton();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    boolean channelOne = false;
    boolean channelTwo = false;
    private JLabel lProtocol;
    private JComboBox cbProtocol;

    /**
     * Builds only the widget layout. It does not fill the combo boxes or attach a device, so
     * device stays null here.
     */
    public MSL3GSMPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the device and enables the modem combo, which creates it lazily. Building the
     * layout, filling the lists, loading values and registering as change listener happen later in
     * initComponents.
     */
    public MSL3GSMPanel(MainFrame frame,
                        BasicMainPanel panel,
                        MSL3Device device) {
        super(frame, panel, device);
        this.device = device;
        checkModemSelect();
    }

    /**
     * The order matters because init selects combo entries by index, and
     * JComboBox.setSelectedIndex throws IllegalArgumentException for an index beyond the items
     * that initModem adds.
     */
    public void initComponents() {
        try {
            jbInit();
            initModem();
            init();
            device.addChangeListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getPanelName() {
        return "Modem";
    }

    /**
     * Fills the fields from the device model. dataChanged() queues it on the event thread, where
     * the refreshes run one after another.
     */
    public synchronized void init() {
        invalidate();
        GSMModem m = device.getGSMModem();
        jTFKontoStand.setText(m.getKontoStand());
        jTFPWLoad.setText(m.getChargeKonto());
        jTFPWKonto.setText(m.getKonto());
        jTFRelaisOff.setText(m.getParaRelaisOff());
        jTFRelaisOn.setText(m.getParaRelaisOn());
        jTFState.setText(m.getParaReadState());

        // Modemtyp des Geräts auf den Eintrag in der Auswahlliste abbilden
        switch (device.getDeviceInfo().getModemType()) {
            case 1:
                getCbModem().setSelectedIndex(0);
                break;
            case 2:
                getCbModem().setSelectedIndex(3);
                break;
            case 3:
                getCbModem().setSelectedIndex(1);
                break;
            case 4:
                getCbModem().setSelectedIndex(2);
                break;
            default:
                getCbModem().setSelectedIndex(4);
                break;
        }

        // Protokoll
        switch (m.getProtocol()) {
            case 71:
                getCbProtocol().setSelectedIndex(1);
                break;
            default:
                getCbProtocol().setSelectedIndex(0);
        }
        validate();
        // The combo's item listener fires only when the selection actually changes, so
        // checkProtocol is called directly to make the protocol row match the loaded type in every
        // case.
        checkProtocol();
    }

    public void initModem() {
        getCbModem().addItem(res.getString("analog_modem"));
        getCbModem().addItem(res.getString("gsm_modem"));
        getCbModem().addItem(res.getString("ethernet"));
        getCbModem().addItem(res.getString("isdn_modem"));
        getCbModem().addItem(res.getString("kein_modem"));

        getCbProtocol().addItem("V32");
        getCbProtocol().addItem("V110");
    }

    /**
     * Copies the editable text fields into the GSMModem. The balance field is only displayed and
     * is not written back here.
     */
    public void save() {
        GSMModem m = device.getGSMModem();
        m.setChargeKonto(jTFPWLoad.getText());
        m.setKonto(jTFPWKonto.getText());
        m.setParaRelaisOff(jTFRelaisOff.getText());
        m.setParaRelaisOn(jTFRelaisOn.getText());
        m.setParaReadState(jTFState.getText());
        // Inverse of the mapping in init: index 0 gives 1, 1 gives 3, 2 gives 4, 3 gives 2 and 4
        // gives 0. A device type outside 1 to 4, for example 7, is shown as "none" and saved as 0.
        // With no selection (index -1) no case matches and type stays 0.
        int type = 0;
        switch (getCbModem().getSelectedIndex()) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 0;
        }
        // Protokoll speichern

        switch (getCbProtocol().getSelectedIndex()) {
            case 1:
                m.setProtocol(71);
                break;
            default:
                m.setProtocol(0);
        }

        // The modem type lives in the device info, not in the GSMModem, which is why the write
        // list includes MSL3ModemTypeWriter and the read list MSL3DeviceInfoReader.
        device.getDeviceInfo().setModemType(type);
    }

    /**
     * Counterpart to the registration in initComponents. The null check covers a panel built with
     * the no-argument constructor.
     */
    public void removeListener() {
        if (device != null)
            device.removeChangeListener(this);
    }

    /**
     * Only change types 1800, 82 and 2020 trigger a refresh. init() is queued on the event thread,
     * not run on the calling one.
     */
    public void dataChanged(Object source, int type) {
        if (type == MSL3Device.CHANGE_GSM_MODEM || type == MSL3Device.CHANGE_DEVICEINFO
                || type == MSL3Device.CHANGE_GSM_MODEM_PROTOCOL) {
            // The Thread object serves only as a Runnable: invokeLater calls its run method on the
            // event dispatch thread and the thread itself is never started, so the widgets are
            // updated from the Swing thread whatever thread sent the notification.
            Thread t = new Thread() {
                public void run() {
                    init();
                }
            };
            SwingUtilities.invokeLater(t);
        }
    }

    /**
     * Calling getCbModem here creates the combo before jbInit adds it to the panel; the later
     * getter calls return this same instance.
     */
    public void checkModemSelect() {
        getCbModem().setEnabled(true);
    }

    /**
     * The outer BorderLayout holds mainPanel in the centre and the info panel at the bottom.
     * Inside mainPanel, jPanel2 (a bordered box at 22,5, 445 by 358) holds all fields, and the two
     * buttons sit below it at y 381. Each getter creates its widget on first call, so the add
     * calls here create them.
     */
    private void jbInit() throws Exception {
        setLayout(borderLayout2);
        mainPanel.setLayout(null);
        add(mainPanel, BorderLayout.CENTER);
        jBRead.setBounds(new Rectangle(35, 381, 117, 26));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new DeviceGSMPanel_jBRead_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(190, 381, 135, 26));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite
                .addActionListener(new DeviceGSMPanel_jBWrite_actionAdapter(this));
        jPanel2.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(22, 5, 445, 358));
        mainPanel.add(jBRead);
        mainPanel.add(jBWrite);
        mainPanel.add(jPanel2);
        jPanel2.add(getKontostandLabel());
        jPanel2.add(getJTFKontoStand());
        jPanel2.add(getPrepaidkarteLabel());
        jPanel2.add(getJTFPWKonto());
        jPanel2.add(getKontoAbfragenLabel());
        jPanel2.add(getKontoAufladenLabel());
        jPanel2.add(getJTFPWLoad());
        jPanel2.add(getRelaisLabel());
        jPanel2.add(getJTFRelaisOn());
        jPanel2.add(getEinschaltenLabel());
        jPanel2.add(getEinschaltenLabel_1());
        jPanel2.add(getJTFRelaisOff());
        jPanel2.add(getJTFState());
        jPanel2.add(getLabel());
        jPanel2.add(getLabel_1());
        jPanel2.add(getModemtyLabel());
        jPanel2.add(getCbModem());
        jPanel2.add(getLProtocol());
        jPanel2.add(getCbProtocol());
        add(getInfoPanel(), BorderLayout.SOUTH);
    }

    /**
     * Routes the device's write and error messages to this panel and queues the modem-parameter
     * reader, the device-info reader with the modem type, and the protocol reader. This panel is
     * passed three times because it implements the listener interfaces.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        device.setWriteListener(this);
        device.setErrorListener(this);
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3GSMModem1Reader reader = new MSL3GSMModem1Reader(device);
        list.add(reader);
        MSL3DeviceInfoReader infoReader = new MSL3DeviceInfoReader(device);
        list.add(infoReader);
        MSL3GSMModemProtocolReader protocolReader = new MSL3GSMModemProtocolReader(
                device);
        list.add(protocolReader);
        BasicReader.startReader(this, this, this, list);
        // The main panel stays deactivated until isReady or writeError calls panel.setActive
        // again.
        panel.setInActive();
    }

    /**
     * save runs first so the writers send the current field contents rather than the values last
     * loaded. The modem-type writer sends the type that save put into the device info.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        infoPanel.reset();
        save();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3GSMModem1Writer reader = new MSL3GSMModem1Writer(device);
        list.add(reader);
        MSL3ModemTypeWriter typeWriter = new MSL3ModemTypeWriter(device);
        list.add(typeWriter);
        MSL3GSMModemProtocolWriter protocolWriter = new MSL3GSMModemProtocolWriter(
                device);
        list.add(protocolWriter);
        BasicReader.startReader(this, this, this, list);
        panel.setInActive();
    }

    /**
     * Disables both buttons so no second read or write can be started from this panel while one is
     * running.
     */
    public void setInActive() {
        jBRead.setEnabled(false);
        jBWrite.setEnabled(false);
    }

    /**
     * Buttons are re-enabled only while MSL3ParaPanelAlt.readPeriodActive is false; otherwise they
     * stay disabled.
     */
    public void setActive() {
        if (!MSL3ParaPanelAlt.readPeriodActive) {
            jBRead.setEnabled(true);
            jBWrite.setEnabled(true);
        }
    }

    /**
     * An error also ends the run, so besides printing the message it reactivates the main panel
     * that was deactivated when the run started.
     */
    public void writeError(Object source, int errorNumber, String message) {
        write(source, message);
        panel.setActive();
    }

    /**
     * Messages whose source is an IPortReader are dropped and all others are appended to the info
     * panel. The READY line from isReady therefore appears only when the finishing object is not
     * an IPortReader.
     */
    public void write(Object source, String string) {
        if (!(source instanceof IPortReader)) {
            infoPanel.write(string);
        }
    }

    /**
     * Wird aufgerufen, wenn der Lese- bzw. Schreibvorgang beendet ist.
     */
    public void isReady(Object object) {
        panel.setActive();
        write(object, "READY\r\n");
    }

    /**
     * Like every getter below, creates its widget on the first call and returns the same instance
     * afterwards. Bounds are pixel positions in jPanel2's null layout, with labels at x 10 and
     * fields at x 172.
     */
    protected JLabel getKontostandLabel() {
        if (kontostandLabel == null) {
            kontostandLabel = new JLabel();
            kontostandLabel.setText(res.getString("kontostand_"));
            kontostandLabel.setBounds(10, 36, 99, 16);
        }
        return kontostandLabel;
    }

    protected RTTextField getJTFKontoStand() {
        if (jTFKontoStand == null) {
            jTFKontoStand = new RTTextField(30);
            jTFKontoStand.setBounds(172, 36, 135, 20);
        }
        return jTFKontoStand;
    }

    protected JLabel getPrepaidkarteLabel() {
        if (prepaidkarteLabel == null) {
            prepaidkarteLabel = new JLabel();
            prepaidkarteLabel.setFont(new java.awt.Font("", Font.BOLD, 12));
            prepaidkarteLabel.setText(res.getString("prepaid_karte_"));
            prepaidkarteLabel.setBounds(10, 10, 264, 16);
        }
        return prepaidkarteLabel;
    }

    protected RTTextField getJTFPWKonto() {
        if (jTFPWKonto == null) {
            jTFPWKonto = new RTTextField(30);
            jTFPWKonto.setBounds(172, 62, 135, 20);
        }
        return jTFPWKonto;
    }

    protected JLabel getKontoAbfragenLabel() {
        if (kontoAbfragenLabel == null) {
            kontoAbfragenLabel = new JLabel();
            kontoAbfragenLabel.setText(res
                    .getString("sms_text_konto_abfragen_"));
            kontoAbfragenLabel.setBounds(10, 64, 156, 16);
        }
        return kontoAbfragenLabel;
    }

    protected JLabel getKontoAufladenLabel() {
        if (kontoAufladenLabel == null) {
            kontoAufladenLabel = new JLabel();
            kontoAufladenLabel.setText(res
                    .getString("sms_text_konto_aufladen_"));
            kontoAufladenLabel.setBounds(10, 94, 145, 16);
        }
        return kontoAufladenLabel;
    }

    protected RTTextField getJTFPWLoad() {
        if (jTFPWLoad == null) {
            jTFPWLoad = new RTTextField(30);
            jTFPWLoad.setBounds(172, 92, 135, 20);
        }
        return jTFPWLoad;
    }

    protected JLabel getRelaisLabel() {
        if (relaisLabel == null) {
            relaisLabel = new JLabel();
            relaisLabel.setFont(new java.awt.Font("", Font.BOLD, 12));
            relaisLabel.setText(res.getString("relais_"));
            relaisLabel.setBounds(10, 140, 229, 16);
        }
        return relaisLabel;
    }

    protected RTTextField getJTFRelaisOn() {
        if (jTFRelaisOn == null) {
            jTFRelaisOn = new RTTextField(30);
            jTFRelaisOn.setBounds(172, 162, 135, 20);
        }
        return jTFRelaisOn;
    }

    protected JLabel getEinschaltenLabel() {
        if (einschaltenLabel == null) {
            einschaltenLabel = new JLabel();
            einschaltenLabel.setText(res.getString("sms_text_einschalten_"));
            einschaltenLabel.setBounds(10, 162, 135, 16);
        }
        return einschaltenLabel;
    }

    protected JLabel getEinschaltenLabel_1() {
        if (einschaltenLabel_1 == null) {
            einschaltenLabel_1 = new JLabel();
            einschaltenLabel_1.setText(res.getString("sms_text_ausschalten_"));
            einschaltenLabel_1.setBounds(10, 188, 135, 16);
        }
        return einschaltenLabel_1;
    }

    protected RTTextField getJTFRelaisOff() {
        if (jTFRelaisOff == null) {
            jTFRelaisOff = new RTTextField(30);
            jTFRelaisOff.setBounds(172, 188, 135, 20);
        }
        return jTFRelaisOff;
    }

    protected RTTextField getJTFState() {
        if (jTFState == null) {
            jTFState = new RTTextField(30);
            jTFState.setBounds(172, 241, 135, 20);
        }
        return jTFState;
    }

    protected JLabel getLabel() {
        if (label == null) {
            label = new JLabel();
            label.setText(res.getString("sms_text_statusabfrage_"));
            label.setBounds(10, 243, 156, 16);
        }
        return label;
    }

    protected JLabel getLabel_1() {
        if (label_1 == null) {
            label_1 = new JLabel();
            label_1.setFont(new java.awt.Font("", Font.BOLD, 12));
            label_1.setText(res.getString("geraet_"));
            label_1.setBounds(10, 221, 99, 16);
        }
        return label_1;
    }

    /**
     * The preferred height of 120 sets the strip height in the outer BorderLayout's south area.
     * That layout manager assigns its width and position, so the bounds set here are replaced at
     * layout time.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setPreferredSize(new Dimension(0, 120));
            infoPanel.setBounds(22, 345, 445, 120);
        }
        return infoPanel;
    }

    protected JLabel getModemtyLabel() {
        if (modemtyLabel == null) {
            modemtyLabel = new JLabel();
            modemtyLabel.setText(res.getString("modemtyp_"));
            modemtyLabel.setBounds(10, 280, 118, 16);
        }
        return modemtyLabel;
    }

    /**
     * A selection change re-runs checkProtocol, so choosing GSM shows the protocol row at once.
     * Deselection events are ignored, so one change triggers it once, not twice.
     */
    protected JComboBox getCbModem() {
        if (cbModem == null) {
            cbModem = new JComboBox<>();
            cbModem.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {

                    if (e.getStateChange() == ItemEvent.SELECTED)
                        checkProtocol();
                }
            });
            cbModem.setBounds(172, 277, 135, 23);
        }
        return cbModem;
    }

    protected JLabel getLProtocol() {
        if (lProtocol == null) {
            lProtocol = new JLabel("Protokoll:");
            lProtocol.setBounds(10, 314, 118, 14);
        }
        return lProtocol;
    }

    /**
     * initModem adds V32 and V110 in that order, and init and save map these indexes to protocol
     * values 0 and 71.
     */
    protected JComboBox getCbProtocol() {
        if (cbProtocol == null) {
            cbProtocol = new JComboBox<>();
            cbProtocol.setBounds(172, 311, 135, 23);
        }
        return cbProtocol;
    }

    /**
     * The protocol label and combo are visible only while index 1, GSM, is selected. The
     * invalidate and validate calls around the change make the container lay itself out again.
     */
    public void checkProtocol() {
        invalidate();
        if (getCbModem().getSelectedIndex() == 1) {
            getCbProtocol().setVisible(true);
            getLProtocol().setVisible(true);
        } else {
            getCbProtocol().setVisible(false);
            getLProtocol().setVisible(false);
        }
        validate();
    }

}
