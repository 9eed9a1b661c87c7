/*
 * Swing settings panel for an AD08 device that shows its version, identifier, identification
 * string, device address and clock, and lets the user read or write each of them. Button clicks
 * arrive through small adapter classes, and each handler builds one or more device readers or
 * writers and passes them to BasicReader.startReader with this panel as listener. Results come
 * back through dataChanged, which refills every field from the device object via init, while write
 * and writeError print messages to the info panel at the bottom. Most handlers call
 * panel.setInActive() before a transfer, and isReady, dataChanged and writeError call
 * panel.setActive() afterwards. With the three-argument constructor no widgets exist until
 * initComponents runs.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.Reader.AD08FrakoDateReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoIdentifierReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoSerialReader;
import torronex.Device.AD08Frako.Reader.AD08FrakoVersionNrReader;
import torronex.Device.AD08Frako.Writer.AD08FrakoDateWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoDeviceAddressWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoIdentifierWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoSerialWriter;
import torronex.Device.Common.BasicReader;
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;

/**
 * Listens for change, error, write, receive and ready events from its own transfers, and takes
 * address changes from outside so the address field can be updated.
 */
public class AD08DataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
        ReceiveListener, ReadyListener, IDeviceAddressChange
{
    private JInfoPanel infoPanel;
    /**
     * Shared by all instances; every label and button caption comes from this bundle except the
     * two literal labels for version and identification string.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");

    JPanel jPData = new JPanel();
    int toogle = 0;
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
    RTTextField jTFIdentifier = new RTTextField(18);
    JButton jBReadIdentifier = new JButton();
    JButton jBWriteIdentifier = new JButton();
    JButton jBReadAll = new JButton();
    JLabel jLabel4 = new JLabel();
    MyTextField jTFSerialNr = new MyTextField();
    MyTextField jTFDeviceAddress = new MyTextField();
    JButton jBWriteDeviceAddress = new JButton();
    JLabel jLabel5 = new JLabel();

    JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
    JFormattedTextField jFTLastPeriod = new JFormattedTextField();

    AD08FrakoDevice device = null;
    AD08FrakoDateReader dateReader = null;
    AD08FrakoDateWriter dateWriter = null;
    AD08FrakoVersionNrReader versionNrReader = null;
    AD08FrakoIdentifierReader identifierReader = null;
    AD08FrakoIdentifierWriter identifierWriter = null;
    AD08FrakoSerialReader serialReader = null;
    AD08FrakoSerialWriter serialWriter = null;
    AD08FrakoDeviceAddressWriter addressWriter = null;

    /**
     * Set to true when the device reports any of the five change types this panel shows; nothing
     * here sets it back.
     */
    boolean readReady = false;
    /**
     * Holds the event of the last read-all click.
     */
    ActionEvent event = null;
    /**
     * While true, setActive leaves every button as it is.
     */
    boolean readAllMode = false;

    /**
     * Told the address in the field after an address write and after the device reports an address
     * change; null means no one is told.
     */
    IDeviceAddressChange deviceAddressChangeListener = null;

    /**
     * Serial text taken from the field in jBWriteIdentifier; writeSerial sends this stored value.
     */
    String serial = null;

    /**
     * Builds the widgets directly; the three-argument constructor leaves that to initComponents.
     */
    public AD08DataPanel()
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

    public AD08DataPanel(MainFrame frame, BasicMainPanel panel, AD08FrakoDevice device)
    {
        // The device is also kept typed as AD08FrakoDevice so its AD08-specific getters and
        // setters can be called.
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents()
    {
        try
        {
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            DateFormatter df = new DateFormatter(format);
            // The time field is replaced before jbInit runs, so the bounds and container placement
            // in jbInit apply to this formatting field, which accepts day.month.year
            // hours:minutes:seconds.
            jFTTime = new JFormattedTextField(df);
            DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            DateFormatter dfP = new DateFormatter(formatP);

            // jbInit places the widgets and init then fills them from the device, so init must
            // come after jbInit.
            jbInit();
            init();

            // Only on this program type does the serial field become editable, which also makes
            // jBWriteIdentifier send the serial.
            if (Main.getType() == Main.COMSERVER_DEFAULT)
            {
                jTFSerialNr.setEditable(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Registered even if building the widgets failed, so dataChanged still reaches the panel;
        // removeListener undoes this.
        device.addChangeListener(this);
    }

    @Override
    public String getPanelName() {
        return res.getString("einstellungen");
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());


        // No layout manager: every child gets fixed pixel bounds below.
        jPData.setLayout(null);

        jLTime.setText(res.getString("aktuelle_zeit_"));
        jLTime.setBounds(new Rectangle(7, 8, 137, 21));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(14, 150, 505, 77));
        jPanel1.setLayout(null);
        jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
        jBReadTime.setText(res.getString("lesen"));
        jBReadTime.addActionListener(new AD08DataPanel_jBReadTime_actionAdapter(this));
        jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
        jBWrite.setText(res.getString("schreiben"));
        jBWrite.addActionListener(new AD08DataPanel_jBWrite_actionAdapter(this));
        jBPCTime.setBounds(new Rectangle(194, 14, 148, 20));
        jBPCTime.setText(res.getString("pczeitschreiben"));
        jBPCTime.addActionListener(new AD08DataPanel_jBPCTime_actionAdapter(this));
        jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
        jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
        jPVersionNr.setLayout(null);
        jLVersionNr.setText("Version:");
        jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
        jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
        jBReadVersionNr.setText(res.getString("lesen"));
        jBReadVersionNr.addActionListener(new AD08DataPanel_jBReadVersionNr_actionAdapter(this));
        jPanel4.setLayout(null);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
        jLabel3.setText(res.getString("kennung_"));
        jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
        jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
        jBReadIdentifier.setText(res.getString("lesen"));
        jBReadIdentifier.addActionListener(new AD08DataPanel_jBReadIdentifier_actionAdapter(this));
        jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
        jBWriteIdentifier.setText(res.getString("schreiben"));
        jBWriteIdentifier.addActionListener(new AD08DataPanel_jBWriteIdentifier_actionAdapter(this));
        jLabel4.setText("Identifikationsstring:");
        jLabel4.setBounds(new Rectangle(207, 6, 140, 16));
        jTFSerialNr.setEditable(false);
        jTFSerialNr.setBounds(new Rectangle(207, 26, 140, 21));
        jTFVersionNr.setEditable(false);
        jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
        jTFDeviceAddress.setText("0");
        jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
        jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
        jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
        jBWriteDeviceAddress.setText(res.getString("schreiben"));
        jBWriteDeviceAddress.addActionListener(new AD08DataPanel_jBWriteDeviceAddress_actionAdapter(this));
        jLabel5.setText(res.getString("geraeteadresse_"));
        jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
        jTFIdentifier.setBounds(new Rectangle(5, 26, 187, 21));
        jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
        jPData.add(jPVersionNr, null);
        jPData.add(jPanel4, null);
        jPData.add(jPanel1);
        jPVersionNr.add(jTFVersionNr, null);
        jPVersionNr.add(jLVersionNr, null);
        jPVersionNr.add(jBReadVersionNr, null);
        jPVersionNr.add(jLabel5, null);
        jPVersionNr.add(jTFDeviceAddress, null);
        jPVersionNr.add(jBWriteDeviceAddress, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jBWriteIdentifier, null);
        jPanel4.add(jBReadIdentifier, null);
        jPanel4.add(jLabel4);
        jPanel4.add(jTFSerialNr);
        jPanel4.add(jTFIdentifier);
        jPanel1.add(jLTime, null);
        jPanel1.add(jFTTime, null);
        jPanel1.add(jBReadTime, null);
        jPanel1.add(jBWrite, null);
        jPanel1.add(jBPCTime);

        jBReadAll.setText(res.getString("alles_lesen"));
        jBReadAll.setBounds( 214, 266, 134, 20);
        jPData.add(jBReadAll);
        jBReadAll.addActionListener(new AD08DataPanel_jBReadAll_actionAdapter(this));

        // getInfoPanel creates the info panel on its first call, so infoPanel is non-null once
        // jbInit has run; write and the button handlers rely on that.
        add(getInfoPanel(), BorderLayout.SOUTH );
        this.add(jPData, BorderLayout.CENTER);
    }

    @Override
    public void init()
    {
        // invalidate and validate bracket the field updates so the layout is recomputed once after
        // all of them change.
        invalidate();

        // The device keeps the time as milliseconds, which is wrapped in a Date for the formatting
        // field.
        jFTTime.setValue(new Date(device.getTime()));
        jTFVersionNr.setText(""+device.getVersion());
        jTFIdentifier.setText(device.getIdentifier());
        jTFSerialNr.setText(device.getSerialNr());
        jTFDeviceAddress.setText(""+device.getDeviceAddress());

        validate();
    }

    @Override
    public void changeDeviceAddress(int address)
    {
        // Called by the peer input panel; only the text changes and nothing is written to the
        // device.
        jTFDeviceAddress.setText("" + address);
    }

    @Override
    public void save()
    {
        // Integer.parseInt throws NumberFormatException if the version field is not a plain
        // integer, and the identifier is then not stored either.
        device.setVersion(Integer.parseInt(jTFVersionNr.getText()));
        device.setIdentifier(jTFIdentifier.getText());
    }

    @Override
    public void removeListener()
    {
        // Guarded because the no-argument constructor leaves device null.
        if (device != null)
            device.removeChangeListener(this);
    }

    @Override
    public void dataChanged(Object source, int type)
    {
        // Only these five change types refresh the fields; any other type goes straight to the
        // final setActive.
        if ((type == AD08FrakoDevice.CHANGE_VERSIONNR)
            || (type == AD08FrakoDevice.CHANGE_SERIAL)
            || (type == AD08FrakoDevice.CHANGE_DEVICEADDRESS)
            || (type == AD08FrakoDevice.CHANGE_IDENTIFIER)
            || (type == AD08FrakoDevice.CHANGE_TIME)
           )
        {
            readReady = true;
            // type 37: device address changed
            if ((type == AD08FrakoDevice.CHANGE_DEVICEADDRESS)
                && (deviceAddressChangeListener != null))
            {
                // Forwards the address currently in the field to the peer panel.
                deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
            }
            init();
        }

        // Runs for every change type, so the main panel's controls are re-enabled after any device
        // change.
        panel.setActive();
    }

    /**
     * read address from field
     * @return address
     */
    public int getDeviceAddress()
    {
        // Returns 0 for text that is not a decimal int: "12" gives 12, while "" or "x" gives 0
        // after a stack trace.
        int ret = 0;
        try
        {
            ret = Integer.parseInt(jTFDeviceAddress.getText());
        }
        catch (NumberFormatException ex)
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

    @Override
    public void writeError(Object source, int type, String text)
    {
        // Errors go to the same info panel as ordinary messages, then the controls are re-enabled.
        write(source, text);
        panel.setActive();
    }

    @Override
    public void write(Object source, String text)
    {
        // Messages whose source is an IPortReader are not shown in the info panel.
        if (!(source instanceof IPortReader))
            infoPanel.write(text);
    }

    @Override
    public void receive(byte[] data)
    {
        try
        {
            // Only a null payload is reported; non-null data is not handled here.
            if (data == null)
                writeError(this, 0, "no data");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void setInActive()
    {
            jBPCTime.setEnabled(false);
            jBReadTime.setEnabled(false);
            jBWrite.setEnabled(false);
            jBReadVersionNr.setEnabled(false);
            jBReadIdentifier.setEnabled(false);
            jBWriteIdentifier.setEnabled(false);
            jBReadAll.setEnabled(false);
            jBWriteDeviceAddress.setEnabled(false);
    }

    @Override
    public void setActive()
    {
        // Write buttons follow Main.canWrite(), read buttons are always enabled.
        if (!readAllMode)
        {
            jBPCTime.setEnabled(Main.canWrite());
            jBReadTime.setEnabled(true);
            jBWrite.setEnabled(Main.canWrite());
            jBReadVersionNr.setEnabled(true);
            jBReadIdentifier.setEnabled(true);
            jBWriteIdentifier.setEnabled(Main.canWrite());
            jBReadAll.setEnabled(true);
            jBWriteDeviceAddress.setEnabled(Main.canWrite());
        }
    }


    public void jBReadTime_actionPerformed(ActionEvent e)
    {
        // Each handler builds fresh reader or writer objects per click and starts them with this
        // panel as listener.
        panel.setInActive();
        infoPanel.reset();
        dateReader = new AD08FrakoDateReader(device);
        BasicReader.startReader(this, this, dateReader);
    }

    public void jBWrite_actionPerformed(ActionEvent e)
    {
        panel.setInActive();

        Date d = null;
        // The field must hold a Date here, since getTime is called on it without a null check.
        d = (Date) jFTTime.getValue();
        device.setTime(d.getTime());
        infoPanel.reset();
        dateWriter = new AD08FrakoDateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
    }

    public void jBPCTime_actionPerformed(ActionEvent e)
    {
        panel.setInActive();

        // The PC clock is stored in the device and shown in the field before the date writer sends
        // it.
        device.setTime(System.currentTimeMillis());
        jFTTime.setValue(new Date(System.currentTimeMillis()));
        infoPanel.reset();
        dateWriter = new AD08FrakoDateWriter(device);
        BasicReader.startReader(this, this, dateWriter);
    }

    public void jBReadVersionNr_actionPerformed(ActionEvent e)
    {
        panel.setInActive();
        infoPanel.reset();
        versionNrReader = new AD08FrakoVersionNrReader(device);
        BasicReader.startReader(this, this, versionNrReader);
    }

    public void jBWriteIdentifier_actionPerformed(ActionEvent e)
    {
        // save copies version and identifier into the device before the writer is built, so it
        // needs an integer in the version field.
        this.save();
        identifierWriter = new AD08FrakoIdentifierWriter(device);
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        list.add(identifierWriter);

        // The serial writer is added after the identifier writer, and only when the field is
        // editable (see initComponents).
        if (jTFSerialNr.isEditable())
        {
            serial = jTFSerialNr.getText();
            device.setSerialNr(serial);
            serialWriter = new AD08FrakoSerialWriter(device);
            list.add(serialWriter);
        }

        BasicReader.startReader(this, this, this, list);


    }

    /**
     * Single-value form of jBWriteIdentifier that disables the controls first and sends only the
     * identifier.
     */
    public void writeIdentifier()
    {
        panel.setInActive();
        device.setIdentifier(jTFIdentifier.getText());
        identifierWriter = new AD08FrakoIdentifierWriter(device);
        BasicReader.startReader(this, this, identifierWriter);

    }

    public void writeSerial()
    {
        panel.setInActive();
        // Sends the serial stored by the last jBWriteIdentifier call rather than the current field
        // text; it is null if that never ran.
        device.setSerialNr(serial);
        serialWriter = new AD08FrakoSerialWriter(device);
        BasicReader.startReader(this, this, serialWriter);

    }


    /**
     * Reads identifier and identification string together; the list holds the identifier reader
     * first, then the serial reader.
     */
    public void jBReadIdentifier_actionPerformed(ActionEvent e)
    {
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        identifierReader = new AD08FrakoIdentifierReader(device);
        list.add(identifierReader);

        serialReader = new AD08FrakoSerialReader(device);
        list.add(serialReader);

        BasicReader.startReader(this, this, this, list);
    }

    /**
     * Queues identifier, serial, version and date readers in that order; their results arrive
     * through dataChanged.
     */
    public void jBReadAll_actionPerformed(ActionEvent e)
    {
        event = e;
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        identifierReader = new AD08FrakoIdentifierReader(device);
        list.add(identifierReader);

        serialReader = new AD08FrakoSerialReader(device);
        list.add(serialReader);

        versionNrReader = new AD08FrakoVersionNrReader(device);
        list.add(versionNrReader);

        dateReader = new AD08FrakoDateReader(device);
        list.add(dateReader);

        BasicReader.startReader(this, this, this, list);
    }

    public void jBWriteDeviceAddress_actionPerformed(ActionEvent e)
    {
        char address;
        try
        {
            // Short.parseShort then a char cast: "5" gives 5, "-1" gives char 65535, and "40000"
            // is too large for a short, so the method returns before touching the device or the
            // controls.
            address = (char) Short.parseShort(jTFDeviceAddress.getText());
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            return;
        }
        panel.setInActive();
        infoPanel.reset();

        device.setDeviceAddress(address);            // Geräteadresse

        // save needs an integer in the version field, as in jBWriteIdentifier.
        this.save();
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();

        // The serial reader is placed before the address writer in the list.
        serialReader = new AD08FrakoSerialReader(device, 0x7F);
        list.add(serialReader);

        addressWriter = new AD08FrakoDeviceAddressWriter(device);
        list.add(addressWriter);

        BasicReader.startReader(this, this, this, list);

        // The peer panel is told right after the transfer is started, not when it finishes.
        if (deviceAddressChangeListener != null)
        {
            deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
        }
    }


    @Override
    public void isReady(Object object)
    {
        // Called when a started transfer is ready; re-enables the main panel's controls.
        panel.setActive();

    }

     protected JInfoPanel getInfoPanel()
     {
         // Created on the first call and reused afterwards.
         if (infoPanel == null)
         {
             infoPanel = JInfoPanel.create();
             // Gives the info panel a preferred height of 150 pixels in the south slot of the
             // layout.
             infoPanel.setPreferredSize(new Dimension(0, 150));
             infoPanel.setMinimumSize(new Dimension(0, 0));
         }
         return infoPanel;
     }


}
