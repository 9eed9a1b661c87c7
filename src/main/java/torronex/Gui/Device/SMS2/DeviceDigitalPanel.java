/*
 * Shows and edits the two digital input channels of an SMS2Device. Each channel has a modus
 * selector, a contact state label, an alert delay, a relay checkbox and a slot that holds either a
 * Melde panel or an Impuls panel. init() copies device values into the widgets and save() copies
 * them back. The Read and Write buttons start either an SMSHandler or a DeviceReader/DeviceWriter
 * through BasicReader and set the main panel inactive; dataChanged, writeError or smsHandlerReady
 * re-enables it. Modus changes run initModusOne/initModusTwo through SwingStarter, which swap the
 * slot and show or hide the channel's controls. The initActive and hasFocus flags, shared by
 * init(), the item handlers and the focus methods, decide when those refreshes run.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.DeviceWriter;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.Device.SMS2.SMSHandlerListener;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class DeviceDigitalPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, SMSHandlerListener
{
  private SMS2InfoPanel infoPanel_1;
  /**
   * Receives the messages passed through write(); reset at the start of every Read or Write.
   */
  private JInfoPanel infoPanel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
  JLabel jLabel1 = new JLabel();
  /**
   * Replaced in initComponents() by per-channel instances before jbInit() attaches listeners;
   * these field values are only used by the no-argument constructor.
   */
  SelectDigitalModus jCBChannelOneModus = new SelectDigitalModus(true);
  JLabel jLabel2 = new JLabel();
  JLabel jCBChannelOneStatus = new JLabel();
  JLabel jLabel3 = new JLabel();
  RTIntField jTFChannelOneAlertDelay = new RTIntField();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel6 = new JLabel();
  SelectDigitalModus jCBChannelTwoModus = new SelectDigitalModus(true);
  JLabel jCBChannelTwoStatus = new JLabel();
  RTIntField jTFChannelTwoAlertDelay = new RTIntField();

  MainFrame frame = null;
  SMS2Device device = null;

  JButton jBRead = new JButton();
  JButton jBWrite = new JButton();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Replaced on each Read that does not use the SMS connection.
   */
  DeviceReader deviceReader = null;

  /**
   * Set by setStatusOne/setStatusTwo from the device state, true for open. An unknown state leaves
   * the previous value, which starts as open (state 0), and save() writes it back.
   */
  boolean channelOne=true;
  boolean channelTwo=true;
  JCheckBox jCBSwitchRelais1 = new JCheckBox();
  JCheckBox jCBSwitchRelais2 = new JCheckBox();
  /**
   * Optional enclosing input panel: when set, Write saves through it and relay checkbox changes
   * are reported to it.
   */
  SMS2InputPanel sms2InputPanel=null;
  private SMSMeldePanel meldePanel1;
  private SMSMeldePanel meldePanel2;
  private SMSImpulsPanel impulsPanel1;
  private SMSImpulsPanel impulsPanel2;
  /**
   * Slot containers whose single child showAll1/showAll2 swap between the Melde and Impuls panel;
   * created lazily by their getters during jbInit().
   */
  public JPanel infoMeldePanel1 = null;
  public JPanel infoMeldePanel2 = null;

  /**
   * Builds the layout only; device stays null here, so init(), save() and the button handlers
   * cannot run on an instance made this way.
   */
  public DeviceDigitalPanel()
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
   * Shows channel one's status, delay and relay controls for show=true and hides them otherwise,
   * then makes the slot hold the Melde panel when shown or the Impuls panel when hidden. Needs
   * jbInit() to have created infoMeldePanel1.
   */
  public void showAll1(boolean show)
  {
    jLabel4.setVisible(show);
    jCBChannelOneStatus.setVisible(show);
    jLabel3.setVisible(show);
    jTFChannelOneAlertDelay.setVisible(show);
    jLabel7.setVisible(show);
    jCBSwitchRelais1.setVisible(show);

    boolean isMeldePanel = false;
    boolean isImpulsPanel = false;

    // Only the first child is checked; the removeAll() before each add keeps the slot at one
    // child.
    java.awt.Component c = null;
    if (infoMeldePanel1.getComponentCount() > 0)
      c = infoMeldePanel1.getComponent(0);
    if (c != null && c instanceof SMSMeldePanel)
    {
      isMeldePanel = true;
    }
    if (c != null && c instanceof SMSImpulsPanel)
    {
      isImpulsPanel = true;
    }

    // Swaps only when the slot holds the wrong kind. Example: show=false with an empty slot (c
    // null, both flags false) adds the Impuls panel, and a second show=false call leaves it alone.
    // The getters return the same instances, so swapping back keeps their contents.
    if(show && !isMeldePanel)
    {
      // Re-lays out the slot and paints it at once through update() with its own Graphics.
      infoMeldePanel1.invalidate();
      infoMeldePanel1.removeAll();
      infoMeldePanel1.add(getMeldePanel1(), BorderLayout.CENTER);
      infoMeldePanel1.validate();
      infoMeldePanel1.update(infoMeldePanel1.getGraphics());
    }
    else if (!show && !isImpulsPanel)
    {
      infoMeldePanel1.invalidate();
      infoMeldePanel1.removeAll();
      infoMeldePanel1.add(getImpulsPanel1(), BorderLayout.CENTER);
      infoMeldePanel1.validate();
      infoMeldePanel1.update(infoMeldePanel1.getGraphics());
    }
  }

  /**
   * Same swap as showAll1 for channel two; jPanel2 has no separate status or delay labels, so only
   * the status value, delay field, min. label and relay box are toggled.
   */
  public void showAll2(boolean show)
  {
    jCBChannelTwoStatus.setVisible(show);
    jTFChannelTwoAlertDelay.setVisible(show);
    jLabel8.setVisible(show);
    jCBSwitchRelais2.setVisible(show);

    Component c = null;
    if (infoMeldePanel2.getComponentCount() > 0)
      c = infoMeldePanel2.getComponent(0);
    boolean isMeldePanel=false;
    boolean isImpulsPanel = false;
    if (c != null && c instanceof SMSMeldePanel)
    {
      isMeldePanel = true;
    }
    if (c != null && c instanceof SMSImpulsPanel)
    {
      isImpulsPanel = true;
    }

    if(show && !isMeldePanel)
    {
      infoMeldePanel2.invalidate();
      infoMeldePanel2.removeAll();
      infoMeldePanel2.add(getMeldePanel2(), BorderLayout.CENTER);
      infoMeldePanel2.validate();
      infoMeldePanel2.update(infoMeldePanel2.getGraphics());
    }
    else if (!show && !isImpulsPanel)
    {
      infoMeldePanel2.invalidate();
      infoMeldePanel2.removeAll();
      infoMeldePanel2.add(getImpulsPanel2(), BorderLayout.CENTER);
      infoMeldePanel2.validate();
      infoMeldePanel2.update(infoMeldePanel2.getGraphics());
    }
  }

  /**
   * Builds nothing itself; initComponents() creates the layout and loads the device values.
   */
  public DeviceDigitalPanel(MainFrame frame,
                            BasicMainPanel panel,
                            SMS2Device device)
  {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Order matters: the modus selectors are replaced before jbInit() adds them and attaches item
   * listeners, and the change listener is registered before init() loads the current values.
   * Exceptions are only printed, which can leave a partly built panel.
   */
  public void initComponents()
  {
    try
    {
      jCBChannelOneModus = new SelectDigitalModus(1);
      jCBChannelTwoModus = new SelectDigitalModus(2);

      device.addChangeListener(this);
      jbInit();
      init();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public String getPanelName()
  {
    return "Digital";
  }

  /**
   * While true, the modus item handlers ignore selection events, so the select() calls in init()
   * do not each start a refresh.
   */
  boolean initActive = false;

  /**
   * Copies every device value into the widgets, including the currently hidden Melde and Impuls
   * panels of both channels, then selects both modus values. It is synchronized, so callers such
   * as dataChanged and smsHandlerReady do not interleave their toggling of initActive.
   */
  public synchronized void init()
  {
    initActive = true;
    invalidate();

    jTFChannelOneAlertDelay.setText(device.getChannelOneAlertDelay() + "");
    jTFChannelTwoAlertDelay.setText(device.getChannelTwoAlertDelay() + "");
    jCBSwitchRelais1.setSelected(device.getChannelOneSwitchRelay());
    jCBSwitchRelais2.setSelected(device.getChannelTwoSwitchRelay());
    getMeldePanel1().setText(device.getChannelOneAlertText());
    getMeldePanel2().setText(device.getChannelTwoAlertText());
    getImpulsPanel1().setImpulse(device.getChannelOneImpulse());
    getImpulsPanel1().setLimesValue(device.getChannelOneLimes());
    getImpulsPanel2().setImpulse(device.getChannelTwoImpulse());
    getImpulsPanel2().setLimesValue(device.getChannelTwoLimes());

    validate();

    jCBChannelOneModus.select(device.getChannelOneModus());
    jCBChannelTwoModus.select(device.getChannelTwoModus());

    // Item events were suppressed above, so the slot refresh for both channels is done here
    // instead, but only while the panel has focus; otherwise panelGetFocus() does it later.
    if(hasFocus)
    {
      Thread t = new Thread()
      {
        public void run()
        {
          try
          {
            sleep(100);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          initModusOne();
          try
          {
            Thread.sleep(100);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          initModusTwo();
        }
      };
      SwingStarter.start(t);
    }

    // This can be cleared before the refresh thread runs; that thread calls initModusOne/Two
    // directly, so the flag does not affect it.
    initActive = false;
  }

  /**
   * Set by panelGetFocus/panelLostFocus; read by init() to decide whether to refresh the slots.
   */
  boolean hasFocus = false;

  public void panelLostFocus()
  {
    hasFocus = false;
  }

  /**
   * Refreshes both channels, 100 ms apart, on every focus gain, so a panel loaded while unfocused
   * still ends up with the layout matching the current modus.
   */
  public void panelGetFocus()
  {
    hasFocus = true;
    Thread t = new Thread()
        {
          public void run()
          {
            initModusOne();
            try
            {
              Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            initModusTwo();
          }
        };
    SwingStarter.start(t);
  }

  /**
   * The label follows the device state, not the modus argument: 0 shows 'kontaktoffen', 1 shows
   * 'kontaktgeschlossen', any other value shows 'unbekannt'.
   */
  public void setStatusOne(int modus)
  {
    if (device.getChannelOneState() == 0)
    {
      jCBChannelOneStatus.setText(res.getString("kontaktoffen"));
      channelOne=true;
    }
    else if (device.getChannelOneState() == 1)
    {
      jCBChannelOneStatus.setText(res.getString("kontaktgeschlossen"));
      channelOne=false;
    }
    else
    {
      jCBChannelOneStatus.setText(res.getString("unbekannt"));
    }
  }

  /**
   * Same mapping as setStatusOne, for channel two's state and channelTwo.
   */
  public void setStatusTwo(int modus)
  {
    if (device.getChannelTwoState() == 0)
    {
      jCBChannelTwoStatus.setText(res.getString("kontaktoffen"));
      channelTwo=true;
    }
    else if (device.getChannelTwoState() == 1)
    {
      jCBChannelTwoStatus.setText(res.getString("kontaktgeschlossen"));
      channelTwo=false;
    }
    else
    {
      jCBChannelTwoStatus.setText(res.getString("unbekannt"));
    }
  }

  /**
   * Reverse of init(): copies the widget values back into the device. The channel states are
   * rebuilt from the flags, true writes 0 and false writes 1, and the delays come from
   * RTIntField.getInt().
   */
  public void save()
  {
    device.setChannelOneModus(jCBChannelOneModus.getSelected());
    device.setChannelOneAlertDelay(jTFChannelOneAlertDelay.getInt());
    device.setChannelOneSwitchRelay(jCBSwitchRelais1.isSelected());
    device.setChannelTwoSwitchRelay(jCBSwitchRelais2.isSelected());
    if(!channelOne)
      device.setChannelOneState(1);
    else
      device.setChannelOneState(0);
    // In modus 2 initModusOne has cleared this text, so an empty alert text is stored.
    device.setChannelOneAlertText(getMeldePanel1().getText());

    device.setChannelTwoModus(jCBChannelTwoModus.getSelected());
    device.setChannelTwoAlertDelay(jTFChannelTwoAlertDelay.getInt());
    device.setChannelOneImpulse(getImpulsPanel1().getImpulse());
    device.setChannelOneLimes(getImpulsPanel1().getLimesValue());
    if(!channelTwo)
      device.setChannelTwoState(1);
    else
      device.setChannelTwoState(0);
    device.setChannelTwoAlertText(getMeldePanel2().getText());
    device.setChannelTwoImpulse(getImpulsPanel2().getImpulse());
    device.setChannelTwoLimes(getImpulsPanel2().getLimesValue());
  }

  /**
   * Undoes the addChangeListener from initComponents(); skipped when no device was given.
   */
  public void removeListener()
  {
    if (device != null)
    {
      device.removeChangeListener(this);
    }
  }

  /**
   * Every call reloads the widgets and re-enables the main panel, whatever the type. Only type
   * 9999 coming from a DeviceReader whose isModemError() is true also writes the
   * 'verbindung_wird_getrennt' message.
   */
  public void dataChanged(Object source, int type)
  {
    if (type == 9999)
    {
      if(source instanceof DeviceReader)
      {
        DeviceReader d = (DeviceReader) source;
        if(d.isModemError())
        {
          write(d, res.getString("verbindung_wird_getrennt"));
        }
      }
    }
    init();
    panel.setActive();
  }

  /**
   * Lays out everything with absolute bounds under null layouts. Channel one goes in jPanel1 at x
   * 22 and channel two in jPanel2 at x 323, both 295x310. The buttons sit at y 385, SMS2InfoPanel
   * at y 321 and JInfoPanel at y 427, all inside a preferred size of 668x550.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(null);
    jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
    jLabel1.setText(res.getString("digitalereingang1"));
    jLabel1.setBounds(new Rectangle(24, 17, 148, 18));
    jLabel2.setText(res.getString("modus"));
    jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel2.setBounds(new Rectangle(10, 61, 63, 14));
    jLabel3.setText(res.getString("alarmverzoegerung"));
    jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel3.setBounds(new Rectangle(10, 125, 148, 24));
    jTFChannelOneAlertDelay.setText("");
    jTFChannelOneAlertDelay.setBounds(new Rectangle(165, 127, 56, 22));
    jLabel4.setText(res.getString("status"));
    jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel4.setBounds(new Rectangle(10, 91, 62, 22));
    jLabel6.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
    jLabel6.setText(res.getString("digitalereingang2"));
    jLabel6.setBounds(new Rectangle(11, 17, 156, 18));
    jTFChannelTwoAlertDelay.setText("");
    jTFChannelTwoAlertDelay.setBounds(new Rectangle(11, 127, 49, 22));
    jBRead.setBounds(new Rectangle(64, 385, 117, 26));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new DeviceDigitalPanel_jBRead_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(245, 385, 135, 26));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new
                              DeviceDigitalPanel_jBWrite_actionAdapter(this));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(323, 5, 295, 310));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(22, 5, 295, 310));
    jLabel7.setText("min.");
    jLabel7.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel7.setBounds(new Rectangle(224, 128, 37, 22));
    jLabel8.setText("min.");
    jLabel8.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jLabel8.setBounds(new Rectangle(64, 128, 39, 22));
    this.setPreferredSize(new Dimension(668, 550));
    this.setMinimumSize(new Dimension(0, 0));
    jCBChannelOneStatus.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jCBChannelOneStatus.setBounds(new Rectangle(100, 93, 174, 20));
    jCBChannelTwoStatus.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jCBChannelTwoStatus.setBounds(new Rectangle(11, 93, 224, 20));
    jPanel1.setLayout(null);
    jPanel2.setLayout(null);
    // Modus item events go through adapter classes to the *_itemStateChanged handlers; the relay
    // checkboxes use the inner ActionListener classes.
    jCBChannelOneModus.addItemListener(new DeviceDigitalPanel_jCBChannelOneModus_itemAdapter(this));
    jCBChannelTwoModus.addItemListener(new DeviceDigitalPanel_jCBChannelTwoModus_itemAdapter(this));
    jCBSwitchRelais1.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
    jCBSwitchRelais1.addActionListener(new JCBSwitchRelais1ActionListener());
    jCBSwitchRelais1.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jCBSwitchRelais1.setBounds(new Rectangle(10, 163, 275, 18));
    jCBSwitchRelais2.setText(res.getString("alarm_als_sammelstoerung_ausgeben"));
    jCBSwitchRelais2.addActionListener(new JCBSwitchRelais2ActionListener());
    jCBSwitchRelais2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
    jCBSwitchRelais2.setBounds(new Rectangle(10, 164, 275, 16));
    jCBChannelOneModus.setBounds(new Rectangle(100, 57, 80, 21));
    jCBChannelTwoModus.setBounds(new Rectangle(11, 57, 80, 21));
    this.add(jBWrite, null);
    this.add(jBRead, null);
    this.add(jPanel1, null);
    this.add(jPanel2, null);
    jPanel1.add(jLabel7, null);
    jPanel1.add(jCBChannelOneModus, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jTFChannelOneAlertDelay, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jCBChannelOneStatus);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jCBSwitchRelais1, null);
    // Creates the slot lazily; it must exist before showAll1 or initModusOne run.
    jPanel1.add(getInfoMeldePanel1(), null);
    jPanel2.add(jCBChannelTwoModus, null);
    jPanel2.add(jLabel6, null);
    jPanel2.add(jTFChannelTwoAlertDelay, null);
    jPanel2.add(jLabel8, null);
    jPanel2.add(jCBChannelTwoStatus);
    jPanel2.add(jCBSwitchRelais2, null);
    jPanel2.add(getInfoMeldePanel2(), null);

    infoPanel = JInfoPanel.create();
    infoPanel.setBounds(22, 427, 596, 100);
    this.add(infoPanel);

    infoPanel_1 = new SMS2InfoPanel();
    infoPanel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    infoPanel_1.setBounds(22, 321, 596, 100);
    
    this.add(infoPanel_1);
  }

  /**
   * Reads over SMS (SMSHandler with false) or through a DeviceReader started by BasicReader, then
   * disables the main panel until dataChanged, writeError or smsHandlerReady calls
   * panel.setActive().
   */
  public void jBRead_actionPerformed(ActionEvent e)
  {
    infoPanel.reset();
    // Write and error listeners are only set on the SMS path; the reader path passes this panel to
    // BasicReader instead.
    if(device.isUseSMSConnection())
    {
      device.setWriteListener(this);
      device.setErrorListener(this);
      SMSHandler smsHandler = new SMSHandler(this,device,  2, false);
      smsHandler.start();
    }
    else
    {
      deviceReader = new DeviceReader(device, 0);
      BasicReader.startReader(this, this, deviceReader);
    }
    panel.setInActive();
  }

  /**
   * Stores the widget values into the device first, then sends them with the same SMS-or-reader
   * choice as Read, using SMSHandler with true or a DeviceWriter.
   */
  public void jBWrite_actionPerformed(ActionEvent e)
  {
    infoPanel.reset();
    device.setWriteListener(this);
    device.setErrorListener(this);
    // With an SMS2InputPanel attached, its saveAll() runs instead of this panel's save().
    if(sms2InputPanel!=null)
      sms2InputPanel.saveAll();
    else
      save();

    if(device.isUseSMSConnection())
    {
      device.setWriteListener(this);
      device.setErrorListener(this);
      SMSHandler smsHandler = new SMSHandler(this, device, 2, true);
      smsHandler.start();
    }
    else
    {
      DeviceWriter d = DeviceWriter.getDeviceWriter(device);
      BasicReader.startReader(this, this, d);
    }
    panel.setInActive();
  }

  /**
   * Reloads the widgets and marks the device as read in a thread given to SwingStarter; hasRead is
   * what lets setActive() enable Write. The main panel is re-enabled without waiting for that
   * thread.
   */
  public void smsHandlerReady(boolean status)
  {
    Thread t = new Thread()
    {
      public void run()
      {
        init();
        device.setHasRead(true);
      }
    };
    SwingStarter.start(t);
    panel.setActive();
  }

  public void setInActive()
  {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  /**
   * Enables nothing while DeviceParaPanel.readPeriodActive is set; otherwise Read is enabled and
   * Write only once the device has been read.
   */
  public void setActive()
  {
    if(!DeviceParaPanel.readPeriodActive)
    {
      jBRead.setEnabled(true);
      jBWrite.setEnabled(device.hasRead());
    }
  }

  /**
   * Shows the error text through write() and re-enables the main panel.
   */
  public void writeError(Object source, int type, String text)
  {
    write(source, text);
    panel.setActive();
  }

  /**
   * Drops messages whose source is an IPortReader; everything else goes to infoPanel.
   */
  public void write(Object source, String text)
  {
    if(!(source instanceof IPortReader))
      infoPanel.write(text);
  }

  /**
   * A selection made outside init() starts initModusOne through SwingStarter; deselection events
   * are ignored, so one change triggers one refresh.
   */
  public void jCBChannelOneModus_itemStateChanged(ItemEvent e)
  {
    if(e.getStateChange()==ItemEvent.SELECTED && !initActive)
    {
      Thread t = new Thread()
      {
        public void run()
        {
          initModusOne();
        }
      };
      SwingStarter.start(t);
    }
  }

  /**
   * Modus 2 clears the Melde text, hides the status, delay and relay controls and puts the Impuls
   * panel in the slot. Any other modus reloads the Melde text from the device, shows the controls
   * with the Melde panel and refreshes the status label.
   */
  public void initModusOne()
  {
    if(jCBChannelOneModus.getSelected().intValue()==2)
    {
      getMeldePanel1().setText("");
      showAll1(false);
    }
    else
    {
      getMeldePanel1().setMeldeText(res.getString("alarmtext1"));
      getMeldePanel1().setText(device.getChannelOneAlertText());
      showAll1(true);
      setStatusOne(jCBChannelOneModus.getSelected().intValue());
    }
  }

  public void jCBChannelTwoModus_itemStateChanged(ItemEvent e)
  {
    if(e.getStateChange()==ItemEvent.SELECTED && !initActive)
    {
      Thread t = new Thread()
      {
        public void run()
        {
          initModusTwo();
        }
      };
      SwingStarter.start(t);
    }
  }

  /**
   * Like initModusOne for channel two, wrapped in invalidate/validate. In modus 2 the Melde label
   * uses 'regenmenge_impuls_pro_0_2_mm' for the two COMSERVER_NOW_SMS types and 'impulse'
   * otherwise.
   */
  public void initModusTwo()
  {
    invalidate();
    if(jCBChannelTwoModus.getSelected().intValue()==2)
    {
      if (Main.getType() == Main.COMSERVER_NOW_SMS || Main.getType() == Main.COMSERVER_NOW_SMS_AGRO)
      {
        getMeldePanel2().setMeldeText(res.getString("regenmenge_impuls_pro_0_2_mm"));
      }
      else
      {
        getMeldePanel2().setMeldeText(res.getString("impulse"));
      }
      getMeldePanel2().setText("");
      showAll2(false);
    }
    else
    {
      getMeldePanel2().setMeldeText(res.getString("alarmtext2"));
      getMeldePanel2().setText(device.getChannelTwoAlertText());
      showAll2(true);
      setStatusTwo(jCBChannelTwoModus.getSelected().intValue());
    }
    validate();
  }

  public void relaisChanged()
  {
  }

  public SMS2InputPanel getSms2InputPanel()
  {
    return sms2InputPanel;
  }

  public void setSms2InputPanel(SMS2InputPanel sms2InputPanel)
  {
    this.sms2InputPanel = sms2InputPanel;
  }

  private class JCBSwitchRelais1ActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent arg0)
    {
      switchRelais1();
    }
  }

  private class JCBSwitchRelais2ActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      switchRelais2();
    }
  }

  /**
   * Pushes the checkbox into the device at once, without waiting for save(), and tells the
   * attached SMS2InputPanel, if any.
   */
  public void switchRelais1()
  {
    device.setChannelOneSwitchRelay(jCBSwitchRelais1.isSelected());
    if(sms2InputPanel!=null)
      sms2InputPanel.relaisChanged();
  }

  public void switchRelais2()
  {
    device.setChannelTwoSwitchRelay(jCBSwitchRelais2.isSelected());
    if(sms2InputPanel!=null)
      sms2InputPanel.relaisChanged();
  }

  /**
   * Lazy getters: each returns one instance per panel, so init(), save() and the slot swaps all
   * work on the same Melde and Impuls panels, whether or not they are shown.
   */
  protected SMSMeldePanel getMeldePanel1()
  {
    if (meldePanel1 == null)
    {
      meldePanel1 = new SMSMeldePanel(1);
    }
    return meldePanel1;
  }

  protected SMSMeldePanel getMeldePanel2()
  {
    if (meldePanel2 == null)
    {
      meldePanel2 = new SMSMeldePanel(2);
    }
    return meldePanel2;
  }

  protected SMSImpulsPanel getImpulsPanel1()
  {
    if (impulsPanel1 == null)
    {
      impulsPanel1 = new SMSImpulsPanel();
    }
    return impulsPanel1;
  }

  protected SMSImpulsPanel getImpulsPanel2()
  {
    if (impulsPanel2 == null)
    {
      impulsPanel2 = new SMSImpulsPanel();
    }
    return impulsPanel2;
  }

  /**
   * Slot for channel one, fixed at 10,200 with size 275x100 inside jPanel1; its BorderLayout makes
   * the single child fill it.
   */
  protected JPanel getInfoMeldePanel1()
  {
    if(infoMeldePanel1 == null)
    {
      infoMeldePanel1 = new JPanel();
      infoMeldePanel1.setLayout(new BorderLayout());
      infoMeldePanel1.setBounds(10, 200, 275, 100);
    }
    return infoMeldePanel1;
  }

  protected JPanel getInfoMeldePanel2()
  {
    if (infoMeldePanel2 == null)
    {
      infoMeldePanel2 = new JPanel();
      infoMeldePanel2.setLayout(new BorderLayout());
      infoMeldePanel2.setBounds(10, 200, 275, 100);
    }
    return infoMeldePanel2;
  }
}
