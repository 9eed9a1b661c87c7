/*
 * Swing panel for an MSL device that shows its time, first and last period dates, version number,
 * identifier, serial number and address, and starts reader and writer jobs that exchange these
 * values with the hardware. Each button handler clears the info panel, builds a reader or writer
 * around the shared device object, passes it to BasicReader.startReader with this panel as
 * listener, and disables the owning panel's buttons. When the device reports a change through
 * dataChanged, init reloads every field from the device and panel.setActive is called.
 * initComponents must follow the constructor that takes a device, because it creates the date
 * fields, lays out the widgets and registers the change listener.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLDateReader;
import torronex.Device.MSL.Reader.MSLFirstPeriodReader;
import torronex.Device.MSL.Reader.MSLIdentifierReader;
import torronex.Device.MSL.Reader.MSLLastPeriodReader;
import torronex.Device.MSL.Reader.MSLVersionNrReader;
import torronex.Device.MSL.Writer.MSLAddressWriter;
import torronex.Device.MSL.Writer.MSLDateWriter;
import torronex.Device.MSL.Writer.MSLDelPeriodWriter;
import torronex.Device.MSL.Writer.MSLIdentifierWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class MSLDataPanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener, IDeviceAddressChange
{
    private JCheckBox zeitsynchronisationCheckBox;
    private JInfoPanel infoPanel;

    /**
     * Shared model: handlers copy GUI values into it before starting a writer, and init copies its
     * values back into the fields.
     */
    MSLDevice device = null;
    MSLDateReader dateReader = null;
    MSLDateWriter dateWriter = null;
    MSLFirstPeriodReader firstPeriodReader = null;
    MSLLastPeriodReader lastPeriodReader = null;
    MSLVersionNrReader versionNrReader = null;
    MSLDelPeriodWriter delPeriodWriter = null;
    MSLIdentifierReader identifierReader = null;
    MSLIdentifierWriter identifierWriter = null;
    MSLAddressWriter addressWriter = null;

    /**
     * Set to true by dataChanged whenever one of the handled change types arrives.
     */
    boolean readReady = false;

    ActionEvent event = null;
    /**
     * True while the batch started by Read All runs; setActive leaves every button disabled while
     * it is set, and isReady clears it.
     */
    boolean readAllMode = false;

    /**
     * Receives the parsed address after a CHANGE_ADDRESS event; while null, no one is notified.
     */
    IDeviceAddressChange deviceAddressChangeListener = null;

    /**
     * Loaded once for all instances; every label text except the version label and the checkbox
     * label comes from this bundle.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

    /**
     * Builds the layout at once but leaves device null and does not call init, so the fields keep
     * their default contents.
     */
    public MSLDataPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Does not build the UI; initComponents has to be called afterwards to lay out, fill and
     * register the panel.
     */
    public MSLDataPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device)
    {
        super(frame, panel, device);
        this.device = device;
    }

    /** Set up all components. */
    public void initComponents()
    {
        try
        {
            // The address can only be shown here: the write button is hidden and the field
            // read-only, so the address changes only through init or changeDeviceAddress.
            jBWriteDeviceAddress.setVisible(false);
            jTFDeviceAddress.setEditable(false);

            DateFormat format;
            DateFormatter df;
            // Replaces the plain field created by the field initializer with one showing
            // day.month.year and hours:minutes:seconds; this must happen before jbInit so that the
            // formatted instance is the one added to the layout.
            format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            df = new DateFormatter(format);
            jFTTime = new JFormattedTextField(df);

            DateFormat formatP;
            DateFormatter dfP;
            formatP = new SimpleDateFormat("dd.MM.yyyy");
            dfP = new DateFormatter(formatP);
            // The period fields show only the date; each field gets its own format and formatter
            // instance.
            jFTFirstPeriod = new JFormattedTextField(dfP);

            DateFormat formatP2;
            DateFormatter dfP2;
            formatP2 = new SimpleDateFormat("dd.MM.yyyy");
            dfP2 = new DateFormatter(formatP2);
            jFTLastPeriod = new JFormattedTextField(dfP2);

            // jbInit positions and adds the components first, then init fills them from the
            // device.
            jbInit();
            init();

            // In the two ComServer run types the sync checkbox is hidden, but init still loads its
            // state and save still stores it.
            if(Main.getType() == Main.COMSERVER_CAMPING || Main.getType() == Main.COMSERVER_WEB)
            {
                zeitsynchronisationCheckBox.setVisible(false);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Registered after the try block, so the panel receives device changes even if layout
        // setup threw.
        device.addChangeListener(this);
    }

    public String getPanelName()
    {
        return res.getString("einstellungen");
    }

    private void jbInit() throws Exception
    {
        // Null layout: every component is placed by absolute setBounds rectangles, so moving one
        // means adjusting neighbouring rectangles by hand.
        this.setLayout(null);
        jLTime.setText(res.getString("aktuellezeit"));
        jLTime.setBounds(new Rectangle(7, 8, 137, 21));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
        jPanel1.setLayout(null);
        jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
        jBReadTime.setText(res.getString("lesen"));
        // Each button gets its own adapter class whose only job is to forward the click to the
        // matching *_actionPerformed method.
        jBReadTime.addActionListener(new MSLDataPanel_jBReadTime_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new MSLDataPanel_jBWrite_actionAdapter(this));
        jPanel2.setLayout(null);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(14, 8, 288, 65));
        jLabel1.setText(res.getString("ersterperiodenwert"));
        jLabel1.setBounds(new Rectangle(7, 5, 138, 19));
        jBReadFirstPeriod.setBounds(new Rectangle(123, 35, 116, 20));
        jBReadFirstPeriod.setText(res.getString("lesen"));
        jBReadFirstPeriod.addActionListener(new MSLDataPanel_jBReadFirstPeriod_actionAdapter(this));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBounds(new Rectangle(14, 75, 289, 65));
        jPanel3.setLayout(null);
        jLabel2.setText(res.getString("letzterperiodenwert"));
        jLabel2.setBounds(new Rectangle(7, 7, 125, 14));
        jBReadLastPeriod.setBounds(new Rectangle(123, 32, 114, 20));
        jBReadLastPeriod.setText(res.getString("lesen"));
        jBReadLastPeriod.addActionListener(new MSLDataPanel_jBReadLastPeriod_actionAdapter(this));
        jBPCTime.setBounds(new Rectangle(188, 14, 134, 20));
        jBPCTime.setText(res.getString("pczeitschreiben"));
        jBPCTime.addActionListener(new MSLDataPanel_jBPCTime_actionAdapter(this));
        jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
        jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
        jPVersionNr.setLayout(null);
        jLVersionNr.setText("Version:");
        jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
        jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
        jBReadVersionNr.setText(res.getString("lesen"));
        jBReadVersionNr.addActionListener(new MSLDataPanel_jBReadVersionNr_actionAdapter(this));
        jPPeriod.setLayout(null);
        jPPeriod.setBorder(titledBorder1);
        jPPeriod.setBounds(new Rectangle(14, 230, 505, 147));
        jBDelPeriod.setBounds(new Rectangle(355, 22, 137, 20));
        jBDelPeriod.setText(res.getString("alle_loeschen"));
        jBDelPeriod.addActionListener(new MSLDataPanel_jBDelPeriod_actionAdapter(this));
        jPanel4.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
        jLabel3.setText(res.getString("kennung"));
        jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
        jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
        jBReadIdentifier.setText(res.getString("lesen"));
        jBReadIdentifier.addActionListener(new MSLDataPanel_jBReadIdentifier_actionAdapter(this));
        jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
        jBWriteIdentifier.setText(res.getString("schreiben"));
        jBWriteIdentifier.addActionListener(new MSLDataPanel_jBWriteIdentifier_actionAdapter(this));
        jBReadAll.setBounds(new Rectangle(356, 116, 134, 20));
        jBReadAll.setText(res.getString("alles_lesen"));
        jBReadAll.addActionListener(new MSLDataPanel_jBReadAll_actionAdapter(this));
        jLabel4.setText(res.getString("seriennr"));
        jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
        jTFSerialNr.setEditable(false);
        jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
        jTFVersionNr.setEditable(false);
        jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
        jTFDeviceAddress.setText("0");
        jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
        jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
        jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
        jBWriteDeviceAddress.setText(res.getString("schreiben"));
        jBWriteDeviceAddress.addActionListener(new MSLDataPanel_jBWriteDeviceAddress_actionAdapter(this));
        jLabel5.setText(res.getString("geraeteadresse"));
        jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
        jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
        jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
        jFTLastPeriod.setBounds(new Rectangle(9, 32, 100, 21));
        jFTFirstPeriod.setBounds(new Rectangle(5, 35, 100, 19));
        this.add(jPVersionNr, null);
        this.add(jPanel4, null);
        this.add(jPanel1, null);
        this.add(jPPeriod, null);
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
        jPanel1.add(jBReadTime, null);
        jPanel1.add(jBWrite, null);
        jPanel1.add(jBPCTime);

        // Its label is fixed text, not taken from the resource bundle.
        zeitsynchronisationCheckBox = new JCheckBox();
        zeitsynchronisationCheckBox.setText("Zeitsynchronisation");
        zeitsynchronisationCheckBox.setBounds(188, 46, 151, 20);
        jPanel1.add(zeitsynchronisationCheckBox);

        jPPeriod.add(jPanel3, null);
        jPPeriod.add(jBDelPeriod, null);
        jPPeriod.add(jBReadAll, null);
        jPPeriod.add(jPanel2, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(jBReadLastPeriod, null);
        jPanel3.add(jFTLastPeriod, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jFTFirstPeriod, null);
        jPanel2.add(jBReadFirstPeriod, null);

        // The info panel at the bottom shows the messages passed to write; handlers clear it
        // before each job.
        infoPanel = JInfoPanel.create();
        infoPanel.setBounds(14, 388, 505, 93);
        this.add(infoPanel);
    }

    /** Initialize components to its start value.  */
    public void init()
    {
        // invalidate and validate bracket the updates so the panel is laid out again once after
        // all fields change.
        this.invalidate();
        // Device times are milliseconds since the epoch turned into Date; a value of 0, as set
        // after deleting periods, shows the epoch start.
        jFTTime.setValue(new Date(device.getTime()));
        jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
        jTFVersionNr.setText("" + device.getVersionNr());
        jTFIdentifier.setText(device.getIdentifier());
        jTFSerialNr.setText(device.getSerialNr());
        jTFDeviceAddress.setText("" + device.getDeviceAddress());
        zeitsynchronisationCheckBox.setSelected(device.isSyncTime());
        jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
        this.validate();
    }

    /**
     * Only updates the text field; the device object is not changed.
     */
    public void changeDeviceAddress(int address)
    {
        jTFDeviceAddress.setText("" + address);
    }

    /**
     * Save data in GUI to device
     */
    public void save()
    {
        // Copies time, version number, identifier and sync flag into the device; periods and
        // address are not saved. A null time value makes d.getTime() throw, and non-numeric
        // version text makes parseInt throw NumberFormatException.
        Date d = null;
        d = (Date) jFTTime.getValue();
        device.setTime(d.getTime());

        device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
        device.setIdentifier(jTFIdentifier.getText());

        device.setSyncTime(zeitsynchronisationCheckBox.isSelected());
    }

    public void removeListener()
    {
        if(device != null) device.removeChangeListener(this);
    }

    /**
     * Only the seven listed change types are handled; any other type is ignored. init runs on a
     * newly started thread instead of the caller's thread, and panel.setActive re-enables the
     * buttons afterwards.
     */
    public synchronized void dataChanged(Object source, int type)
    {
        if(type == MSLDevice.CHANGE_TIME || type == MSLDevice.CHANGE_VERSIONNR || type == MSLDevice.CHANGE_IDENTIFIER || type == MSLDevice.CHANGE_FIRSTPERIOD ||
           type == MSLDevice.CHANGE_LASTPERIOD || type == MSLDevice.CHANGE_DEL_PERIOD || type == MSLDevice.CHANGE_ADDRESS)
        {
            Thread t = new Thread()
            {
                public void run()
                {
                    init();
                }
            };
            t.start();

            panel.setActive();

            readReady = true;
            // After a delete, both period values in the device are set to 0.
            if(type == MSLDevice.CHANGE_DEL_PERIOD)
            {
                device.setLastPeriod(0);
                device.setFirstPeriod(0);
            }
            else if(type == MSLDevice.CHANGE_ADDRESS && deviceAddressChangeListener != null)
            {
                deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
            }
        }
    }

    public int getDeviceAddress()
    {
        // Returns the number in the address field. For example "12" gives 12, while "" or "x"
        // prints the stack trace and gives 0.
        int ret = 0;
        try
        {
            ret = Integer.parseInt(jTFDeviceAddress.getText());
        }
        catch(NumberFormatException ex)
        {
            ex.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener)
    {
        this.deviceAddressChangeListener = deviceAddressChangeListener;
    }

    /**
     * Shows the error text through write, which drops it if the source is an IPortReader, then
     * re-enables the buttons through panel.setActive.
     */
    public void writeError(Object source, int type, String text)
    {
        write(source, text);
        panel.setActive();
    }

    int toogle = 0;
    /**
     * Default instances; jFTTime, jFTFirstPeriod and jFTLastPeriod are replaced by formatted
     * fields in initComponents before the layout adds them.
     */
    javax.swing.JFormattedTextField jFTTime = new JFormattedTextField();
    JLabel jLTime = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton jBReadTime = new JButton();
    JButton jBWrite = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
    JButton jBReadFirstPeriod = new JButton();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel2 = new JLabel();
    javax.swing.JFormattedTextField jFTLastPeriod = new JFormattedTextField();
    JButton jBReadLastPeriod = new JButton();
    JButton jBPCTime = new JButton();
    JPanel jPVersionNr = new JPanel();
    MyTextField jTFVersionNr = new MyTextField();
    JLabel jLVersionNr = new JLabel();
    JButton jBReadVersionNr = new JButton();
    JPanel jPPeriod = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JButton jBDelPeriod = new JButton();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel3 = new JLabel();
    RTTextField jTFIdentifier = new RTTextField(32);
    JButton jBReadIdentifier = new JButton();
    JButton jBWriteIdentifier = new JButton();
    JButton jBReadAll = new JButton();
    JLabel jLabel4 = new JLabel();
    MyTextField jTFSerialNr = new MyTextField();
    MyTextField jTFDeviceAddress = new MyTextField();
    JButton jBWriteDeviceAddress = new JButton();
    JLabel jLabel5 = new JLabel();


    /**
     * Messages whose source is an IPortReader are dropped; every other message goes to the info
     * panel.
     */
    public void write(Object source, String text)
    {
        if(!(source instanceof IPortReader))
        {
            infoPanel.write(text);
        }
    }

    /**
     * Reacts only to null data by reporting "no data" through writeError; non-null data is ignored
     * here.
     */
    public void receive(byte[] data)
    {
        try
        {
            if(data == null)
            {
                writeError(this, 0, "no data");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /** set buttons not active */
    public void setInActive()
    {
        // Disables all eleven buttons; text fields and the sync checkbox stay usable.
        jBPCTime.setEnabled(false);
        jBReadFirstPeriod.setEnabled(false);
        jBReadLastPeriod.setEnabled(false);
        jBReadTime.setEnabled(false);
        jBWrite.setEnabled(false);
        jBReadVersionNr.setEnabled(false);
        jBDelPeriod.setEnabled(false);
        jBReadIdentifier.setEnabled(false);
        jBWriteIdentifier.setEnabled(false);
        jBReadAll.setEnabled(false);
        jBWriteDeviceAddress.setEnabled(false);
    }

    /** Set buttons active. */
    public void setActive()
    {
        // Does nothing while readAllMode is set. Read buttons are always enabled, while write,
        // PC-time, delete and address buttons follow Main.canWrite.
        if(!readAllMode)
        {
            jBPCTime.setEnabled(Main.canWrite());
            jBReadFirstPeriod.setEnabled(true);
            jBReadLastPeriod.setEnabled(true);
            jBReadTime.setEnabled(true);
            jBWrite.setEnabled(Main.canWrite());
            jBReadVersionNr.setEnabled(true);
            jBDelPeriod.setEnabled(Main.canWrite());
            jBReadIdentifier.setEnabled(true);
            jBWriteIdentifier.setEnabled(Main.canWrite());
            jBReadAll.setEnabled(true);
            jBWriteDeviceAddress.setEnabled(Main.canWrite());
        }
    }

    public void jBReadTime_actionPerformed(ActionEvent e)
    {
        // Each single-job handler follows the same order: clear the info panel, build the job,
        // start it with this panel as listener, then disable the owning panel's buttons.
        infoPanel.reset();
        dateReader = new MSLDateReader(device);
        BasicReader.startReader(this, this, dateReader);
        panel.setInActive();
    }

    public void jBWrite_actionPerformed(ActionEvent e)
    {
        // The edited time is copied into the device before the writer is built, so the writer
        // sends the value shown in the field.
        Date d = null;
        d = (Date) jFTTime.getValue();
        device.setTime(d.getTime());

        infoPanel.reset();
        dateWriter = new MSLDateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
        panel.setInActive();
    }

    public void jBReadFirstPeriod_actionPerformed(ActionEvent e)
    {
        infoPanel.reset();
        firstPeriodReader = new MSLFirstPeriodReader(device);
        BasicReader.startReader(this, this, firstPeriodReader);
        panel.setInActive();
    }

    public void jBReadLastPeriod_actionPerformed(ActionEvent e)
    {
        infoPanel.reset();
        lastPeriodReader = new MSLLastPeriodReader(device);
        BasicReader.startReader(this, this, lastPeriodReader);
        panel.setInActive();
    }

    public void jBPCTime_actionPerformed(ActionEvent e)
    {
        // Sets the device and the field from two separate clock reads, so the two values can
        // differ by a few milliseconds.
        device.setTime(System.currentTimeMillis());
        jFTTime.setValue(new Date(System.currentTimeMillis()));
        infoPanel.reset();
        dateWriter = new MSLDateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
        panel.setInActive();
    }

    public void jBReadVersionNr_actionPerformed(ActionEvent e)
    {
        infoPanel.reset();
        versionNrReader = new MSLVersionNrReader(device);
        BasicReader.startReader(this, this, versionNrReader);
        panel.setInActive();
    }

    public void jBDelPeriod_actionPerformed(ActionEvent e)
    {
        // Only YES starts the delete writer; NO or closing the dialog does nothing.
        int response = JOptionPane.showConfirmDialog(this, new String[]{ res.getString("delallperiod") },  res.getString("loeschen"),
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.YES_OPTION)
        {
            infoPanel.reset();
            delPeriodWriter = new MSLDelPeriodWriter(device);
            BasicReader.startReader(this, this, delPeriodWriter);
            panel.setInActive();
        }
    }

    public void jBWriteIdentifier_actionPerformed(ActionEvent e)
    {
        // The identifier text is copied into the device before the writer is built so that it is
        // the value sent.
        device.setIdentifier(jTFIdentifier.getText());
        infoPanel.reset();
        identifierWriter = new MSLIdentifierWriter(device);
        BasicReader.startReader(this, this, identifierWriter);
        panel.setInActive();
    }

    public void jBReadIdentifier_actionPerformed(ActionEvent e)
    {
        infoPanel.reset();
        identifierReader = new MSLIdentifierReader(device);
        BasicReader.startReader(this, this, identifierReader);
        panel.setInActive();
    }

    /**
     * Clears readAllMode before setActive, otherwise setActive would leave the buttons disabled
     * after a Read All batch.
     */
    public void isReady(Object object)
    {
        readAllMode = false;
        setActive();
    }

    public void jBReadAll_actionPerformed(ActionEvent e)
    {
        // Set before the batch starts so that intermediate setActive calls during the batch keep
        // the buttons disabled.
        readAllMode = true;
        panel.setInActive();

        // Five readers in fixed order: date, version number, first period, last period,
        // identifier; the last-period reader gets a pause value of 100. The four-argument
        // startReader also takes this panel, as the ready listener whose isReady ends the batch.
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        dateReader = new MSLDateReader(device);
        list.add(dateReader);
        versionNrReader = new MSLVersionNrReader(device);
        list.add(versionNrReader);
        firstPeriodReader = new MSLFirstPeriodReader(device);
        list.add(firstPeriodReader);
        lastPeriodReader = new MSLLastPeriodReader(device);
        list.add(lastPeriodReader);
        lastPeriodReader.setPause(100L);
        identifierReader = new MSLIdentifierReader(device);
        list.add(identifierReader);

        BasicReader.startReader(this, this, this, list);
    }

    public void jBWriteDeviceAddress_actionPerformed(ActionEvent e)
    {
        infoPanel.reset();
        // Parses the text as a short and casts it to char: "5" gives 5, "-1" wraps to 65535, and
        // non-numeric text throws an uncaught NumberFormatException.
        char address = (char) Short.parseShort(jTFDeviceAddress.getText());
        addressWriter = new MSLAddressWriter(device, address);
        BasicReader.startReader(this, this, addressWriter);
        panel.setInActive();
    }
}
