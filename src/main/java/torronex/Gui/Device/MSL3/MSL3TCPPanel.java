/*
 * Swing sub-panel that edits the TCP/IP and e-mail settings of an MSL3Device and moves them to and
 * from the device. init copies the device's TCPData into the form, and save copies the form back
 * into it. The Read and Write buttons build lists of reader or writer tasks and hand them to
 * BasicReader.startReader, with this panel as the listener for progress text, errors and
 * completion. The tcpChanged flag is set only by the network settings and is shared between save,
 * the write handler and isReady. When that flag is set, a finished write closes the device
 * connection and asks the user to reconnect after about 30 seconds. initComponents must run before
 * the panel is used, and removeListener undoes its device subscription.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3TCPEMailServerAddressReader;
import torronex.Device.MSL3.Reader.MSL3TCPEmpfaengerAddress1Reader;
import torronex.Device.MSL3.Reader.MSL3TCPEmpfaengerAddress2Reader;
import torronex.Device.MSL3.Reader.MSL3TCPEmpfaengerAddress3Reader;
import torronex.Device.MSL3.Reader.MSL3TCPEmpfaengerAddress4Reader;
import torronex.Device.MSL3.Reader.MSL3TCPReader;
import torronex.Device.MSL3.Reader.MSL3TCPSenderAddressReader;
import torronex.Device.MSL3.Reader.MSL3TCPSenderDomainReader;
import torronex.Device.MSL3.Reader.MSL3TCPUserPasswordReader;
import torronex.Device.MSL3.TCPData;
import torronex.Device.MSL3.Writer.MSL3TCPEMailServerAddressWriter;
import torronex.Device.MSL3.Writer.MSL3TCPEmpfaengerAddress1Writer;
import torronex.Device.MSL3.Writer.MSL3TCPEmpfaengerAddress2Writer;
import torronex.Device.MSL3.Writer.MSL3TCPEmpfaengerAddress3Writer;
import torronex.Device.MSL3.Writer.MSL3TCPEmpfaengerAddress4Writer;
import torronex.Device.MSL3.Writer.MSL3TCPSenderAddressWriter;
import torronex.Device.MSL3.Writer.MSL3TCPSenderDomainWriter;
import torronex.Device.MSL3.Writer.MSL3TCPTestWriter;
import torronex.Device.MSL3.Writer.MSL3TCPUserPasswordWriter;
import torronex.Device.MSL3.Writer.MSL3TCPWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IPInputField;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Port;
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
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class MSL3TCPPanel
  extends DeviceSubPanel
  implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
  private JPanel mainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  private JInfoPanel infoPanel;
  private JPasswordField jTFPassword;
  private JLabel passwordLabel;
  private JLabel lUser;
  private RTTextField jTFUser;
  private JLabel prepaidkarteLabel;
  private IPInputField jTFSubNetMask;
  private JLabel apnLabel;
  /**
   * Reuses the resource bundle of MSL3InputPanel, so every label key below must exist there.
   */
  static ResourceBundle res = MSL3InputPanel.res;
  SelectGPRSModus selectGPRSModus = null;
  MainFrame frame = null;
  MSL3Device device = null;
  JButton jBRead = new JButton();
  JButton jBWrite = new JButton();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  private IPInputField jTFIPAddress;
  IPInputField jTFDNSServer = null;
  IPInputField jTFGateWay = null;
  private MyTextField jTFEMailServerAddress;
  private MyTextField jTFSenderDomain;
  private MyTextField jTFSenderAddress;
  private MyTextField jTFEmpfaengeAddress1;
  private MyTextField jTFEmpfaengeAddress2;
  private MyTextField jTFEmpfaengeAddress3;
  private MyTextField jTFEmpfaengeAddress4;
  private RTIntField jTFPort;
  /**
   * Set by save when any network setting (IP, DNS, gateway, subnet mask, port) was reported as
   * changed, and cleared by init and isReady. It decides whether a write includes MSL3TCPWriter
   * and triggers the reset notice.
   */
  boolean tcpChanged = false;
  /**
   * Becomes true once a read has been started. Until then, the write handler asks for confirmation
   * before sending form values the device has not supplied.
   */
  boolean hasRead = false;
    private JButton bEMail;
  
  /**
   * Builds only the widgets. There is no device, so init and the device listener are not set up
   * here.
   */
  public MSL3TCPPanel()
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
   * Stores the device but builds nothing. The owner must call initComponents afterwards.
   */
  public MSL3TCPPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device)
  {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * jbInit must come first because init writes into the fields it creates; calling init earlier
   * would hit null fields. The listener is added last so that no data-change callback arrives
   * before the form exists.
   */
  public void initComponents() {
		try {
			jbInit();
			init();
			device.addChangeListener(this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
    
    public String getPanelName()
    {
      return "TCP/EMail";
    }

  /**
   * Overwrites every form field with the device's current TCPData, discarding unsaved edits.
   * Clearing tcpChanged marks the form as matching the device.
   */
  public synchronized void init() {
    validate();
    TCPData t = device.getTCPData();
    jTFEMailServerAddress.setText(t.getEMailServerAddress());
    jTFEmpfaengeAddress1.setText(t.getEmpfaengerAddress1());
    jTFEmpfaengeAddress2.setText(t.getEmpfaengerAddress2());
    jTFEmpfaengeAddress3.setText(t.getEmpfaengerAddress3());
    jTFEmpfaengeAddress4.setText(t.getEmpfaengerAddress4());
    jTFIPAddress.setText(t.getIPAddress());
    jTFDNSServer.setText(t.getDNSIPAddress());
    jTFPort.setValue(t.getTCPPort());
    jTFGateWay.setText(t.getGatewayIPAddress());
    jTFSenderAddress.setText(t.getSenderAddress());
    jTFSenderDomain.setText(t.getSenderDomain());
    jTFSubNetMask.setText(t.getSubNetMask());
    jTFPassword.setText(t.getPassword());
    jTFUser.setText(t.getUser());
    // Clearing tcpChanged also keeps a later isReady from showing the reset notice for values that
    // were only loaded.
    tcpChanged = false;

  }
  
  /**
   * Copies the form into the shared TCPData object, which the writers built in
   * jBWrite_actionPerformed then read from.
   */
  public void save()
  {
    TCPData t = device.getTCPData();

    t.setEMailServerAddress(jTFEMailServerAddress.getText());
    t.setEmpfaengerAddress1(jTFEmpfaengeAddress1.getText());
    t.setEmpfaengerAddress2(jTFEmpfaengeAddress2.getText());
    t.setEmpfaengerAddress3(jTFEmpfaengeAddress3.getText());
    t.setEmpfaengerAddress4(jTFEmpfaengeAddress4.getText());
    // A plain assignment, not |=, so a flag left over from an earlier save is reset here. Example:
    // only the port changed, so setIPAddress returns false, setTCPPort returns true, and
    // tcpChanged ends true.
    tcpChanged = t.setIPAddress(jTFIPAddress.getIP());
    tcpChanged |= t.setDNSIPAddress(jTFDNSServer.getIP());
    tcpChanged |= t.setGatewayIPAddress(jTFGateWay.getIP());
    // The return values of the e-mail, sender, user and password setters are ignored, so these
    // fields never set tcpChanged.
    t.setSenderAddress(jTFSenderAddress.getText());
    t.setSenderDomain(jTFSenderDomain.getText());
    tcpChanged |= t.setSubNetMask(jTFSubNetMask.getIP());
    tcpChanged |= t.setTCPPort(jTFPort.getInt());
    // getPassword returns a char array, which is turned into a String for TCPData.
    t.setPassword(new String(jTFPassword.getPassword()));
    t.setUser(jTFUser.getText());
  }
  
  public void removeListener()
  {
    if (device != null)
      device.removeChangeListener(this);
  }
  
  /**
   * A type code of 2808 reloads the whole form from the device. Otherwise, the only case handled
   * is a finished test e-mail writer on a TCP/IP port, which closes the device input panel.
   */
  public void dataChanged(Object source, int type) {
    if (type == 2808)
      init();
    else if ((source instanceof MSL3TCPTestWriter)) {
      if ((panel instanceof AddressDeviceMainPanel)) {
        AddressDeviceMainPanel a = (AddressDeviceMainPanel)panel;
        if ((a.getDeviceInputPanel() != null) && (device.getPort().getPortType() == Port.PORT_TCPIP))
        {
          a.getDeviceInputPanel().close();
        }
      }
    }
  }
  
  /**
   * Uses absolute positioning (null layouts): the network column sits at x 10/119 and the e-mail
   * column at x 274/431, with the info panel added below at South. The button listeners are
   * attached only after every field exists.
   */
  private void jbInit()
    throws Exception
  {
    setLayout(borderLayout2);
    this.mainPanel.setLayout(null);
    add(this.mainPanel, "Center");
    this.jPanel2.setLayout(null);
    this.jPanel2.setBorder(BorderFactory.createEtchedBorder());
    this.jPanel2.setBounds(new Rectangle(10, 11, 608, 475));
    this.mainPanel.add(this.jPanel2);
    this.jPanel2.add(getApnLabel(), null);

    this.jPanel2.add(getJTFSubNetMask(), null);
    this.jPanel2.add(getPrepaidkarteLabel(), null);
    this.jPanel2.add(getJTFUser(), null);
    this.jPanel2.add(getLUser(), null);
    this.jPanel2.add(getPasswordLabel(), null);
    this.jPanel2.add(getJTFPassword(), null);
    jBRead.setBounds(28, 244, 117, 26);
    this.jPanel2.add(jBRead, null);
    this.jBRead.setText(res.getString("lesen"));
    jBWrite.setBounds(28, 294, 117, 26);
    this.jPanel2.add(jBWrite, null);
    this.jBWrite.setText(res.getString("schreiben"));
    JLabel lbIPAddress = new JLabel(res.getString("ip_adresse_"));
    lbIPAddress.setBounds(10, 70, 99, 14);
    this.jPanel2.add(lbIPAddress);
    jTFIPAddress = new IPInputField();
    jTFIPAddress.setBounds(119, 70, 135, 20);
    this.jPanel2.add(jTFIPAddress);
    jTFIPAddress.setColumns(10);
    JLabel lGateway = new JLabel();
    lGateway.setText(res.getString("gateway_ip_"));
    lGateway.setBounds(10, 154, 90, 16);
    this.jPanel2.add(lGateway);
    jTFGateWay = new IPInputField();
    jTFGateWay.setBounds(119, 152, 135, 20);
    this.jPanel2.add(jTFGateWay);
    JLabel lDNS = new JLabel();
    lDNS.setText(res.getString("dns_server_ip_"));
    lDNS.setBounds(10, 183, 99, 16);
    this.jPanel2.add(lDNS);
    jTFDNSServer = new IPInputField();
    jTFDNSServer.setBounds(119, 181, 135, 20);
    this.jPanel2.add(jTFDNSServer);
    JLabel lblEmailServerAdresse = new JLabel(res.getString("email_server_adresse_"));
    lblEmailServerAdresse.setBounds(274, 70, 147, 14);
    this.jPanel2.add(lblEmailServerAdresse);
    jTFEMailServerAddress = new MyTextField();
    jTFEMailServerAddress.setBounds(431, 67, 167, 20);
    this.jPanel2.add(jTFEMailServerAddress);
    jTFEMailServerAddress.setColumns(10);
    JLabel lSenderDomain = new JLabel(res.getString("senderdomain_"));
    lSenderDomain.setBounds(274, 98, 147, 14);
    this.jPanel2.add(lSenderDomain);
    jTFSenderDomain = new MyTextField();
    jTFSenderDomain.setColumns(10);
    jTFSenderDomain.setBounds(431, 95, 167, 20);
    this.jPanel2.add(jTFSenderDomain);
    JLabel lblEmailEinstellungen = new JLabel();
    lblEmailEinstellungen.setText(res.getString("email_einstellungen_"));
    lblEmailEinstellungen.setFont(new Font("Dialog", Font.BOLD, 12));
    lblEmailEinstellungen.setBounds(274, 12, 135, 16);
    this.jPanel2.add(lblEmailEinstellungen);
    JLabel lblSenderAdresse = new JLabel(res.getString("sender_adresse_"));
    lblSenderAdresse.setBounds(274, 126, 147, 14);
    this.jPanel2.add(lblSenderAdresse);
    jTFSenderAddress = new MyTextField();
    jTFSenderAddress.setColumns(10);
    jTFSenderAddress.setBounds(431, 123, 167, 20);
    this.jPanel2.add(jTFSenderAddress);
    JLabel lblEmpfaengeraddress = new JLabel(res.getString("empfaenger_adresse1_"));
    lblEmpfaengeraddress.setBounds(274, 216, 147, 14);
    this.jPanel2.add(lblEmpfaengeraddress);
    jTFEmpfaengeAddress1 = new MyTextField();
    jTFEmpfaengeAddress1.setBounds(431, 213, 167, 20);
    this.jPanel2.add(jTFEmpfaengeAddress1);
    jTFEmpfaengeAddress1.setColumns(10);
    JLabel lblEmpfaengerAdresse = new JLabel(res.getString("empfaenger_adresse2_"));
    lblEmpfaengerAdresse.setBounds(274, 244, 147, 14);
    this.jPanel2.add(lblEmpfaengerAdresse);
    jTFEmpfaengeAddress2 = new MyTextField();
    jTFEmpfaengeAddress2.setColumns(10);
    jTFEmpfaengeAddress2.setBounds(431, 241, 167, 20);
    this.jPanel2.add(jTFEmpfaengeAddress2);
    JLabel lblEmpfaengerAdresse_1 = new JLabel(res.getString("empfaenger_adresse3_"));
    lblEmpfaengerAdresse_1.setBounds(274, 272, 147, 14);
    this.jPanel2.add(lblEmpfaengerAdresse_1);
    jTFEmpfaengeAddress3 = new MyTextField();
    jTFEmpfaengeAddress3.setColumns(10);
    jTFEmpfaengeAddress3.setBounds(431, 269, 167, 20);
    this.jPanel2.add(jTFEmpfaengeAddress3);
    JLabel lblEmpfaengerAdresse_2 = new JLabel(res.getString("empfaenger_adresse4_"));
    lblEmpfaengerAdresse_2.setBounds(274, 300, 147, 14);
    this.jPanel2.add(lblEmpfaengerAdresse_2);
    jTFEmpfaengeAddress4 = new MyTextField();
    jTFEmpfaengeAddress4.setColumns(10);
    jTFEmpfaengeAddress4.setBounds(431, 297, 167, 20);
    this.jPanel2.add(jTFEmpfaengeAddress4);
    JLabel lblIpPort = new JLabel(res.getString("ip_port_"));
    lblIpPort.setBounds(10, 95, 99, 14);
    this.jPanel2.add(lblIpPort);
    // The port field is created with the bounds 0 and 66000; save reads it back with getInt.
    this.jTFPort = new RTIntField(0, 66000);
    this.jTFPort.setColumns(10);
    this.jTFPort.setBounds(119, 95, 135, 20);
    this.jPanel2.add(this.jTFPort);
    this.jPanel2.add(getBEMail());
    jBWrite.addActionListener(new MSL3TCPPanel_jBWrite_actionAdapter(this));
    jBRead.addActionListener(new MSL3TCPPanel_jBRead_actionAdapter(this));
    add(getInfoPanel(), "South");
  }
  
  /**
   * The reader tasks run in list order, with MSL3TCPReader first and then one reader per e-mail
   * field. Passing this three times makes the panel receive written text, errors and the ready
   * callback. The main panel stays inactive until isReady or writeError re-enables it.
   */
  public void jBRead_actionPerformed(ActionEvent e)
  {
    infoPanel.reset();
    // Registers this panel on the device itself so that text and errors from device traffic reach
    // the info panel during the read.
    device.setWriteListener(this);
    device.setErrorListener(this);
    ArrayList<BasicReader> list = new ArrayList();
    MSL3TCPReader reader = new MSL3TCPReader(device);
    list.add(reader);
    MSL3TCPEMailServerAddressReader msl3TCPEMailServerAddressReader = new MSL3TCPEMailServerAddressReader(device);
    list.add(msl3TCPEMailServerAddressReader);
    MSL3TCPEmpfaengerAddress1Reader msl3TCPEmpfaengerAddress1Reader = new MSL3TCPEmpfaengerAddress1Reader(device);
    list.add(msl3TCPEmpfaengerAddress1Reader);
    MSL3TCPEmpfaengerAddress2Reader msl3TCPEmpfaengerAddress2Reader = new MSL3TCPEmpfaengerAddress2Reader(device);
    list.add(msl3TCPEmpfaengerAddress2Reader);
    MSL3TCPEmpfaengerAddress3Reader msl3TCPEmpfaengerAddress3Reader = new MSL3TCPEmpfaengerAddress3Reader(device);
    list.add(msl3TCPEmpfaengerAddress3Reader);
    MSL3TCPEmpfaengerAddress4Reader msl3TCPEmpfaengerAddress4Reader = new MSL3TCPEmpfaengerAddress4Reader(device);
    list.add(msl3TCPEmpfaengerAddress4Reader);
    MSL3TCPSenderAddressReader msl3TCPSenderAddressReader = new MSL3TCPSenderAddressReader(device);
    list.add(msl3TCPSenderAddressReader);
    MSL3TCPSenderDomainReader msl3TCPSenderDomainReader = new MSL3TCPSenderDomainReader(device);
    list.add(msl3TCPSenderDomainReader);
    MSL3TCPUserPasswordReader msl3TCPUserPasswordReader = new MSL3TCPUserPasswordReader(device);
    list.add(msl3TCPUserPasswordReader);
    BasicReader.startReader(this, this, this, list);
    this.panel.setInActive();
    // Set as soon as the read starts, not when it finishes, so a failed read still suppresses the
    // later warning.
    hasRead = true;
  }
  
  /**
   * If no read has happened, writing goes ahead only when the user answers Yes. After that, save
   * runs first so that tcpChanged and TCPData reflect the current form before the writer list is
   * built.
   */
  public void jBWrite_actionPerformed(ActionEvent e)
  {
    boolean read = true;
    if (!hasRead)
    {
      int response = JOptionPane.showConfirmDialog(this, new String[] { "Die Daten wurden noch nicht gelesen.\r\nDennoch fortfahren?" }, "Warnung", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

      if (response == JOptionPane.YES_OPTION)
        read = true;
      else {
        read = false;
      }
    }
    if (read) {
      infoPanel.reset();
      save();
      ArrayList<BasicReader> list = new ArrayList();
      // MSL3TCPWriter is queued only when a network value changed. The e-mail writers after it are
      // always queued.
      if (tcpChanged) {
        MSL3TCPWriter writer = new MSL3TCPWriter(device);
        list.add(writer);
      }
      MSL3TCPEMailServerAddressWriter msl3TCPEMailServerAddressWriter = new MSL3TCPEMailServerAddressWriter(device);
      list.add(msl3TCPEMailServerAddressWriter);
      MSL3TCPEmpfaengerAddress1Writer msl3TCPEmpfaengerAddress1Writer = new MSL3TCPEmpfaengerAddress1Writer(device);
      list.add(msl3TCPEmpfaengerAddress1Writer);
      MSL3TCPEmpfaengerAddress2Writer msl3TCPEmpfaengerAddress2Writer = new MSL3TCPEmpfaengerAddress2Writer(device);
      list.add(msl3TCPEmpfaengerAddress2Writer);
      MSL3TCPEmpfaengerAddress3Writer msl3TCPEmpfaengerAddress3Writer = new MSL3TCPEmpfaengerAddress3Writer(device);
      list.add(msl3TCPEmpfaengerAddress3Writer);
      MSL3TCPEmpfaengerAddress4Writer msl3TCPEmpfaengerAddress4Writer = new MSL3TCPEmpfaengerAddress4Writer(device);
      list.add(msl3TCPEmpfaengerAddress4Writer);
      MSL3TCPSenderAddressWriter msl3TCPSenderAddressWriter = new MSL3TCPSenderAddressWriter(device);
      list.add(msl3TCPSenderAddressWriter);
      MSL3TCPSenderDomainWriter msl3TCPSenderDomainWriter = new MSL3TCPSenderDomainWriter(device);
      list.add(msl3TCPSenderDomainWriter);
      MSL3TCPUserPasswordWriter msl3TCPUserPasswordWriter = new MSL3TCPUserPasswordWriter(device);
      list.add(msl3TCPUserPasswordWriter);
      BasicReader.startReader(this, this, this, list);
      this.panel.setInActive();
    }
  }
  
  /**
   * Disables this panel's own buttons rather than the main panel, and re-enables them after a
   * fixed 2 seconds on a separate thread, whether or not the test writer has finished.
   */
  public void testEMail()
  {
    setInActive();
    MSL3TCPTestWriter msl3TCPTestWriter = new MSL3TCPTestWriter(device);
    BasicReader.startReader(this, this, msl3TCPTestWriter);
    Thread t = new Thread() {
      public void run() {
        try {
          sleep(2000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        MSL3TCPPanel.this.setActive();
      }
    };
    t.start();
  }
  
  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }
  
  /**
   * The buttons stay disabled while MSL3ParaPanelAlt.readPeriodActive is true, even after a test
   * or a finished task asks to re-enable them.
   */
  public void setActive() {
    if (!MSL3ParaPanelAlt.readPeriodActive) {
      jBRead.setEnabled(true);
      jBWrite.setEnabled(true);
    }
  }
  
  /**
   * Shows the error text and re-activates the main panel, so a failed task does not leave the
   * buttons locked.
   */
  public void writeError(Object source, int type, String text)
  {
    write(source, text);
    this.panel.setActive();
  }
  
  /**
   * Text whose source is an IPortReader is dropped and not shown in the info panel.
   */
  public void write(Object source, String text) {
    if (!(source instanceof IPortReader))
      infoPanel.write(text);
  }
  
  /**
   * Runs when a task list completes. After a write that changed network settings, the device input
   * panel is closed and the user is held in the notice loop. tcpChanged is then cleared so the
   * next completion does not repeat this.
   */
  public void isReady(Object object) {
    this.panel.setActive();
    write(object, "READY\r\n");
    if ((tcpChanged) && ((panel instanceof AddressDeviceMainPanel)))
    {
      AddressDeviceMainPanel a = (AddressDeviceMainPanel)panel;
      if (a.getDeviceInputPanel() != null) {
        a.getDeviceInputPanel().close();
        long t = System.currentTimeMillis();
        String text = "Diese Änderung bedingt ein Reset der Gerätes. Verbinden Sie sich daher nach ca. 30 Sekunden erneut.";
        // keep showing the hint until the device had 30 seconds to reset
       do
       {
         // Each modal dialog blocks until it is dismissed. The loop shows it again, with the
         // shorter follow-up text, until 30000 ms have passed since t; one late click after 30 s
         // ends it after a single dialog.
         JOptionPane.showMessageDialog(this, text, 
            "Fehler", 
            JOptionPane.INFORMATION_MESSAGE);
          text = "Bitte nach ca. 30 Sekunden verbinden.";

        } while (System.currentTimeMillis() - t < 30000L);
      }
    }
    tcpChanged = false;
  }

  /**
   * The lazy getters below create their widget on first call; jbInit calls each one once. This
   * label carries the subnet-mask text.
   */
  protected JLabel getApnLabel()
  {
    if (apnLabel == null) {
      apnLabel = new JLabel();
      apnLabel.setText(res.getString("subnet_maske_"));
      apnLabel.setBounds(10, 125, 99, 16);
    }
    return apnLabel;
  }

  protected IPInputField getJTFSubNetMask()
  {
    if (jTFSubNetMask == null) {
      jTFSubNetMask = new IPInputField();
      jTFSubNetMask.setBounds(119, 125, 135, 20);
    }
    return jTFSubNetMask;
  }

  protected JLabel getPrepaidkarteLabel()
  {
    if (prepaidkarteLabel == null) {
      prepaidkarteLabel = new JLabel();
      prepaidkarteLabel.setFont(new Font("", Font.BOLD, 12));
      prepaidkarteLabel.setText(res.getString("tcp_einstellungen_"));
      prepaidkarteLabel.setBounds(10, 10, 135, 16);
    }
    return prepaidkarteLabel;
  }

  protected RTTextField getJTFUser()
  {
    if (jTFUser == null) {
      // The RTTextField is created with the argument 30.
      jTFUser = new RTTextField(30);
      jTFUser.setBounds(431, 151, 167, 20);
    }
    return jTFUser;
  }

  protected JLabel getLUser()
  {
    if (lUser == null) {
      lUser = new JLabel();
      lUser.setText(res.getString("benutzername_"));
      lUser.setBounds(274, 153, 147, 16);
    }
    return lUser;
  }

  protected JLabel getPasswordLabel()
  {
    if (passwordLabel == null) {
      passwordLabel = new JLabel();
      passwordLabel.setText(res.getString("password_"));
      passwordLabel.setBounds(274, 185, 147, 16);
    }
    return passwordLabel;
  }

  protected JPasswordField getJTFPassword()
  {
    if (jTFPassword == null) {
      jTFPassword = new JPasswordField();
      jTFPassword.setBounds(431, 182, 167, 20);
    }
    return jTFPassword;
  }

  /**
   * Under the BorderLayout South slot, the preferred height of 120 sets the panel's height; the
   * width follows the container.
   */
  protected JInfoPanel getInfoPanel()
  {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setPreferredSize(new Dimension(0, 120));
      infoPanel.setBounds(22, 345, 445, 120);
    }
    return infoPanel;
  }

    /**
     * The test button sends a test e-mail through testEMail.
     */
    private JButton getBEMail() {
        if (bEMail == null) {
            bEMail = new JButton(res.getString("test_email_versenden"));
            bEMail.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    testEMail();
                }
            });
            bEMail.setBounds(431, 328, 167, 23);
        }
        return bEMail;
    }
}
