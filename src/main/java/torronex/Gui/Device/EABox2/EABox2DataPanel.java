/*
 * Swing panel that shows an EABox2 device's settings (clock, version, identifier, serial number,
 * device address, measuring-period data, baud rate) and reads or writes them over the port. Each
 * button handler copies field values into the device object, builds one or more reader or writer
 * jobs and passes them to BasicReader.startReader with this panel as the listener. Results come
 * back through dataChanged, which reloads the fields via init. Completion comes back through
 * isReady, which re-enables the buttons and saves unless a baud change is in progress. The
 * setBaudMode flag links writeBaud and readBaud with dataChanged and isReady. The three-argument
 * constructor must be followed by initComponents before init, setActive or setInActive run,
 * because those touch components that jbInit creates.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2BaudReader;
import torronex.Device.EABox2.Reader.EABox2DateReader;
import torronex.Device.EABox2.Reader.EABox2IdentifierReader;
import torronex.Device.EABox2.Reader.EABox2IntervallDauerReader;
import torronex.Device.EABox2.Reader.EABox2SerialReader;
import torronex.Device.EABox2.Reader.EABox2VersionNrReader;
import torronex.Device.EABox2.Reader.EABox2ZeitstempelAblageReader;
import torronex.Device.EABox2.Writer.EABox2BaudWriter;
import torronex.Device.EABox2.Writer.EABox2DateWriter;
import torronex.Device.EABox2.Writer.EABox2DeviceAddressWriter;
import torronex.Device.EABox2.Writer.EABox2IdentifierWriter;
import torronex.Device.EABox2.Writer.EABox2IntervallDauerWriter;
import torronex.Device.EABox2.Writer.EABox2SerialWriter;
import torronex.Device.EABox2.Writer.EABox2ZeitstempelAblageWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DateFormatter;

/**
 *  Panel zum Ändern der Geräteeinstellungen.
 */
public class EABox2DataPanel extends DeviceSubPanel implements
                DataChangeListener, ErrorListener, WriteListener,
		ReceiveListener, ReadyListener,
		IDeviceAddressChange, PortOwner{

    /**
     * Created lazily by getJBSetBaud; setActive and setInActive reach it only through that getter,
     * so it exists even if they run first.
     */
    private JButton jBSetBaud;

    private JLabel label;

    /**
     * The selected entry becomes the device's new baud in both writeBaud and readBaud, and init
     * selects the device's current baud here.
     */
    private SelectBaud selectBaud;

    private JPanel panelBaud;

    private JLabel sekundenLabel;

    private JButton jBReadPeriod;

    private JButton jBWritePeriod;

    /**
     * Date field for the first period's timestamp, sharing the formatter df with jFTTime; save and
     * writePeriod cast its value to Date and store its millisecond time on the device.
     */
    private JFormattedTextField jFTErsteMessperiode;

    private JLabel zeitstempel1MessperiodeLabel;

    /**
     * Interval length shown next to the seconds label; init fills it with the device value cast to
     * int, and save and writePeriod read it back with getInt.
     */
    private RTIntField jTFPeriod;

    private JLabel intervalldauerLabel;

    private JPanel panelPeriod;

    /**
     * Message sink for the jobs; it is reset before most jobs start, and write forwards only
     * messages whose source is not an IPortReader.
     */
    private JInfoPanel infoPanel;

    /**
     * Shared bundle for the localized labels and the panel name.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox2.Res");
    int toogle = 0;
    /**
     * Replaced in initComponents by a field bound to df; this plain instance is the one laid out
     * only when jbInit runs from the no-argument constructor.
     */
    JFormattedTextField jFTTime = new JFormattedTextField();
    JLabel jLTime = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton jBReadTime = new JButton();
    JButton jBWrite = new JButton();
    JButton jBPCTime = new JButton();
    JPanel jPVersionNr = new JPanel();
    MyTextField jTFVersionNr = new MyTextField();
    JLabel jLVersionNr = new JLabel();
    JButton jBReadVersionNr = new JButton();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel3 = new JLabel();
    RTTextField jTFIdentifier = new RTTextField(32);
    JButton jBReadIdentifier = new JButton();
    JButton jBWriteIdentifier = new JButton();
    JButton jBReadAll = new JButton();
    JLabel jLabel4 = new JLabel();
    /**
     * Read-only unless Main.getType() is COMSERVER_DEFAULT; its editability decides whether
     * jBWriteIdentifier also writes the serial number.
     */
    MyTextField jTFSerialNr = new MyTextField();
    /**
     * Free text that getDeviceAddress and jBWriteDeviceAddress_actionPerformed parse; it starts as
     * "0".
     */
    MyTextField jTFDeviceAddress = new MyTextField();
    JButton jBWriteDeviceAddress = new JButton();
    JLabel jLabel5 = new JLabel();
    JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
    JFormattedTextField jFTLastPeriod = new JFormattedTextField();
    /**
     * Set only by the three-argument constructor; almost every method dereferences it.
     */
    EABox2Device device = null;
    EABox2DateReader dateReader = null;
    EABox2DateWriter dateWriter = null;
    EABox2VersionNrReader versionNrReader = null;
    EABox2IdentifierReader identifierReader = null;
    EABox2IdentifierWriter identifierWriter = null;
    EABox2SerialReader serialReader = null;
    EABox2SerialWriter serialWriter = null;
    EABox2DeviceAddressWriter addressWriter = null;
    EABox2ZeitstempelAblageReader zeitstempelAblageReader = null;
    EABox2IntervallDauerReader intervallDauerReader = null;
    /**
     * Set true whenever dataChanged handles one of the refresh types.
     */
    boolean readReady = false;
    ActionEvent event = null;
    /**
     * While true, setActive leaves every button disabled; it starts false.
     */
    boolean readAllMode = false;
    IDeviceAddressChange deviceAddressChangeListener = null;
    /**
     * Built in the three-argument constructor from the pattern day.month.year hour:minute:second
     * and shared by both date fields.
     */
    DateFormatter df = null;
    /**
     * Serial text captured by jBWriteIdentifier_actionPerformed when the serial field is editable;
     * writeSerial sends this value, which is null until that has happened.
     */
    String serial = null;
    /**
     * True while a baud write or read is running, so isReady skips save; save, writePeriod,
     * readPeriod and the refresh branch of dataChanged clear it.
     */
    boolean setBaudMode = false;
    /**
     * Optional second panel; the baud-confirmation branch of dataChanged pushes the device baud to
     * it when it is set.
     */
    EABox2InputPanel eaBox2InputPanel =  null;
    private JCheckBox cbSyncTime;


    /**
     * Builds the layout at once without a device or formatter, so init, save and the job methods
     * cannot be used on an instance made this way.
     */
    public EABox2DataPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the device and prepares the date formatter but builds no components; initComponents
     * must be called afterwards.
     */
    public EABox2DataPanel(MainFrame parent, BasicMainPanel panel,
                   EABox2Device device) {
        super(parent,panel,device);
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        setBaudMode = false;
        df = new DateFormatter(format);
        this.device = device;
    }

    /**
     * The order matters: jFTTime is replaced before jbInit so the formatted field is the one added
     * to the time panel, and init comes after jbInit because it uses jTFPeriod, created inside
     * jbInit. The change listener is registered even when building throws.
     */
    @Override
	public void initComponents() {
        try {
            jFTTime = new JFormattedTextField(df);
            jbInit();
            init();
            if(Main.getType() == Main.COMSERVER_DEFAULT)
                jTFSerialNr.setEditable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        device.addChangeListener(this);
    }

    @Override
	public String getPanelName() {
        return res.getString("einstellungen");
    }

    /**
     * Absolute layout: every component gets fixed bounds, and the period and baud groups are
     * appended at the end through their lazy getters.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jLTime.setText(res.getString("aktuelle_zeit_")); //$NON-NLS-1$
        jLTime.setBounds(new Rectangle(7, 8, 137, 21));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(14, 135, 520, 72));
        jPanel1.setLayout(null);
        jBReadTime.setBounds(new Rectangle(362, 40, 134, 20));
        jBReadTime.setText(res.getString("lesen")); //$NON-NLS-1$
        jBReadTime.addActionListener(
                        new EABox2DataPanel_jBReadTime_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(362, 14, 134, 20));
        jBWrite.setText(res.getString("schreiben")); //$NON-NLS-1$
        jBWrite.addActionListener(new EABox2DataPanel_jBWrite_actionAdapter(this));
        jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
        jBPCTime.setText(res.getString("pczeitschreiben")); //$NON-NLS-1$
        jBPCTime.addActionListener(new EABox2DataPanel_jBPCTime_actionAdapter(this));
        jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
        jPVersionNr.setBounds(new Rectangle(14, 13, 520, 52));
        jPVersionNr.setLayout(null);
        jLVersionNr.setText("Version:");
        jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
        jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
        jBReadVersionNr.setText(res.getString("lesen")); //$NON-NLS-1$
        jBReadVersionNr.addActionListener(
                        new EABox2DataPanel_jBReadVersionNr_actionAdapter(this));
        jPanel4.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(14, 71, 520, 58));
        jLabel3.setText(res.getString("kennung_")); //$NON-NLS-1$
        jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
        jBReadIdentifier.setBounds(new Rectangle(362, 31, 134, 20));
        jBReadIdentifier.setText(res.getString("lesen")); //$NON-NLS-1$
        jBReadIdentifier.addActionListener(
                        new EABox2DataPanel_jBReadIdentifier_actionAdapter(this));
        jBWriteIdentifier.setBounds(new Rectangle(362, 5, 134, 20));
        jBWriteIdentifier.setText(res.getString("schreiben")); //$NON-NLS-1$
        jBWriteIdentifier.addActionListener(
                        new EABox2DataPanel_jBWriteIdentifier_actionAdapter(this));
        jLabel4.setText(res.getString("seriennr_")); //$NON-NLS-1$
        jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
        jTFSerialNr.setEditable(false);
        jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
        jTFVersionNr.setEditable(false);
        jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
        jTFDeviceAddress.setText("0");
        jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
        jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 134, 22));
        jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
        jBWriteDeviceAddress.setText(res.getString("schreiben")); //$NON-NLS-1$
        jBWriteDeviceAddress.addActionListener(
                        new EABox2DataPanel_jBWriteDeviceAddress_actionAdapter(this));
        jLabel5.setText(res.getString("geraeteadresse_")); //$NON-NLS-1$
        jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
        jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
        jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
        this.add(jPVersionNr, null);
        this.add(jPanel4);
        this.add(jPanel1);
        jPVersionNr.add(jTFVersionNr, null);
        jPVersionNr.add(jLVersionNr, null);
        jPVersionNr.add(jBReadVersionNr, null);
        jPVersionNr.add(jLabel5, null);
        jPVersionNr.add(jTFDeviceAddress, null);
        jPVersionNr.add(jBWriteDeviceAddress, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jBWriteIdentifier, null);
        jPanel4.add(jBReadIdentifier, null);
        jPanel4.add(jLabel4, null);
        jPanel4.add(jTFSerialNr, null);
        jPanel4.add(jTFIdentifier, null);
        jPanel1.add(jLTime, null);
        jPanel1.add(jFTTime, null);
        jPanel1.add(jBReadTime);
        jPanel1.add(jBWrite, null);
        jPanel1.add(jBPCTime, null);
        jPanel1.add(getCbSyncTime());
        jBReadAll.setText(res.getString("alles_lesen")); //$NON-NLS-1$
        jBReadAll.setBounds(379, 325, 134, 20);
        add(jBReadAll);
        jBReadAll.addActionListener(new EABox2DataPanel_jBReadAll_actionAdapter(this));
        // These getters create the info, period and baud groups; after them jTFPeriod,
        // jBReadPeriod, jBWritePeriod and jBSetBaud all exist.
        add(getInfoPanel());
        add(getPanelPeriod());
        add(getPanelBaud());
    }

    /** Initialisiere die Felder. */
    public void init() {
        // Copies every device value into the widgets between invalidate and validate; dataChanged
        // calls it after each refresh-type change, so it must not trigger device jobs itself.
        this.invalidate();
        // Device times are milliseconds and are wrapped in Date so the formatted fields can
        // display them.
        jFTTime.setValue(new Date(device.getTime()));
        getJFTErsteMessperiode().setValue(new Date(device.getZeitstempelAblage()));
        jTFVersionNr.setText(""+device.getVersion());
        jTFIdentifier.setText(device.getIdentifier());
        jTFSerialNr.setText(device.getSerialNr());
	jTFDeviceAddress.setText(""+device.getDeviceAddress());
        // The cast truncates the device's interval to an int before display.
        jTFPeriod.setValue((int)device.getIntervallDauer());
        getSelectBaud().select(device.getBaud());
        getCbSyncTime().setSelected(device.isSyncTime());
        this.validate();
    }

    public void setDeviceAddress(int deviceAddress) {
	jTFDeviceAddress.setText(""+deviceAddress);
    }

    public void setBaud(int baud) {
	getSelectBaud().select(baud);
    }

    /**
     * Callback for IDeviceAddressChange; like setDeviceAddress it only updates the text and sends
     * nothing to the device.
     */
    public void changeDeviceAddress(int address) {
	jTFDeviceAddress.setText(""+address);
    }

    /**
     * Copies the editable fields back to the device and persists it. Only device.save is guarded;
     * a version text that is not an integer makes parseInt throw before any value is stored. It
     * also clears setBaudMode.
     */
    public void save() {
	setBaudMode = false;
        device.setVersion(Integer.parseInt(jTFVersionNr.getText()));
        device.setIdentifier(jTFIdentifier.getText());
        device.setIntervallDauer(jTFPeriod.getInt());
        Date d = (Date)getJFTErsteMessperiode().getValue();
        // The timestamp is stored as milliseconds taken from the Date in the field.
        device.setZeitstempelAblage(d.getTime());
        device.setSyncTime(getCbSyncTime().isSelected());
        try {
            device.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener() {
        if(device!=null)
            device.removeChangeListener(this);
    }

    /**
     * Dispatches on the change type. The first group of codes reloads the fields. Code 1324
     * reopens the port at the new baud and reads it back. Code 324 propagates the confirmed baud
     * and saves. The panel is re-enabled after every code, including ones not listed.
     */
    public void dataChanged(Object source, int type) {
        if(type==38 ||
           type==35 ||
           type==37 ||
           type==20 ||
           type==1 ||
           type==249 || type==249) {
	    setBaudMode = false;
            readReady = true;
            // The listener receives the address parsed from the text field before init reloads the
            // fields from the device.
            if(type==37 &&
	       deviceAddressChangeListener != null)
		deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
            init();
        } else if(type==1324) {
		// The port is closed, the thread waits one second, the device's baud is switched to the
		// newly set baud, the port is reopened and readBaud checks the device at that rate; the
		// sleep blocks whichever thread delivers this change.
		device.close(this);
                try { Thread.sleep(1000); }
                catch (InterruptedException e) { e.printStackTrace(); }
		device.setBaud(device.getNewBaud());
		device.open(this);
		readBaud();
	} else if(type==324) {
	    try {
                // Runs after a baud read or write succeeded; the save is guarded so a failure only
                // prints a stack trace.
                if(getEABox2InputPanel() != null)
                    getEABox2InputPanel().setBaud(device.getBaud());
                device.save();
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	}
        panel.setActive();
    }

    /**
     * Parses the address field, falling back to 0 on bad text: "12" gives 12, "ab" or an empty
     * field gives 0 with a printed stack trace.
     */
    public int getDeviceAddress() {
	int ret =  0;
        try { ret = Integer.parseInt(jTFDeviceAddress.getText()); }
        catch(NumberFormatException ex1) {
	    ex1.printStackTrace();
	    ret = 0;
	}
	return ret;
    }

    public void setDeviceAddressChangeListener(
					IDeviceAddressChange deviceAddressChangeListener) {
	this.deviceAddressChangeListener = deviceAddressChangeListener;
    }

    /**
     * Reports the message like write and then re-enables the panel so the user can retry.
     */
    public void writeError(Object source, int errorCode, String msg) {
        write(source, msg);
        panel.setActive();
    }

    /**
     * Messages whose source is an IPortReader are dropped; all others go to the info panel.
     */
    public void write(Object source, String msg) {
        if (!(source instanceof IPortReader))
            infoPanel.write(msg);
    }

    /**
     * Only a null buffer is reported, as an error with code 0; non-null data is ignored here.
     */
    public void receive(byte[] newData) {
        try {
            if (newData == null)
                writeError(this, 0, "no data"); //$NON-NLS-1$
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disables every action button, including the lazily created baud button, while a job runs.
     */
    public void setInActive() {
        jBPCTime.setEnabled(false);
        jBReadTime.setEnabled(false);
        jBWrite.setEnabled(false);
        jBReadVersionNr.setEnabled(false);
        jBReadIdentifier.setEnabled(false);
        jBWriteIdentifier.setEnabled(false);
        jBReadAll.setEnabled(false);
        jBReadPeriod.setEnabled(false);
        jBWritePeriod.setEnabled(false);
        jBWriteDeviceAddress.setEnabled(false);
        getJBSetBaud().setEnabled(false);
    }

    /**
     * Read buttons are always re-enabled, while write buttons follow Main.canWrite; nothing
     * changes while readAllMode is true.
     */
    public void setActive() {
        if(!readAllMode) {
            jBPCTime.setEnabled(Main.canWrite());
            jBReadTime.setEnabled(true);
            jBWrite.setEnabled(Main.canWrite());
            jBReadVersionNr.setEnabled(true);
            jBReadIdentifier.setEnabled(true);
            jBWriteIdentifier.setEnabled(Main.canWrite());
            jBReadPeriod.setEnabled(true);
            jBWritePeriod.setEnabled(Main.canWrite());
            jBReadAll.setEnabled(true);
            jBWriteDeviceAddress.setEnabled(Main.canWrite());
            getJBSetBaud().setEnabled(Main.canWrite());
        }
    }

    /**
     * Clears earlier messages and starts a single date reader; the result arrives through
     * dataChanged.
     */
    public void jBReadTime_actionPerformed(ActionEvent e) {
        panel.setInActive();
        infoPanel.reset();
        dateReader = new EABox2DateReader(device);
        BasicReader.startReader(this, this, dateReader);
    }

    /**
     * The edited time is stored on the device before the writer is created from it; the field's
     * value is cast to Date.
     */
    public void jBWrite_actionPerformed(ActionEvent e) {
        panel.setInActive();
        Date d = null;
            d = (Date)jFTTime.getValue();
        device.setTime(d.getTime());
        infoPanel.reset();
        dateWriter = new EABox2DateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
    }

    /**
     * Uses the PC clock both for the device and for the display; the two currentTimeMillis calls
     * may differ by a few milliseconds.
     */
    public void jBPCTime_actionPerformed(ActionEvent e) {
        panel.setInActive();
        device.setTime(System.currentTimeMillis());
        jFTTime.setValue(new Date(System.currentTimeMillis()));
        infoPanel.reset();
        dateWriter = new EABox2DateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
    }

    public void jBReadVersionNr_actionPerformed(ActionEvent e) {
        panel.setInActive();
        infoPanel.reset();
        versionNrReader = new EABox2VersionNrReader(device);
        BasicReader.startReader(this, this, versionNrReader);
    }

    /**
     * Calls save first, so the identifier and the other edited values are stored on the device
     * before the writers run; both writers then go to the reader as one list.
     */
    public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
        save();
        identifierWriter = new EABox2IdentifierWriter(device);
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        list.add(identifierWriter);
        if (jTFSerialNr.isEditable()) {
            serial = jTFSerialNr.getText();
            device.setSerialNr(serial);
            serialWriter = new EABox2SerialWriter(device);
            list.add(serialWriter);
        }
        BasicReader.startReader(this, this, this, list);
    }

    /**
     * Single-writer variant that takes the identifier straight from the text field without calling
     * save.
     */
    public void writeIdentifier() {
        panel.setInActive();
        device.setIdentifier(jTFIdentifier.getText());
        identifierWriter = new EABox2IdentifierWriter(device);
        BasicReader.startReader(this, this, identifierWriter);
    }

    /**
     * Sends the value held in the serial field of this class, which
     * jBWriteIdentifier_actionPerformed sets, not the current text of the serial field.
     */
    public void writeSerial() {
        panel.setInActive();
        device.setSerialNr(serial);
        serialWriter = new EABox2SerialWriter(device);
         BasicReader.startReader(this, this, serialWriter);
    }

    /**
     * Reads identifier and serial number in one list, in that order.
     */
    public void jBReadIdentifier_actionPerformed(ActionEvent e) {
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        identifierReader = new EABox2IdentifierReader(device);
        list.add(identifierReader);
        serialReader = new EABox2SerialReader(device);
        list.add(serialReader);
        BasicReader.startReader(this, this, this, list);
    }

    /**
     * Runs six readers in one list: identifier, serial, version, clock, first-period timestamp and
     * interval length; each result reaches the fields through dataChanged.
     */
    public void jBReadAll_actionPerformed(ActionEvent e) {
        event = e;
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        identifierReader = new EABox2IdentifierReader(device);
        list.add(identifierReader);
        serialReader = new EABox2SerialReader(device);
        list.add(serialReader);
        versionNrReader = new EABox2VersionNrReader(device);
        list.add(versionNrReader);
        dateReader = new EABox2DateReader(device);
        list.add(dateReader);
        zeitstempelAblageReader = new EABox2ZeitstempelAblageReader(device);
        list.add(zeitstempelAblageReader);
        intervallDauerReader = new EABox2IntervallDauerReader(device);
        list.add(intervallDauerReader);
        BasicReader.startReader(this, this, this, list);
    }

    public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
        char address;
        try {
            // Short parsing and the char cast turn "5" into char 5, while "-1" wraps to char
            // 65535; text that is not a short returns here before the panel is disabled.
            address = (char)Short.parseShort(jTFDeviceAddress.getText());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return;
        }
        panel.setInActive();
        infoPanel.reset();
            addressWriter = new EABox2DeviceAddressWriter(device, address);

        BasicReader.startReader(this, this, addressWriter);
    }

    /**
     * Called when a job list finishes: re-enables the panel and saves, except during a baud
     * change, where the 324 branch of dataChanged saves instead.
     */
    public void isReady(Object object) {
        panel.setActive();
	if(!setBaudMode) {
	    save();
        }
    }
    /**
     * This method initializes infoPanel
     *
     * @return torronex.Gui.Common.JInfoPanel
     */
    protected JInfoPanel getInfoPanel() {
            // Created on first use with a fixed position at the bottom of the panel; later calls
            // return the same instance.
            if(infoPanel == null) {
                    infoPanel = JInfoPanel.create();
                    infoPanel.setBounds(14, 351, 505, 98);
            }
            return infoPanel;
    }
    /**
     * This method initializes panelPeriod
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getPanelPeriod() {
            // The children are created through their own getters on the first call, so this panel
            // and its fields appear together.
            if(panelPeriod == null) {
                    panelPeriod = new JPanel();
                    panelPeriod.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
                    panelPeriod.setLayout(null);
                    panelPeriod.setBounds(14, 213, 520, 61);
                    panelPeriod.add(getIntervalldauerLabel());
                    panelPeriod.add(getJTFPeriod());
                    panelPeriod.add(getZeitstempel1MessperiodeLabel());
                    panelPeriod.add(getJFTErsteMessperiode());
                    panelPeriod.add(getJBWritePeriod());
                    panelPeriod.add(getJBReadPeriod());
                    panelPeriod.add(getSekundenLabel());
            }
            return panelPeriod;
    }
    /**
     * This method initializes intervalldauerLabel
     *
     * @return javax.swing.JLabel
     */
    protected JLabel getIntervalldauerLabel() {
            if(intervalldauerLabel == null) {
                    intervalldauerLabel = new JLabel();
                    intervalldauerLabel.setText("Intervalldauer:");
                    intervalldauerLabel.setBounds(214, 10, 97, 16);
            }
            return intervalldauerLabel;
    }
    /**
     * This method initializes jTFPeriod
     *
     * @return torronex.Gui.Common.RTIntField
     */
    protected RTIntField getJTFPeriod() {
            if(jTFPeriod == null) {
                    jTFPeriod = new RTIntField();
                    jTFPeriod.setBounds(214, 33, 47, 20);
            }
            return jTFPeriod;
    }
    /**
     * This method initializes zeitstempel1MessperiodeLabel
     *
     * @return javax.swing.JLabel
     */
    protected JLabel getZeitstempel1MessperiodeLabel() {
            if(zeitstempel1MessperiodeLabel == null) {
                    zeitstempel1MessperiodeLabel = new JLabel();
                    zeitstempel1MessperiodeLabel.setText("Zeitstempel 1. Messperiode:");
                    zeitstempel1MessperiodeLabel.setBounds(10, 10, 171, 16);
            }
            return zeitstempel1MessperiodeLabel;
    }
    /**
     * This method initializes jFTErsteMessperiode
     *
     * @return javax.swing.JFormattedTextField
     */
    protected JFormattedTextField getJFTErsteMessperiode() {
            if(jFTErsteMessperiode == null) {
                    // Bound to df, which the three-argument constructor has set before jbInit
                    // reaches this getter.
                    jFTErsteMessperiode = new JFormattedTextField(df);
                    jFTErsteMessperiode.setBounds(10, 33, 143, 20);
            }
            return jFTErsteMessperiode;
    }
    /**
     * This method initializes jBWritePeriod
     *
     * @return javax.swing.JButton
     */
    protected JButton getJBWritePeriod() {
            if(jBWritePeriod == null) {
                    jBWritePeriod = new JButton();
                    // The button starts writePeriod, which sends timestamp and interval in one job
                    // list.
                    jBWritePeriod.addActionListener(new JBWritePeriodActionListener());
                    jBWritePeriod.setText("Schreiben");
                    jBWritePeriod.setBounds(362, 5, 134, 20);
            }
            return jBWritePeriod;
    }
    /**
     * This method initializes jBReadPeriod
     *
     * @return javax.swing.JButton
     */
    protected JButton getJBReadPeriod() {
            if(jBReadPeriod == null) {
                    jBReadPeriod = new JButton();
                    jBReadPeriod.addActionListener(new JBReadPeriodActionListener());
                    jBReadPeriod.setText("Lesen");
                    jBReadPeriod.setBounds(362, 32, 134, 20);
            }
            return jBReadPeriod;
    }

    /**
     * Routes the period write button to writePeriod.
     */
    private class JBWritePeriodActionListener
            implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            writePeriod();
        }
    }

    /**
     * Routes the period read button to readPeriod.
     */
    private class JBReadPeriodActionListener
            implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            readPeriod();
        }
    }

    /**
     * Routes the baud button to writeBaud.
     */
    private class JBSetBaudActionListener
            implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            writeBaud();
        }
    }

    /**
     * Starts the baud change: the flag keeps isReady from saving, and the selected baud becomes
     * the device's new baud before the writer runs. On success the 1324 branch of dataChanged
     * reopens the port at that baud.
     */
    public void writeBaud() {
        setBaudMode = true;
        panel.setInActive();
	device.setNewBaud(getSelectBaud().getSelected());
        infoPanel.reset();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        EABox2BaudWriter baudWriter = new EABox2BaudWriter(device);
        list.add(baudWriter);
        BasicReader.startReader(this, this, this, list);
    }


    /**
     * Checks the device at the new baud after the port reopens; the flag again keeps isReady from
     * saving before the 324 branch of dataChanged confirms.
     */
    public void readBaud() {
        setBaudMode = true;
        panel.setInActive();
	device.setNewBaud(getSelectBaud().getSelected());
        infoPanel.reset();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        EABox2BaudReader baudReader = new EABox2BaudReader(device);
        // The reader's try count is limited to 1.
        baudReader.setTryCount(1);
        list.add(baudReader);
        BasicReader.startReader(this, this, this, list);
    }
    /**
     * Methode sorgt dafür, dass die Messperiodendaten auf dem Device gespeichert werden.
     */
    public void writePeriod() {
        setBaudMode = false;
        panel.setInActive();
        Date d = null;
        d = (Date)getJFTErsteMessperiode().getValue();
        // Both values are stored on the device before the writers are built; the list sends the
        // timestamp before the interval.
        device.setZeitstempelAblage(d.getTime());
        device.setIntervallDauer(jTFPeriod.getInt());
        infoPanel.reset();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        EABox2ZeitstempelAblageWriter zeitstempelAblageWriter = new EABox2ZeitstempelAblageWriter(device);
        list.add(zeitstempelAblageWriter);
        EABox2IntervallDauerWriter intervallDauerWriter = new EABox2IntervallDauerWriter(device);
        list.add(intervallDauerWriter);
        BasicReader.startReader(this, this, this, list);
    }
    /**
     * Methode liest die Messperiodendaten vom Device.
     */
    public void readPeriod() {
        setBaudMode = false;
        panel.setInActive();
        infoPanel.reset();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        // Same two values as writePeriod, read in the same order.
        zeitstempelAblageReader = new EABox2ZeitstempelAblageReader(device);
        list.add(zeitstempelAblageReader);
        intervallDauerReader = new EABox2IntervallDauerReader(device);
        list.add(intervallDauerReader);
        BasicReader.startReader(this, this, this, list);
    }
    /**
     * This method initializes sekundenLabel
     *
     * @return javax.swing.JLabel
     */
    protected JLabel getSekundenLabel() {
            if(sekundenLabel == null) {
                    sekundenLabel = new JLabel();
                    sekundenLabel.setText("Sekunden");
                    sekundenLabel.setBounds(267, 35, 74, 16);
            }
            return sekundenLabel;
    }
    /**
     * This method initializes panelBaud
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getPanelBaud() {
            if(panelBaud == null) {
                    panelBaud = new JPanel();
                    panelBaud.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
                    panelBaud.setLayout(null);
                    // Sits between the period group and the read-all button in the fixed layout.
                    panelBaud.setBounds(14, 280, 520, 39);
                    panelBaud.add(getSelectBaud());
                    panelBaud.add(getLabel());
                    panelBaud.add(getJBSetBaud());
            }
            return panelBaud;
    }
    /**
     * This method initializes selectBaud
     *
     * @return torronex.Gui.Common.SelectBaud
     */
    protected SelectBaud getSelectBaud() {
            if(selectBaud == null) {
                    // The selector is built with the EABox2 type; its selection feeds writeBaud
                    // and readBaud.
                    selectBaud = new SelectBaud(SelectBaud.TYPE_EABOX2);
                    selectBaud.setBounds(172, 8, 81, 25);
            }
            return selectBaud;
    }
    /**
     * This method initializes label
     *
     * @return javax.swing.JLabel
     */
    protected JLabel getLabel() {
            if(label == null) {
                    label = new JLabel();
                    label.setText("Baudrate \u00e4ndern:");
                    label.setBounds(10, 12, 128, 16);
            }
            return label;
    }
    /**
     * This method initializes jBSetBaud
     *
     * @return javax.swing.JButton
     */
    protected JButton getJBSetBaud() {
            if(jBSetBaud == null) {
                    jBSetBaud = new JButton();
                    jBSetBaud.addActionListener(new JBSetBaudActionListener());
                    jBSetBaud.setText("Schreiben");
                    jBSetBaud.setBounds(362, 10, 134, 20);
            }
            return jBSetBaud;
    }

	public String getOwnerName() {
		return null;
	}

    /**
     * The linked input panel, or null; only dataChanged reads it.
     */
    public EABox2InputPanel getEABox2InputPanel() {
        return eaBox2InputPanel;
    }

    public void setEABox2InputPanel(EABox2InputPanel eaBox2InputPanel) {
        this.eaBox2InputPanel = eaBox2InputPanel;
    }

	/**
	 * Created on first use; init loads it from device.isSyncTime and save writes it back with
	 * setSyncTime.
	 */
	protected JCheckBox getCbSyncTime() {
		if (cbSyncTime == null) {
			cbSyncTime = new JCheckBox("Zeitsynchronisation");
			cbSyncTime.setBounds(202, 39, 134, 23);
		}
		return cbSyncTime;
	}
}


/**
 * Adapter that forwards the read-time button's event to the panel; the adapters below follow the
 * same pattern, one per button built in jbInit.
 */
class EABox2DataPanel_jBReadTime_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBReadTime_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadTime_actionPerformed(e);
    }
}

class EABox2DataPanel_jBWrite_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBWrite_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}

class EABox2DataPanel_jBPCTime_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBPCTime_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBPCTime_actionPerformed(e);
    }
}

class EABox2DataPanel_jBReadVersionNr_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBReadVersionNr_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadVersionNr_actionPerformed(e);
    }
}

class EABox2DataPanel_jBReadIdentifier_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBReadIdentifier_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadIdentifier_actionPerformed(e);
    }
}

class EABox2DataPanel_jBWriteIdentifier_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBWriteIdentifier_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWriteIdentifier_actionPerformed(e);
    }
}

class EABox2DataPanel_jBReadAll_actionAdapter implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBReadAll_actionAdapter(EABox2DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadAll_actionPerformed(e);
    }
}



/**
 * Forwards the address-write button; parsing and the early return for bad text happen in the panel
 * method.
 */
class EABox2DataPanel_jBWriteDeviceAddress_actionAdapter
        implements ActionListener {
    private EABox2DataPanel adaptee;

    EABox2DataPanel_jBWriteDeviceAddress_actionAdapter(EABox2DataPanel
            adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWriteDeviceAddress_actionPerformed(e);
    }
}
