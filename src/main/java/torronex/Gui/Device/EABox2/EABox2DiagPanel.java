/*
 * Swing panel that reads and shows diagnostic values of an EABox2Device. The Lesen button builds a
 * list of seven readers (four diag readers, then LP config, special data and message text) and
 * starts them with this panel as error, write and ready listener. The Clear Counter button starts
 * a single diag reader with argument 10 in the same way. When a reader reports ready, isReady
 * rebuilds the text area from the device's diag and LP config values. The constructor that takes a
 * frame builds no components, so initComponents must run before the panel is shown or receives
 * device changes.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2DiagReader;
import torronex.Device.EABox2.Reader.EABox2LPConfigReader;
import torronex.Device.EABox2.Reader.EABox2MessageTextReader;
import torronex.Device.EABox2.Reader.EABox2SpecialDataReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class EABox2DiagPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
  private MyTextArea jTADiag;
  private JInfoPanel infoPanel;
  private JButton jBClearCounter;
  private JButton lesenButton;
  private JPanel panel_1;
  private JPanel panel;

  /**
   * Only getPanelName reads from this bundle.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

  MainFrame frame = null;
  EABox2Device device = null;
  
  String unit = "\u00B0C";
  
  public EABox2DiagPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Leaves the UI unbuilt; lesenButton stays null until initComponents runs jbInit, which is why
   * setActive checks it for null.
   */
  public EABox2DiagPanel(MainFrame frame, BasicMainPanel panel, EABox2Device device)
  {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents()  
  {
    try
    {
      jbInit();
      init();
      // Registering last means change notifications arrive only after the components exist;
      // removeListener undoes this registration.
      device.addChangeListener(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public String getPanelName()
  {
    return res.getString("diagnose");
  }

  /** initialisiert das Panel */
  public void init()
  {
    device.getDataFileName();
    
    validate();
  }

  public void save()
  {
  }

  @Override
  public void removeListener()
  {
    if (device != null) device.removeChangeListener(this);
  }

  /**
   * Id 9999 appends a line break to the info panel, ids 196 and 197 rerun init, and every id,
   * including these, re-enables the Lesen button.
   */
  public synchronized void dataChanged(Object source, int id)
  {

    if (id == 9999)
    {
      write(source , "\r\n");
    }
    else if (id == 196 || id == 197)
    {
      init();
    }
    setActive();
  }

  private void jbInit() throws Exception
  {
    setPreferredSize(new Dimension(668, 400));
    this.setLayout(new BorderLayout());
    
    this.setMinimumSize(new Dimension(0, 0));
    
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 100));

    this.add(panel,  BorderLayout.SOUTH);

    infoPanel = JInfoPanel.create();
    panel.add(infoPanel,  BorderLayout.CENTER);
    
    panel_1 = new JPanel();
    // With no layout manager, the buttons and text area below are placed only by their setBounds
    // calls.
    panel_1.setLayout(null);

    this.add(panel_1,  BorderLayout.CENTER);

    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListenerA());
    lesenButton.setText("Lesen");
    lesenButton.setBounds(22, 92, 93, 23);

    panel_1.add(lesenButton);

    jBClearCounter = new JButton();
    jBClearCounter.addActionListener(new JBClearCounterActionListener());
    jBClearCounter.setText("Clear Counter");
    jBClearCounter.setBounds(22, 28, 140, 26);

    panel_1.add(jBClearCounter);

    jTADiag = new MyTextArea();
    jTADiag.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    jTADiag.setBounds(264, 33, 328, 243);

    panel_1.add(jTADiag);
  }

  public void setInActive()
  {
    lesenButton.setEnabled(false);
  }

  @Override
  public void setActive()
  {
    if (lesenButton != null) lesenButton.setEnabled(true);
  }

  /**
   * Readers are added in the order 12, 13, 11, 14 and then the three other readers, and this list
   * order is what startReader receives.
   */
  public void readData()
  {
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    EABox2DiagReader da;

    da = new EABox2DiagReader(device, 12);
    list.add(da);

    da = new EABox2DiagReader(device, 13);
    list.add(da);

    da = new EABox2DiagReader(device, 11);
    list.add(da);

    da = new EABox2DiagReader(device, 14);
    list.add(da);

    EABox2LPConfigReader dl = new EABox2LPConfigReader(device);
    list.add(dl);

    EABox2SpecialDataReader ds = new EABox2SpecialDataReader(device);
    list.add(ds);

    EABox2MessageTextReader dt = new EABox2MessageTextReader(device);
    list.add(dt);

    // This panel serves as all three listeners, so errors, messages and completion all come back
    // to it.
    BasicReader.startReader(this, this, this, list);
    // Lesen stays disabled until writeError, isReady or a device change calls setActive.
    setInActive();
  }

  public void writeData()
  {
    // Only one reader is started, so isReady fires once and redraws the text from the values the
    // device then holds.
    EABox2DiagReader da = new EABox2DiagReader(device, 10);

    BasicReader.startReader(this, this, this, da);
    setInActive();
  }

// ErrorListener

  public void writeError(Object source, int level, String text)
  {
    write(source, text);
    setActive();
  }

  /**
   * Text from an IPortReader source is dropped; everything else goes to the info panel, and any
   * exception thrown there is only printed.
   */
  public void write(Object source, String text)
  {
    if (source instanceof IPortReader == false)
      try
      {
        infoPanel.write(text);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  private class LesenButtonActionListenerA implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      readData();
    }
  }

  private class JBClearCounterActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      writeData();
    }
  }

  /**
   * Rebuilds the whole text on each call, one labelled value per line with CRLF endings, replacing
   * whatever the area showed before.
   */
  public void isReady(Object source)
  {
    setActive();
    String t = "Anzahl CRC-Fehler: " + device.getEABox2Diag().getExeptionErrorCount() + "\r\n";
    t += "Kommunikationsfehler: " + device.getEABox2Diag().getCommunictationErrorCount() + "\r\n";
    t += "Anzahl Telegramme: " + device.getEABox2Diag().getMessageCount() + "\r\n";
    t += "Anzahl EABox2-Telegramme: " + device.getEABox2Diag().getSlaveMessageCount() + "\r\n";
    t += "Adresse erster Zeitstempel: " + device.getLPConfig().getFirstAddress() + "\r\n";
    t += "Adresse letzter Zeitstempel: " + device.getLPConfig().getLastAddress() + "\r\n";
    t += "Letzte Adresse des Messperiodenspeichers: " + device.getLPConfig().getMemory() + "\r\n";
    t += device.getSpecialDataText() + "\r\n";
    t += Toolbox.nvl(device.getMessageText()) + "\r\n"; 
    jTADiag.setText(t);
  }
}
