/*
 * Shows and edits the basic settings of a PWM box device: PWM frequency, time interval, polarity,
 * Ruhestrom option and time correction. init copies the device's values into the fields. save
 * copies them back and persists the device. The Lesen and Schreiben buttons run a config reader or
 * writer through BasicReader. Those two buttons stay disabled while a transfer runs, and
 * dataChanged or writeError enables them again. The panel registers itself as the device's change
 * listener in initComponents, and removeListener detaches it.
 */
package torronex.Gui.Device.PWMBox;

import torronex.Device.Common.BasicReader;
import torronex.Device.PWMBox.PWMBoxBasicConfigReader;
import torronex.Device.PWMBox.PWMBoxBasicConfigWriter;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.PWMBox.PWMTextDataReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PWMBoxBasicPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener
{
  private JInfoPanel infoPanel;
  private JLabel x15shLabel;
  private RTIntField jTFCorrectValue;
  private JLabel zeitkorrekturLabel;
  private JButton programmResetButton;
  private JButton messwerteButton;
  private JComboBox cbRuheStrom;
  private JButton schreibenButton;
  private JLabel label_1;
  private JLabel ruhestromLabel;
  private JLabel sLabel;
  private JLabel zeitintervallLabel;
  private JComboBox cbPolaritaet;
  private RTIntField jTFPeriod;
  private JLabel label;
  private RTIntField jTFFrequenz;
  private JLabel pwmfrequenzLabel;
  private JButton lesenButton;
  private JPanel panel_1;
  private JPanel panel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");


  MainFrame frame = null;
  PWMBoxDevice device = null;

  PWMBoxBasicConfigReader deviceReader = null;
  PWMBoxBasicConfigWriter deviceWriter = null;


  /**
   * Builds the widgets without a device and skips the device-dependent steps of initComponents, so
   * init and save must not be called on this instance.
   */
  public PWMBoxBasicPanel()
  {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the device but creates no widgets, so initComponents must run before the panel is shown
   * or any other method touches a field.
   */
  public PWMBoxBasicPanel(MainFrame frame, BasicMainPanel panel, PWMBoxDevice device)
  {
    super(frame, panel, device);
    this.device = device;    
  }
  
  /**
   * The order matters: jbInit creates the widgets, initComboBox fills the combo boxes so that init
   * can select an index in them, and the listener is added last so no change event reaches a
   * half-built panel. Any exception is only printed, which can leave the panel partly built.
   */
  public void initComponents() 
  {
    try {
      jbInit();
      initComboBox();
      init();
      device.addChangeListener(this);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Item order defines the indexes stored in the device: polarity index 1 means "invertiert", and
   * the Ruhestrom index is passed to and from the device unchanged.
   */
  public void initComboBox()
  {
   cbPolaritaet.addItem("nicht invertiert"); 
   cbPolaritaet.addItem("invertiert");
   cbRuheStrom.addItem("Aus"); 
   cbRuheStrom.addItem("100mA"); 
   cbRuheStrom.addItem("100uA"); 
  }

  public String getPanelName()
  {
    return "Basiseinstellungen";
  }

  public void init()
  {
    // Values below the field's lower bound are shown as the bound instead, e.g. a stored frequency
    // of 0 appears as 10 and a period of 0 as 1; the device itself keeps the old value until save.
    if( device.getFrequenz() >= 10 )
      jTFFrequenz.setValue(device.getFrequenz()); 
    else 
      jTFFrequenz.setValue(10);

    if( device.getPeriod() < 1 )
      jTFPeriod.setValue(1);
    else
      jTFPeriod.setValue(device.getPeriod());

    if( device.getPolaritaet() )
      cbPolaritaet.setSelectedIndex(1);
    else
      cbPolaritaet.setSelectedIndex(0);

    // The stored index must lie between -1 and 2, otherwise JComboBox throws
    // IllegalArgumentException, which is not caught when init runs from dataChanged.
    cbRuheStrom.setSelectedIndex(device.getRuhestrom());
    jTFCorrectValue.setValue( device.getCorrectValue());

    validate();
  }
  
  /**
   * Writes every field back to the device and then persists it. Any exception, including one from
   * reading a field, is only printed, so some setters may already have run.
   */
  public void save()
  {
    try{
      device.setFrequenz(jTFFrequenz.getInt());
      device.setPeriod(jTFPeriod.getInt());
      device.setPolaritaet(cbPolaritaet.getSelectedIndex() == 1 );
      device.setRuhestrom(cbRuheStrom.getSelectedIndex());
      device.setCorrectValue(jTFCorrectValue.getInt());
      device.save();

    } catch( Exception ex) {
      ex.printStackTrace();
    }
  }

  public void removeListener()
  {
    if( device != null )
      device.removeChangeListener(this);
  }

  /**
   * Called by the device on changes. Event 9999 only prints an error line to the info panel, and
   * any other event reloads all fields from the device. Both cases re-enable the read and write
   * buttons, which ends the busy state set by readData or writeData.
   */
  public void dataChanged( Object source, int event )
  {
    // 9999 signals an error
    if( event == 9999 )
      write(source,"\r\nERROR" );
    else
      init();
    setActive();
  }


  /**
   * Lays out an info panel 100 pixels high at the bottom and an absolutely positioned form in the
   * centre. All bounds are fixed pixel coordinates, so moving a widget means editing its setBounds
   * call.
   */
  private void jbInit() throws Exception
  {                               
    this.setPreferredSize(new Dimension(668, 400));
    this.setLayout(new BorderLayout());
    this.setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 100));
    this.add(panel, BorderLayout.SOUTH);
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);
    panel_1 = new JPanel();
    panel_1.setLayout(null);
    this.add(panel_1, BorderLayout.CENTER);
    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListener());
    lesenButton.setText("Lesen");
    lesenButton.setBounds(27, 220, 93, 23);
    panel_1.add(lesenButton);
    pwmfrequenzLabel = new JLabel();
    pwmfrequenzLabel.setText("PWM-Frequenz:");
    pwmfrequenzLabel.setBounds(27, 21, 117, 14);
    panel_1.add(pwmfrequenzLabel);
    // The bounds 10 and 500 match the unit label beside the field and the lower bound applied in
    // init.
    jTFFrequenz = new RTIntField(10, 500);
    jTFFrequenz.setBounds(27, 41, 67, 19);
    panel_1.add(jTFFrequenz);
    label = new JLabel();
    label.setText("Polarit\u00e4t:");
    label.setBounds(27, 88, 84, 14);
    panel_1.add(label);
    jTFPeriod = new RTIntField(1, 240);
    jTFPeriod.setBounds(188, 41, 54, 19);
    panel_1.add(jTFPeriod);
    cbPolaritaet = new JComboBox();
    cbPolaritaet.setBounds(27, 108, 117, 22);
    panel_1.add(cbPolaritaet);
    zeitintervallLabel = new JLabel();
    zeitintervallLabel.setText("Zeitintervall:");
    zeitintervallLabel.setBounds(188, 21, 93, 14);
    panel_1.add(zeitintervallLabel);
    sLabel = new JLabel();
    sLabel.setText("Sec.");
    sLabel.setBounds(248, 43, 54, 14);
    panel_1.add(sLabel);
    ruhestromLabel = new JLabel();
    ruhestromLabel.setText("Ruhestrom:");
    ruhestromLabel.setBounds(188, 88, 93, 14);
    panel_1.add(ruhestromLabel);
    label_1 = new JLabel();
    label_1.setText("[10-500]Hz");
    label_1.setBounds(100, 43, 66, 14);
    panel_1.add(label_1);
    schreibenButton = new JButton();
    schreibenButton.addActionListener(new SchreibenButtonActionListener());
    schreibenButton.setText("Schreiben");
    schreibenButton.setBounds(188, 220, 93, 23);
    panel_1.add(schreibenButton);
    cbRuheStrom = new JComboBox();
    cbRuheStrom.setBounds(188, 108, 93, 22);
    panel_1.add(cbRuheStrom);
    messwerteButton = new JButton();
    messwerteButton.addActionListener(new MesswerteButtonActionListener());
    messwerteButton.setText("Messwerte lesen");
    messwerteButton.setBounds(330, 39, 156, 23);
    panel_1.add(messwerteButton);
    programmResetButton = new JButton();
    programmResetButton.addActionListener(new ProgrammResetButtonActionListener());
    programmResetButton.setText("Programm Reset");
    programmResetButton.setBounds(330, 84, 156, 23);
    panel_1.add(programmResetButton);
    zeitkorrekturLabel = new JLabel();
    zeitkorrekturLabel.setText("Zeitkorrektur:");
    zeitkorrekturLabel.setBounds(27, 148, 117, 14);
    panel_1.add(zeitkorrekturLabel);
    // The bounds are -127 and 127, and the label beside the field gives the unit.
    jTFCorrectValue = new RTIntField(-127, 127);
    jTFCorrectValue.setBounds(27, 168, 67, 20);
    panel_1.add(jTFCorrectValue);
    x15shLabel = new JLabel();
    x15shLabel.setText("x (1,5s/h)");
    x15shLabel.setBounds(100, 171, 181, 14);
    panel_1.add(x15shLabel);
  }

  /**
   * Only the read and write buttons are toggled, so the measurement and reset buttons stay usable
   * during a transfer.
   */
  public void setInActive()
  {
    lesenButton.setEnabled(false);
    schreibenButton.setEnabled(false);
  }

  public void setActive()
  {
    lesenButton.setEnabled(true);
    schreibenButton.setEnabled(true);
  }

  public void readData()
  {
    // A fresh reader is built for each request and the panel is passed to BasicReader twice. The
    // buttons stay disabled until a dataChanged or writeError callback calls setActive.
    deviceReader = new PWMBoxBasicConfigReader(device);
    BasicReader.startReader(this, this, deviceReader );
    setInActive();
  }

  public void writeData()
  {
    // save runs first so the writer sends the values currently in the fields rather than the last
    // stored ones.
    save();
    deviceWriter = new PWMBoxBasicConfigWriter(device);
    BasicReader.startReader(this, this, deviceWriter );
    setInActive();
  }


  private class LesenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      readData();
    }
  }

  public void readMeasure()
  {
    // Passes the string "i" to a PWMTextDataReader; unlike readData, this method disables no
    // buttons.
    PWMTextDataReader deviceReader = new PWMTextDataReader(device,"i" );
    BasicReader.startReader(this, this, deviceReader );
  }

  public void resetProgram()
  {
    PWMTextDataReader deviceReader = new PWMTextDataReader(device,"s" );
    // Unlike readMeasure, this method also registers the panel as the device's write and error
    // listener before the reader starts.
    device.setWriteListener(this);
    device.setErrorListener(this);
    BasicReader.startReader(this, this, deviceReader );
  }

  private class SchreibenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      writeData();
    }
  }

  /**
   * Shows the error text and re-enables the buttons so a failed transfer can be retried.
   */
  public void writeError(Object source, int code, String text)
  {
      write(source,text);
      setActive();
  }

  public void write(Object source, String text)
  {
    // Text whose source is an IPortReader is dropped, and all other text is passed to the info
    // panel.
    if( !( source instanceof IPortReader) )
      infoPanel.write(text);
  }

  private class MesswerteButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
        readMeasure();
    }
  }


  private class ProgrammResetButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
      resetProgram();
    }
  }

}
