/*
 * Provides the abstract Swing base for creating or editing a device and for testing its
 * connection. The connection runs over one of three routes: a modem or pool modem, a direct serial
 * port, or TCP. The constructor stores the device and builds the port panel, then initPanel picks
 * the modem panel variant, runs jbInit to lay out the components and init to copy device values
 * into the fields. save writes the fields back to the device; connect does the same for the route
 * settings, saves the device and starts a DeviceDialer thread. dialFinished, passwordCheckReady,
 * close, connectionClosed and closeEvent then move the buttons, Main's connection flags and the
 * owner panels between connected and disconnected states. Subclasses supply the sub-panel list and
 * the connectionWasClosed hook.
 */
package torronex.Gui.Device;

import torronex.CloseListener;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.DBHandler;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.OPC.OPCDevice;
import torronex.DeviceDialer;
import torronex.DeviceHangUp;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTCheckTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.MainFrame;
import torronex.IPortControl;
import torronex.IPortReader;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DialerListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>
 * Beschreibung: Panel zum Erstellen oder Editieren eines Gerätes
 *
 * Es können verschiedene Typen von Anschluß gewählt werden (Direkt, Modem, Remote).
 * Der Panel wird abhängig vom Gerätetyp mit dem Inhalt gefüllt
 * </p>
 */
public abstract class DeviceInputPanel
      extends JPanel
    implements ErrorListener, WriteListener, ReceiveListener, DialerListener, ActionListener,
    IDeviceAddressChange,PasswordReadyListener,PortOwner,CloseListener
{
  /**
   * Created lazily by getInfoPanel, which jbInit calls; write uses the field directly, so output
   * before jbInit has run has nowhere to go.
   */
  private JInfoPanel infoPanel;

  /**
   * Created lazily by getTCPPanel, which jbInit calls; init, save, setActive and dataHasChanged
   * then use the field directly.
   */
  private TCPPanel tcpPanel;
  //Ressource zum laden der Namen
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");
  JLabel jLabel1 = new JLabel();
  /** Feld für Geräteanzeigename*/
  RTCheckTextField jTFName = new RTCheckTextField(200,new char[]{'/',':','?','>','<','*','\\','"'});
  /** Modembeschreibung*/
  ModemPanel modemPanel = null;
   /** Das Hauptfenster*/
  protected MainFrame frame = null;
  /**
   * Owning main panel; setConnectButton switches it active on connect and inactive on disconnect.
   */
  protected BasicMainPanel panel = null;
  /**
   * Device being edited; almost every method reads or writes it, so it must be set before
   * initPanel runs.
   */
  protected BasicDevice device = null;

  /**
   * The button helpers keep connect and close mutually exclusive; only setConectAndCloseDisabled
   * turns both off, while a hang-up is running.
   */
  JButton jBConnect = new JButton();


  /** Schliessen Button*/
  JButton jBClose = new JButton();
  /** Beschreibung des lokalen Ports*/
  PortPanel portPanel = null;
  /** Wahr wenn alle Komponenten fertig sind*/
  boolean isReady = false;
  /** Unterlaufende Komponenten*/
  protected ArrayList<DeviceSubPanel> subPanels = null;
  TitledBorder titledBorder1 = new TitledBorder("");
  /** Beschriftung der Geräteadresse*/
  JLabel jLDeviceAddress = new JLabel();


  /** Feld für Geräteadresse*/
  RTIntField jTFDeviceAddress = new RTIntField();
  /** Feld zum Aktivieren des Gerätes*/
  JCheckBox jCBActive = new JCheckBox();
  /** Wird zum Auflegen benötigt*/

  DeviceHangUp deviceHangUp = null;
  /** Wird zum Wählen benötigt*/
  DeviceDialer deviceDialer = null;
  JLabel jLType = new JLabel();
  /**
   * Receives the address on every key release in the address field.
   */
  IDeviceAddressChange deviceAddressChangeListener = null;
  /**
   * Optional; when set, it is told to enable disconnect with the device port on connect and to
   * disable it on disconnect.
   */
  AddressDeviceMainPanel addressDeviceMainPanel = null;
  JLabel jLabel5 = new JLabel();
  /**
   * Minutes until the connection is closed automatically; setConnectButton starts no timer when
   * the value is zero or less.
   */
  RTIntField jTFConnectTime = new RTIntField();
  JLabel jLabel7 = new JLabel();
  /**
   * Started by setConnectButton(true); stopped by stopAutoClose, close and dispose.
   */
  AutoCloseThread autoCloseThread = null;
  /**
   * Uses a null layout, so every child's position comes only from its setBounds call.
   */
  private JPanel mainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();


  /** Wahr wenn die Datenbank das Geräte aktiv setzen / setzen kann*/
  boolean dbIsActive = false;

  /**
   * Standardkonstruktor für den panel.
   */
  public DeviceInputPanel() {
    try
    {
      // Builds only the layout, without a device, modem panel or port panel; any exception is
      // printed.
      jbInit();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Konstruktor mit Anmeldung auf Tastaturereignisse
   * @param frame MainFrame
   * @param panel BasicMainPanel
   * @param device BasicDevice
   */
  public DeviceInputPanel(MainFrame frame, BasicMainPanel panel, BasicDevice device)
  {
    // Ctrl+D anywhere in the focused window fires actionPerformed with the command "debuging".
    KeyStroke debuging = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false);
    registerKeyboardAction(this, "debuging", debuging, JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Read once here; initPanel uses it to decide whether the active checkbox is offered.
    this.dbIsActive = DBHandler.getDefault().isActive();
    this.frame = frame;
    this.device = device;
    // Only touches the buttons and Main's connected flag, so it can run before panel is assigned.
    setConnectEnabled();
    this.panel = panel;
    // Must exist before initPanel, because jbInit adds this panel and init fills it.
    this.portPanel = new PortPanel(frame, this);

    // The parity choice is enabled only for MBusCynox and EDL devices; save and connect can still
    // override the parity afterwards.
    if( device instanceof MBusCynoxDevice )
    {
      portPanel.enableParity();
    }
    else
    if( device instanceof EDLDevice )
    {
      portPanel.enableParity();
    }

    initPanel();
  }

  public static void reloadResource()
  {
    // Loads the bundle again for the current default locale; texts that jbInit already set stay as
    // they are until a panel is built anew.
    res = ResourceBundle.getBundle("res.Gui.Device.Res");
  }

  public String getOwnerName()
  {
    // Uses the runtime class, so each concrete subclass reports its own simple name.
    return getClass().getSimpleName();
  }

  /**
   * Initialisiere das DeviceInputPanel
   */
  public void initPanel()
  {
    try
    {
      // Device errors come back through writeError and end up in the info panel.
      this.device.setErrorListener(this);
      //Wenn die Datenbank das Gerät aktivieren darf, dann den Button anzeigen, sonst ein und ausblenden
      if (dbIsActive)
        jCBActive.setVisible(true);
      else
      {
        // Without database support the device counts as always active: the hidden checkbox stays
        // ticked, so save stores true.
        jCBActive.setSelected(true);
        jCBActive.setVisible(false);
      }
      //Art des Modem-Panels abhängig vom Programmtyp
      if( Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_STULZ_SERIAL || Main.getType()==Main.COMSERVER_BROETJE_SMS22 || Main.getType()==Main.COMSERVER_NOW_SMS ||
          Main.getType() == Main.COMSERVER_NOW_SMS_AGRO )
      {
        modemPanel = new ModemPanel(frame, this, 2);
      }

    // This chain settles the final variant: 2 for the Wolf, sequencer, sequencer TCP, Comptrol
    // Vario and Frako types, 1 for every other type.
    if (Main.getType() == Main.COMSERVER_WOLF )
      modemPanel = new ModemPanel(frame, this, 2);
    else if( Main.getType() == Main.COMSERVER_SEQUENCER || Main.getType() == Main.COMSERVER_SEQUENCER_TCP || Main.getType() == Main.COMSERVER_COMPTROL_VARIO )
      modemPanel = new ModemPanel(frame, this, 2);
    else if( Main.getType() == Main.COMSERVER_FRAKO )
    {
      modemPanel = new ModemPanel(frame, this, 2);
      modemPanel.setBounds(10, 81, 200, 200);
    }
    else
      modemPanel = new ModemPanel(frame, this, 1);


      // Must follow creation of the modem panel, because jbInit configures and adds both
      // modemPanel and portPanel.
      jbInit();
      if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON)
        setColor(this, new Color(237, 237, 237));

      // Runs after the layout exists; it fills values and settles final visibility and positions.
      init();

      //Bei diesen Gerätetypen wird keine Geräteadresse benötigt
      if( device.getDeviceType()==10||device.getDeviceType()==8)
      {
        jLDeviceAddress.setVisible(false);
        jTFDeviceAddress.setVisible(false);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Setze die Hintergrundfarbe
   * @param color Color
   */
  public void setColor(JComponent jc, Color color)
  {
    // Walks the tree depth-first and colors every nested JPanel; jc itself is not recolored, and
    // subtrees under non-JComponent children are skipped.
    Component[] c = jc.getComponents();
    for (Component jj : c)
    {
      if (jj instanceof JComponent)
      {
        if (jj instanceof JPanel)
          ((JPanel) jj).setBackground(color);
        Component[] cc = ((JComponent) jj).getComponents();
        if (cc != null)
          setColor((JComponent) jj, color);
      }
    }

  }

  public void setAddressDeviceMainPanel(AddressDeviceMainPanel addressPanel)
  {
    this.addressDeviceMainPanel = addressPanel;
  }

  /**
   * Werte Initialisieren
   */
  public void init()
  {
    // Copies the stored device values into the form; the route chosen below decides which
    // connection panel starts active.
    jTFName.setText(device.getName());
    modemPanel.setTelephone(device.getTelephone());
    //SMS-Verbindung nur bei Gerätetyp 1
    if( device.getDeviceType()==1)
      modemPanel.enableUseSMSConnection(true);
    else
      modemPanel.enableUseSMSConnection(false);

    modemPanel.setUseSMSConnection(device.isUseSMSConnection());
    jTFDeviceAddress.setText(device.getDeviceAddress() + "");
    jTFConnectTime.setText(device.getConnectTime() + "");

    //isModemable() == true: das Geraet kann ueber ein Modem verbunden werden
    //isDirectable() == true: das Geraet kann direkt verbunden werden
    //device.getPort().getPortType() == 3: Verbindung ueber Remote
    if (device.usePoolModem())
    {
      //Pool Modem ausgewählt
      modemPanel.setModem("Pool-Modem");
      // A pool modem takes priority over any stored port; otherwise a TCP port type, then a modem
      // port type, is checked, and anything else falls back to the direct port panel.
      modemPanel.setActive(true);
    }
    else if (device.getPort() != null &&
             device.getPort().getPortType() == Port.PORT_TCPIP)
    {
      //Dieses Device wird direkt verbunden(Remote)
      getTCPPanel().setActive(true);

      // The modem choice is still filled in, but SMS is switched off for a TCP route.
      modemPanel.setModem(device.getModem());
      modemPanel.setUseSMSConnection(false);
    }
    else if(device.getPort() != null &&
            device.getPort().getPortType() == Port.PORT_MODEM)
    {
      //Ein Modem wurde bereits angewählt
      modemPanel.setModem(device.getModem());
      modemPanel.setActive(true);
    }
    else
    {
      modemPanel.setModem(device.getModem());
      // Reached for a null port or any other port type; for example a device with no port and no
      // pool modem opens with the direct panel active.
      portPanel.setActive(true);
    }

    // Both the port panel and the TCP panel are always loaded with the stored values, whichever
    // route is active.
    portPanel.setPort(device.getPort());
    getTCPPanel().setIP(device.getTCPAddress());
    getTCPPanel().setModbusTCP(device.isModbusTCP());
    portPanel.setBaud(device.getBaud());

    portPanel.setParity(device.getParity());
    portPanel.setBitRate(device.getBit());

    //Direktes Verbinden ist nicht möglich
    if (!device.isDirectable())
    {
      // Runs after route selection, so it also turns off a port panel that the fallback above
      // switched on.
      portPanel.setActive(false);
      portPanel.setVisible(false);
    }
    //Modemverbindung ist nicht möglich
    if (!device.isModemable() || Main.getType() == Main.COMSERVER_LIGHT)
    {
      // The COMSERVER_LIGHT program never shows the modem route.
      modemPanel.setActive(false);
      modemPanel.setVisible(false);
    }
    //Nur Remoteverbindung ist möglich
    if (device.isTCPable() && !device.isDirectable() && !device.isModemable())
    {
      // For a device that can use only TCP, the TCP route is forced on and the panel's
      // disableCheck is applied.
      getTCPPanel().setActive(true);
      tcpPanel.disableCheck();
    }
    //schaltet das Panel der RemoteIP weg
    if( (device.isTCPable() && Main.getType()!=Main.COMSERVER_BROETJE_SMS22) )
    {
      // Net effect of this nesting: the TCP panel stays visible only for a TCP-capable device when
      // the program type is none of Broetje SMS22, Wolf, NOW SMS or NOW SMS Agro.
      if( (device.isTCPable() && Main.getType()!=Main.COMSERVER_WOLF) )
      {
          if( !device.isTCPable() || Main.getType() == Main.COMSERVER_NOW_SMS || Main.getType() == Main.COMSERVER_NOW_SMS_AGRO )
          {
            tcpPanel.setVisible(false);
          }
      }
      else
          tcpPanel.setVisible(false);
    }else
        tcpPanel.setVisible(false);


    if (!device.needDeviceAddress())
    {
      jLDeviceAddress.setVisible(false);
      jTFDeviceAddress.setVisible(false);
    }
    jCBActive.setSelected(device.isActive());


    // Visible panels are placed side by side at x 10, 240 and 470, each 220 wide, in the order
    // modem, port, TCP; with only port and TCP showing, port goes to 10 and TCP to 240. Other
    // combinations keep their earlier bounds.
    if( tcpPanel!=null && tcpPanel.isVisible() && portPanel!=null && portPanel.isVisible() && modemPanel!=null && modemPanel.isVisible())
    {
      modemPanel.setBounds(10, 80, 220, 220);
      portPanel.setBounds(240, 80, 220, 220);
      tcpPanel.setBounds(470, 80, 220, 220);
    }
    else
    if( tcpPanel!=null && tcpPanel.isVisible() && portPanel!=null && portPanel.isVisible() )
    {
      portPanel.setBounds(10, 80, 220, 220);
      tcpPanel.setBounds(240, 80, 220, 220);
    }
    else
    if( portPanel!=null && portPanel.isVisible() && modemPanel!=null && modemPanel.isVisible() )
    {
      modemPanel.setBounds(10, 80, 220, 220);
      portPanel.setBounds(240, 80, 220, 220);
    }
    else
    if( tcpPanel!=null && tcpPanel.isVisible() )
    {
      tcpPanel.setBounds(10, 80, 220, 220);
    }

    initType();
  }

  public void setBaud(int baud)
  {
    this.portPanel.setBaud(baud);
  }

  public void setParity(int parity)
  {
    this.portPanel.setParity(parity);
  }

  public void setDeviceAddress(int deviceAddress)
  {
    // Only updates the field; the device takes the value on save, on connect or on a key release
    // in the field.
    this.jTFDeviceAddress.setValue(deviceAddress);
  }


  /**
   * Setze den Panel auf dem Typ des Device
   */
  public void initType()
  {
    jLType.setText(device.getDeviceTypeName());
  }

  /**
   * Liefere eine Liste mit den zum Gerät gehöhrenen Panels
   * @return ArrayList
   */
  public abstract ArrayList<DeviceSubPanel> subPanels();

  /**
   * Alle UnterPanels werden auf Aktiv gesetzt
   */
  public void setSubActive()
  {
      // Each call asks the subclass for the list again through subPanels().
      for( DeviceSubPanel p : subPanels())
        p.setActive();
  }

  public void removeListener()
  {
      for( DeviceSubPanel p : subPanels())
        p.removeListener();
  }

  public void setDeviceAddressChangeListener(IDeviceAddressChange
      deviceAddressChangeListener)
  {
    this.deviceAddressChangeListener = deviceAddressChangeListener;
  }

  /**
   * Alle UnterPanels werden auf Inaktiv gesetzt
   */
  public void setSubInActive()
  {
    // Ignored until setReady(true) has been called; setSubActive has no such guard.
    if( !isReady())return;
      for( DeviceSubPanel p : subPanels())
        p.setInActive();
  }

  /**
   * Liefere den Geräteanzeigenamen
   * @return String
   */
  public String getDeviceName()
  {
    return jTFName.getText();
  }

  /**
   * Speichere das Gerät
   */
  public void save()
  {
    // A duplicate address aborts the whole save after checkAddress has shown its message, so
    // nothing is stored.
    if( !checkAddress())return;
    device.setName(jTFName.getText());
    device.setTelephone(modemPanel.getTelephone());

    device.setConnectTime( jTFConnectTime.getInt());
    String tcp = getTCPPanel().getIP();
    try {
        // An address without a colon gets a default port: 502 for ModBus, 6001 for OPC, 10001
        // otherwise. For a ModBusDevice, host becomes host:502.
        if(tcp!=null&&tcp.length()>0&&tcp.indexOf(":")<0)
        {
            if(device instanceof ModBusDevice)
            {
                tcp+=":502";
                device.setTCPAddress(tcp);
            }
            else if(device instanceof OPCDevice)
            {
                tcp+=":6001";
                device.setTCPAddress(tcp);
            }
            else
            {
                tcp+=":10001";
                device.setTCPAddress(tcp);
            }            
        }
        
        if(device instanceof ModBusDevice && tcpPanel!=null)
            ((ModBusDevice)device).setModbusTCP(tcpPanel.isModbusTCP());

        // Any exception in this block is swallowed, so the address, route and sub-panel steps
        // below still run.
        modemPanel.save();
        portPanel.save();
        tcpPanel.save();
    }
    catch (Exception ee) {}

    // Stores the completed address again; when getIP returned null, null is stored.
    device.setTCPAddress(tcp);
    try
    {
      // Non-numeric text stores address 0 after printing the stack trace.
      device.setDeviceAddress(Integer.parseInt(jTFDeviceAddress.getText()));
    }
    catch (NumberFormatException ex1)
    {
      ex1.printStackTrace();
      device.setDeviceAddress(0);
    }


    // Route order on save is TCP, then direct port, then modem. Selecting the pool modem leaves
    // the stored port unchanged.
    if (tcpPanel.isActive())
    {
      //Wenn Tcp benutzt wird dann Modem und Pool entfernen
      device.setUsePoolModem(false);
      //Bei TCP/IP den Port neu ermitteln
      device.setPort(TCPPort.findTCPPort(tcpPanel.getIP()));
      device.setUseSMSConnection(false);
    }
    else if (portPanel.isActive())
    {
      //Wenn der Port benutzt wird dann Modem und Pool entfernen
      device.setUsePoolModem(false);
      // Parity read here is overwritten by the rule further down.
      device.setPort(portPanel.getPort());
      device.setBaud(portPanel.getBaud());
      device.setParity(portPanel.getParity());
      device.setBit(portPanel.getBitRate());
      device.setUseSMSConnection(false);
    }
    else
    {
      //Modem wird benutzt
      Object o = modemPanel.getModem();
      if (o instanceof Modem)
      {
        device.setPort((Modem) o);
        device.setUsePoolModem(false);
      }
      else
      {
        //Poolmodem wird  benutzt
        device.setUsePoolModem(true);
      }
      // The SMS flag is kept only on the modem route; the other two routes clear it.
      device.setUseSMSConnection(modemPanel.isUseSMSConnection());
    }
    //If port 7 bits, set even no matter what is set in porttool
    if( device.getBit() == 7 )
    {
        // Prints the current stack to stderr. The chain then forces parity: 2 for 7 data bits, 2
        // for the three M-Bus device classes, otherwise 0, replacing the port panel's value.
        Thread.dumpStack();
        device.setParity(2);//EVEN
    }
    else if( device instanceof MBusCynoxDevice || device instanceof MBusDevice || device instanceof MBusSocomecDevice )
    {
        device.setParity(2);//EVEN
    }
    else
    {
        device.setParity(0);//NONE
    }

    //sub panels
    for (DeviceSubPanel p : subPanels())
      p.save();

    // With the checkbox hidden, it was ticked in initPanel, so the device is stored as active;
    // clearing isNew stops dataHasChanged from reporting a change by default.
    device.setIsActive(jCBActive.isSelected());
    device.setIsNew(false);
  }



  /**
   * Setze dem den Text und das Layout auf dem Panel
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    // The outer BorderLayout holds the null-layout mainPanel in the center and the info panel at
    // the bottom.
    setLayout(borderLayout2);
    mainPanel.setLayout(null);
    add(mainPanel, BorderLayout.CENTER);
    jLabel1.setText(res.getString("name"));
    jLabel1.setBounds(new Rectangle(18, 36, 171, 18));
    jTFName.setText("");
    jTFName.setBounds(new Rectangle(18, 54, 181, 20));
    jBConnect.setBounds(new Rectangle(21, 330, 109, 24));
    jBConnect.setText(res.getString("verbinden"));
    jBConnect.addActionListener(new DeviceInputPanel_jBConnect_actionAdapter(this));
    jBClose.setBounds(new Rectangle(198, 330, 111, 24));
    jBClose.setText(res.getString("schliessen"));
    jBClose.addActionListener(new DeviceInputPanel_jBClose_actionAdapter(this));
    jLDeviceAddress.setText(res.getString("geraeteadresse"));
    jLDeviceAddress.setBounds(new Rectangle(21, 303, 119, 21));

    // Ticking the checkbox runs checkDeviceValid, which may untick it again for an M-Bus device
    // with no logged channel.
    jCBActive.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
            checkDeviceValid();
        }
    });
    
    jCBActive.setText(res.getString("automatisch_auslesen"));
    jCBActive.setBounds(new Rectangle(215, 54, 182, 21));
    jLType.setFont(new Font("Dialog", Font.BOLD, 14));
    jLType.setBorder(null);
    jLType.setText(res.getString("typ"));
    jLType.setBounds(new Rectangle(186, 4, 211, 28));
    // Forwards key releases to jTFDeviceAddress_keyReleased.
    jTFDeviceAddress.addKeyListener(new DeviceInputPanel_jTFDeviceAddress_keyAdapter(this));
    jLabel5.setText(res.getString("verbindung_automatisch_nach_"));
    jLabel5.setBounds(new Rectangle(21, 360, 171, 21));
    jTFConnectTime.setText("0");
    jTFConnectTime.setBounds(new Rectangle(198, 360, 34, 21));
    jLabel7.setText(res.getString("min_schliessen"));
    jLabel7.setBounds(new Rectangle(238, 360, 208, 21));
    jTFDeviceAddress.setBounds(new Rectangle(198, 303, 73, 21));
    // modemPanel and portPanel must already exist here; the positions set below are initial ones
    // that init may move.
    modemPanel.setBorder(new EtchedBorder(EtchedBorder.
        LOWERED));
    modemPanel.setBounds(new Rectangle(10, 81, 200, 200));
    portPanel.setBorder(new EtchedBorder(EtchedBorder.
        LOWERED));
    portPanel.setBounds( 216, 81, 181, 200);
    mainPanel.add(modemPanel, null);
    mainPanel.add(jLType, null);
    mainPanel.add(jBConnect, null);
    mainPanel.add(jLabel5, null);
    mainPanel.add(jTFConnectTime, null);
    mainPanel.add(jBClose, null);
    mainPanel.add(jLabel7, null);
    mainPanel.add(portPanel, null);
    mainPanel.add(jLabel1, null);
    mainPanel.add(jTFName, null);
    mainPanel.add(jCBActive, null);
    mainPanel.add(jTFDeviceAddress, null);
    mainPanel.add(jLDeviceAddress, null);
    
    // This call creates tcpPanel, which later methods then use through the field.
    mainPanel.add(getTCPPanel(), null);

    add(getInfoPanel(), BorderLayout.SOUTH);

  }

  /**
   * Eventhandler fuer connect
  */
  public void jBConnect_actionPerformed(ActionEvent e)
  {
        // Stores the phone number before dialing, so connect works with what the user typed.
        modemPanel.save();
        device.setTelephone(modemPanel.getTelephone());
        connect();
  }

  /**
   * Starte die Verbindung
   */
  public void connect()
  {
    // Set before the address check; dialFinished resets it.
    Main.setConnectActive(true);
    if( !checkAddress())return;
    setCloseEnabled();
    jBClose.setText(res.getString("abbruch"));
    device.setDeviceAddress(getDeviceAddress());
    if (getTCPPanel().isActive())
    {
        // Same default-port completion as save, but on the trimmed text, and the completed address
        // is shown back in the TCP panel.
        String tcp=getTCPPanel().getIP().trim();
        if(tcp!=null&&tcp.length()>0&&tcp.indexOf(":")<0)
        {
            if(device instanceof ModBusDevice)
            {
                tcp+=":502";
            }
            else if(device instanceof OPCDevice)
            {
                tcp+=":6001";
            }
            else
            {
                tcp+=":10001";
            }            
        }

      //Wenn Port schon in TCPPort vorhanden, dann diesen anwenden
      device.setTCPAddress(tcp);
      
      device.setPort(TCPPort.findTCPPort(tcp));
      getTCPPanel().setIP(tcp);
      getTCPPanel().setModbusTCP(device.isModbusTCP());
      //Es wird ein direkter Port benutzt
    }
    else if (portPanel.isActive())
    {
      // The direct route sets port, baud and parity here; the data bits are derived below.
      device.setPort(portPanel.getPort());
      device.setBaud(portPanel.getBaud());
      device.setParity(portPanel.getParity());
      IPortControl port = (IPortControl) device.getPort();
    }
    else
    {
      //Es wird ein Modem benutzt
      Object o = modemPanel.getModem();
      if (o instanceof Modem)
      {
        device.setPort((Modem) o);
        device.setUsePoolModem(false);
      }
      else
      {
        //Poolmodem wird  benutzt
        device.setPort(null);
        device.setUsePoolModem(true);
      }
      device.setUseSMSConnection(modemPanel.isUseSMSConnection());
    }

    // Data bits come from the port panel on every route: 7 gives bit 7 and parity 2; anything else
    // gives bit 8, with parity 2 for the M-Bus classes and 0 otherwise. For example, an MBusDevice
    // with 8 bits gets parity 2.
    if( portPanel.getBitRate() == 7 )
    {
        device.setBit(7);
        device.setParity(2);//EVEN
    }
    else
    {
        device.setBit(8);

        if(device instanceof MBusCynoxDevice || device instanceof MBusDevice || device instanceof MBusSocomecDevice)
            device.setParity(2);//EVEN
        else
            device.setParity(0);//NONE
    }

    try
    {
      // The settings are saved before dialing; a failure here is printed and the dialing still
      // goes ahead.
      device.save();
    }
    catch (Exception e)
    {
      //Datenbankfehler
      e.printStackTrace();
    }
    device.setErrorListener(this);
    device.setWriteListener(this);
    // Only a modem port gets this panel as close listener, so closeEvent fires only for modem
    // connections.
    if (device.getPort() != null && device.getPort() instanceof Modem)
      device.getPort().setCloseListener(this);
    // Dialing runs on its own thread; the result comes back through dialFinished.
    deviceDialer = new DeviceDialer(device);
    deviceDialer.setDialerListener(this);
    deviceDialer.start();
  }

  int connectTryCount=0; //Zählt die Passwortversuche
  boolean passwordCancelled=false; //Wahr wenn der Passwortdialog abgebrochen wurde
  /**
   * The dialer is detached first. On PORT_OK the connected state is set and the optional password
   * step follows; deviceIsOpen and Main.setConnected(true) run only when that step was not
   * cancelled. Any other status restores the connect button. In both cases the connect-active flag
   * is cleared.
   */
  public void dialFinished(int status)
  {
    if (deviceDialer != null)
    {
      deviceDialer.setDialerListener(null);
      deviceDialer = null;
    }
    if (status == Port.PORT_OK)
    {
      setConnectButton(true);
      passwordCancelled=false;
      if( device.usePassword() )
      {
        connectTryCount=0;
        openWithPassword();
      }
      if( !passwordCancelled )
      {
        deviceIsOpen();
        Main.setConnected(true);
      }
    }
    else
    {
      setConnectButton(false);
      Main.setConnected(false);
    }
    Main.setConnectActive(false);
  }

  public void openWithPassword() {
      // The modal dialog blocks here until closed, and sits 200 pixels right of the connect button
      // relative to the frame.
      PasswordDialog dialog =new PasswordDialog(frame );
      dialog.setUndecorated(true);
      dialog.setModal(true);
      int x= frame.getLocation().x+ jBConnect.getLocation().x+200;
      int y= frame.getLocation().y+ jBConnect.getLocation().y;
      dialog.setBounds(x,y, 200, 100);
      dialog.setVisible(true);
      // A null password counts as cancel: the flag is set and the connection is closed.
      if( dialog.getPassword()!=null)
      {
        device.setConnectPassword(dialog.getPassword());
        device.setWriteListener(this);
        device.setErrorListener(this);
        write(device, "\r\nCheck password...");
        // This panel serves as all three listeners; the check result arrives in
        // passwordCheckReady.
        device.openWithPassword( this,this,this);
      }else
      {
        passwordCancelled=true;
        close();
      }
  }
 /**
  * Antwort auf Passwort
  */
  public void passwordCheckReady(Object source, int status)
  {
    // Only status 10 counts as a correct password. The count is reset only in dialFinished, so
    // answers 1 to 3 that are wrong reopen the dialog and a fourth wrong answer closes the
    // connection.
    connectTryCount++;
      if(status==10)
      {
        write( this,"\r\nPassword ok\r\n");
      }
      else  if( status!=10 && connectTryCount<4 )
      {
        write( this, "\r\nWrong password\r\n");
        openWithPassword();
      }
      else
      {
        write( this, "\r\nWrong password\r\n");
        close();
      }
 }
 /**
  * Wird zu Beginn der Verbindung aufgerufen
  */
  public void deviceIsOpen(){}

  /**
  * Activiere oder deaktiviere den Connectbutton
  * @param isConnected boolean wenn wahr dann Close aktivieren sonst den Connectbutton
  */
  public void setConnectButton(boolean isConnected)
  {
    // Any running timer is stopped first, so a reconnect starts a fresh one.
    stopAutoClose();
    if (isConnected)
    {
      panel.setActive();
      setCloseEnabled();
      jBClose.setText(res.getString("schliessen"));
      if (addressDeviceMainPanel != null)
      {
        addressDeviceMainPanel.enableDisconnect(device.getPort());
      }
      if (device.getConnectTime() > 0)
      {
        // Passes the minutes times 60; for example 5 minutes gives 300.
        autoCloseThread = new AutoCloseThread(this,
                                              (device.getConnectTime() * 60));
        autoCloseThread.start();
      }
    }
    else
    {
      panel.setInActive();
      setConnectEnabled();
      if (addressDeviceMainPanel != null)
      {
        addressDeviceMainPanel.disableDisconnect();
      }
    }
  }

  public void setDevicename(String deviceName)
  {
    // Null or empty names leave the field unchanged.
    if(deviceName!=null && deviceName.length()>0)
      this.jTFName.setText(deviceName);
  }


  /**
   * Stoppe das automatische Schliessen
   */
  public void stopAutoClose()
  {
    if (autoCloseThread != null)autoCloseThread.stopIt();
  }

  /**
   * Antwort vom Gerät
   * @param data byte[]
   */
  public void receive(byte[] data)
  {
    // Bytes are decoded with the platform default charset.
    write(this,new String(data));
  }

  /**
   * Interrupt auf Fehler
   * @param source Object
   * @param type int
   * @param text String
   */
  public void writeError(Object source, int type, String text)
  {
    // Shown as the type and the text, for example type 3 with "timeout" gives "3 timeout".
    write(source,type + " " + text);
  }

  /**
   * Ausgabe auf die Anwendungsoberfläche
   * @param source Object
   * @param s String
   */
  public void write(Object source, String s)
  {
    // Output from IPortReader sources is dropped; everything else goes to the info panel.
    if( !(source instanceof IPortReader ) )
      infoPanel.write(s);
  }

  /**
   * Eventhandler fuer Schliessen
   * @param e ActionEvent
   */
  public void jBClose_actionPerformed(ActionEvent e)
  {
    close();
  }

  /**
   * Schliesse die Verbindung
   */
  public void close()
  {

    // Any dialing still running is stopped before the hang-up begins.
    if (deviceDialer != null)deviceDialer.stopIt();

    // Listeners are attached again because connectionClosed clears them.
    device.setErrorListener(this);
    device.setWriteListener(this);

    setConectAndCloseDisabled();

    //Auf ein laufendes Auflegen warten
    if (deviceHangUp != null && deviceHangUp.isActive())
    {
      // Waits up to 5 seconds for an earlier hang-up that is still running.
      try
      {
        deviceHangUp.join(5000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    if( !device.isClosed() )
    {
      // The calling thread blocks for up to 15 seconds while the hang-up runs.
      deviceHangUp = new DeviceHangUp(device);
      deviceHangUp.setDialerListener(this);
      deviceHangUp.start();

      try
      {
        deviceHangUp.join(15000);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }

      // Device needs more time to shut down. Say it again.
      if( !device.isClosed() )
      {
        // A second hang-up is started without waiting for it.
        deviceHangUp = new DeviceHangUp(device);
        deviceHangUp.setDialerListener(this);
        deviceHangUp.start();
      }
    }
    else
    {
        // When the device is already closed, no hang-up is needed: the reader stops and connect is
        // enabled directly.
        BasicReader.stopReader();
        setConnectEnabled();
    }

    if (autoCloseThread != null)autoCloseThread.stopIt();
  }

  /**
   * Stoppe den Timer
   */
  public void dispose()
  {
    try
    {
      if (autoCloseThread != null)autoCloseThread.stopIt();
      if (deviceDialer != null)deviceDialer.stopIt();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Activiere den ConnectButton
   */
  public void setConnectEnabled()
  {
    jBConnect.setEnabled(true);
    jBClose.setEnabled(false);
    // Besides the buttons, this also clears Main's connected flag.
    Main.setConnected(false);

  }

  /**
   * Activiere den CloseButton
   */
  public void setCloseEnabled()
  {
    jBConnect.setEnabled(false);
    jBClose.setEnabled(true);
  }

  public void setConectAndCloseDisabled()
  {
    jBConnect.setEnabled(false);
    jBClose.setEnabled(false);
  }


  /**
   * Liefert True wenn die Verbindung geschlossen ist
   * @return boolean
   */
  public boolean isClosed()
  {
    return device.isClosed();
  }

  /**
   * Unterbrochene Verbindung
   */
  public void connectionClosed()
  {
    // Resets everything to the disconnected state, including the subclass hook and the shared
    // reader.
    if (deviceHangUp != null)
    {
      deviceHangUp.setDialerListener(null);
    }
    deviceHangUp = null;
    setConnectButton(false);
    device.setErrorListener(null);
    device.setWriteListener(null);
    setConnectEnabled();
    connectionWasClosed();
    BasicReader.stopReader();
    Main.setConnected(false);
  }

  /**
   * Diese Methode wird aufgerufen wenn die Verbindung geabrochen wird
   */
  public abstract void connectionWasClosed();

  /**
   * Utility Dialog zum auswählen einer RufNummer
   * @param e ActionEvent
   */
  public void jBSelectAddress_actionPerformed(ActionEvent e)
  {
    SelectAddressDialog dialog = new SelectAddressDialog(frame,
        "Auswahl",
        true);
    dialog.setBounds(getX() + 100, getY() + 20, 550, 500);
    dialog.setVisible(true);
    // The chosen entry's phone number goes to the modem panel; closing without a choice changes
    // nothing.
    if (dialog.getAddressData() !=
        null)modemPanel.setTelephone(dialog.getAddressData().getRufNummer());

  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the Ctrl+D command registered in the constructor is handled.
    if (e.getActionCommand().compareTo("debuging") == 0)
    {
      Debug.println("DeviceInputPanel Test");
    }
  }

  /**
   * Liefert die Geräteadresse
   * @return int
   */
  public int getDeviceAddress()
  {
    int ret=0;
      ret=jTFDeviceAddress.getInt();
    return ret;
  }

  
  /**
   * Liefert das Gerät
   * @return 
   */
  public BasicDevice getDevice(){
	return(device);
  }  
  public void jTFDeviceAddress_keyReleased(KeyEvent e)
  {
    if (deviceAddressChangeListener != null)
    {
      // Each key release pushes the current address to the listener and to the device, without
      // saving it.
      deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
    }
    device.setDeviceAddress(getDeviceAddress());

  }

  public void changeDeviceAddress(int address)
  {
    // Unlike the key path, this saves the device at once; any failure sets the address to 0.
    this.jTFDeviceAddress.setText("" + address);
      try
      {
        //Geräteadresse übernehmen und in der Datenbank speichern
        device.setDeviceAddress(Integer.parseInt(jTFDeviceAddress.getText()));
        device.save();
      }
      catch (Exception ex1)
      {
        ex1.printStackTrace();
        device.setDeviceAddress(0);
      }
    }

  public void setActive(int type)
  {
    // Switches off the two other routes: 1 keeps the modem, 2 keeps the port, 3 keeps TCP. The
    // chosen panel itself is not touched, and other values do nothing.
    if (type == 1)
    {
      portPanel.setActive(false);
      tcpPanel.setActive(false);
    }
    else if (type == 2)
    {
      modemPanel.setActive(false);
      tcpPanel.setActive(false);
    }
    else if (type == 3)
    {
      modemPanel.setActive(false);
      portPanel.setActive(false);
    }
  }

    protected TCPPanel getTCPPanel()
    {
        if(this.tcpPanel==null)
        {
            tcpPanel=new TCPPanel(frame,this);
            tcpPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            // Initial position; init may move the panel.
            tcpPanel.setBounds( 403, 81, 215, 200);
        }
        return tcpPanel;
    }
    
    /**
     * Liefert TRUE falls geaendert wurde
     * @return 
     */
    public boolean dataHasChanged()
    {
        // Uses |= so all three panels are asked; a new device counts as changed no matter what
        // they report.
        boolean ret=false;
        ret|=modemPanel.dataHasChanged();
        ret|=portPanel.dataHasChanged();
        ret|=tcpPanel.dataHasChanged();

        if (device.isNew())
            ret=true;
        return ret;
    }

  public void closeEvent(Port port)
  {
    // The port is passed as the source, so the message is dropped when that port is an
    // IPortReader.
    write(port,"\r\nModem closed\r\n");
    connectionClosed();
    Main.setConnected(false);
  }


  protected JInfoPanel getInfoPanel() {
    if(infoPanel==null)
    {
      infoPanel=JInfoPanel.create();
      infoPanel.setBounds(18, 369, 540, 128);
      // In the south slot of the BorderLayout this preferred height of 120 decides the size; the
      // bounds are replaced by the layout.
      infoPanel.setPreferredSize(new Dimension(0, 120));

    }
    return infoPanel;
  }

  /**
   * Prüft, ob die Geräteadresse bereits vergeben ist
   * @return boolean
   */
  public boolean checkAddress()
  {
    // The list is reloaded first. When devices() has entries, any one with the same address fails
    // the check; only with an empty list is the parent's address compared. For example, field
    // value 5 against an entry with address 5 shows the dialog and returns false.
    boolean ok = true;
    //Sind neue hinzugekommen???
    device.reloadDeviceList();
    
    if( device.devices().size() > 0 )
    {
        for( BasicDevice b : device.devices()  )
        {
        if( b.getDeviceAddress() == getDeviceAddress() )
            ok = false;
      }
    }
    else if(device.getParentDevice()!=null)
    {
      if(getDeviceAddress()==device.getParentDevice().getDeviceAddress())
      {
        ok=false;
      }
    }
    if (!ok)
        JOptionPane.showMessageDialog(this, "Geräteadresse: " + getDeviceAddress() + " bereits vergeben.");

    return ok;
  }

  public boolean isReady()
  {
    return isReady;
  }

  public void setReady(boolean isReady)
  {
    this.isReady = isReady;
  }

  public void checkDeviceValid(){
    // An M-Bus device with no logged channel cannot stay active, so the checkbox is unticked after
    // a message; other devices, or an unticked box, pass unchanged.
    if(jCBActive.isSelected()&&device instanceof MBusDevice){
        MBusDevice m = (MBusDevice) device;
        if(m.mBusLoggedChannel().size()==0)
        {
        System.out.println("Device:" + device.getName());
          JOptionPane.showMessageDialog(this, "Bitte mindestens einen zu loggenden Kanal wählen.");
          jCBActive.setSelected(false);
        }
      }
  }

}
