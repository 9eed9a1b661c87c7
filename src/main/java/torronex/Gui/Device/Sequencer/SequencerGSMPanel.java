/*
 * Edits the four text values held by the device's GSMModem and the device's modem type, reading
 * them from the device and writing them back. Reading queues three readers in one batch. Each
 * resulting change notification reloads the fields through init and sets hasRead, which from then
 * on lets setActive enable the write button. Writing first copies the fields into the GSMModem and
 * DeviceInfo through save, then runs the GSM modem writer and the modem type writer. The combo box
 * maps device type codes to fixed item positions, and initComponents must fill it before init
 * selects an item.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.Reader.SequencerDeviceInfoReader;
import torronex.Device.Sequencer.Reader.SequencerGSMModem1Reader;
import torronex.Device.Sequencer.Reader.SequencerModemTypeReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerGSMModem1Writer;
import torronex.Device.Sequencer.Writer.SequencerModemTypeWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortControl;
import torronex.IPortReader;
import torronex.Main;
import torronex.Modem;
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SequencerGSMPanel
    extends DeviceSubPanel implements DataChangeListener, ErrorListener,
        WriteListener, ReadyListener {
  private JPanel mainPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Created in jbInit and filled by initModem; the item positions are tied to the type-code
   * mapping in init and save.
   */
  JComboBox cbModem = null;

  private JInfoPanel infoPanel;
  private JLabel label_1;
  private JLabel label;
  private RTTextField jTFState;
  private RTTextField jTFPWLoad;
  private JLabel kontoAufladenLabel;
  private JLabel kontoAbfragenLabel;
  private RTTextField jTFPWKonto;
  private JLabel prepaidkarteLabel;
  private RTTextField jTFKontoStand;
  private JLabel kontostandLabel;
  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.Sequencer.Res");
  MainFrame frame = null;
  SequencerDevice device = null;
  JButton jBRead = new JButton();
  JButton jBWrite = new JButton();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();

  //Construct the panel
  public SequencerGSMPanel() {
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Stores references only; initComponents builds the layout and registers the change listener.
   */
  public SequencerGSMPanel(MainFrame frame, BasicMainPanel panel,
                                SequencerDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Order matters: jbInit creates the combo, initModem adds its five items, and only then can init
   * select one, because setSelectedIndex throws for an index beyond the items.
   */
  public void initComponents() {
    try {
      jbInit();
      initModem();
      init();
      device.addChangeListener(this);
      // Runs after init, so the enabled state reflects the current port whatever the read value.
      checkModemSelect();


    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public String getPanelName() {
    return "Modem";
  }

  /**
   * Copies the GSMModem values into the text fields and selects the combo item for the device's
   * modem type code.
   */
  public void init() {
    validate();
    GSMModem m = device.getGSMModem();
    jTFKontoStand.setText(m.getKontoStand());
    jTFPWLoad.setText(m.getChargeKonto());
    jTFPWKonto.setText(m.getKonto());
    jTFState.setText(m.getParaReadState());
    // Code 1 selects Analog-Modem at index 0, code 3 selects GSM-Modem at 1, code 4 selects
    // Ethernet at 2, code 2 selects ISDN-Modem at 3, and any other code selects "kein Modem" at 4.
    switch (device.getDeviceInfo().getModemType()) {
    case 1:
      cbModem.setSelectedIndex(0);
      break;
    case 2:
      cbModem.setSelectedIndex(3);
      break;
    case 3:
      cbModem.setSelectedIndex(1);
      break;
    case 4:
      cbModem.setSelectedIndex(2);
      break;
    default:
      cbModem.setSelectedIndex(4);
      break;
    }
  }

  public void initModem() {
    cbModem.addItem("Analog-Modem");
    cbModem.addItem("GSM-Modem");
    cbModem.addItem("Ethernet");
    cbModem.addItem("ISDN-Modem");
    cbModem.addItem("kein Modem");
  }

  /**
   * Copies three text fields into the GSMModem and maps the selected item back to a type code; the
   * jTFKontoStand field is only displayed and is not copied back.
   */
  public void save() {
    GSMModem m = device.getGSMModem();
    m.setChargeKonto(jTFPWLoad.getText());
    m.setKonto(jTFPWKonto.getText());
    m.setParaReadState(jTFState.getText());
    int type = 0;
    // Reverses the mapping in init, so index 1 gives code 3 and index 3 gives code 2. A device
    // code that init showed at index 4, such as 7, is saved as 0. With no selection (-1), type
    // stays 0.
    switch (cbModem.getSelectedIndex()) {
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
      break;
    default:
      break;
    }
    device.getDeviceInfo().setModemType(type);
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  // reload the fields when device info, GSM modem or modem type data arrived
  public void dataChanged(Object source, int type) {
    if (type == SequencerDevice.CHANGE_MODEM_TYPE
        || type == SequencerDevice.CHANGE_GSM_MODEM
        || type == SequencerDevice.CHANGE_DEVICEINFO) {
      init();
      // Nothing in this class resets it, so after the first successful read the write button stays
      // available.
      hasRead = true;
    }
    // Runs for every change type, not only the three above.
    panel.setActive();

  }



  /**
   * Places the controls at fixed pixel bounds inside mainPanel and jPanel2, which use null
   * layouts, and puts the info panel in the SOUTH slot of the outer BorderLayout.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout2);
    mainPanel.setLayout(null);
    this.add(mainPanel, BorderLayout.CENTER);
    jBRead.setBounds(new Rectangle(39, 313, 117, 26));
    jBRead.setText(res.getString("lesen"));

    jBRead.addActionListener(new DeviceGSMPanel_jBRead_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(193, 313, 135, 26));
    jBWrite.setText(res.getString("schreiben"));
    // hasRead is still false at this point, so writing stays disabled until a read has produced a
    // change notification.
    jBWrite.setEnabled(hasRead);

    jBWrite.addActionListener(new DeviceGSMPanel_jBWrite_actionAdapter(this));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(22, 5, 445, 283));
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
    jPanel2.add(getJTFState());
    jPanel2.add(getLabel());
    jPanel2.add(getLabel_1());

    JLabel lModemType = new JLabel();
    lModemType.setText("Modemtyp:");
    lModemType.setBounds(10, 204, 118, 16);
    jPanel2.add(lModemType);
    // Created here rather than in a field initializer, so it stays null until jbInit runs;
    // initModem and init both depend on it.
    cbModem = new JComboBox<Object>();
    cbModem.setBounds(172, 201, 135, 23);
    jPanel2.add(cbModem);

    this.add(getInfoPanel(), BorderLayout.SOUTH);

  }

  /**
   * Locks the modem type when the device's port is a Modem or an IPortControl and the program type
   * is not COMSERVER_DEFAULT. A null port leaves it editable.
   */
  public void checkModemSelect() {
    if (device.getPort() != null &&
        (device.getPort() instanceof Modem ||
         device.getPort() instanceof IPortControl) &&
        (Main.getType() != Main.COMSERVER_DEFAULT)) {
      cbModem.setEnabled(false);
    }
    else {
      cbModem.setEnabled(true);
    }
  }

  /**
   * Routes the device's write and error messages to this panel, then queues the GSM modem, device
   * info and modem type readers in that order. The main panel stays disabled until isReady,
   * writeError or dataChanged re-enables it.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    device.setWriteListener(this);
    device.setErrorListener(this);

    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    SequencerGSMModem1Reader reader = new SequencerGSMModem1Reader(device);
    list.add(reader);

    SequencerDeviceInfoReader infoReader = new SequencerDeviceInfoReader(device);
    list.add(infoReader);

    SequencerModemTypeReader modemTypeReader = new SequencerModemTypeReader(device);
    list.add(modemTypeReader);

    BasicReader.startReader(this, this, this, list);
    panel.setInActive();
  }

	/**
	 * save runs first so that the writers see the edited values; the GSM modem writer is queued
	 * before the modem type writer.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
    infoPanel.reset();
    save();
    ArrayList<BasicReader> list = new ArrayList<BasicReader> ();
    SequencerGSMModem1Writer reader = new SequencerGSMModem1Writer(device);
    list.add(reader);

    SequencerModemTypeWriter typeWriter = new SequencerModemTypeWriter(device);
    list.add(typeWriter);

    BasicReader.startReader(this, this, this, list);
    panel.setInActive();
  }

  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  boolean channelOne = false;
  boolean channelTwo = false;
  boolean hasRead = false;
  /**
   * While SequencerParaPanel.readPeriodActive is true, nothing is re-enabled; otherwise the write
   * button follows hasRead.
   */
  public void setActive() {
    if (!SequencerParaPanel.readPeriodActive) {
      jBRead.setEnabled(true);
      jBWrite.setEnabled(hasRead);
    }
  }

  /**
   * Only re-enables the main panel; the error text is not shown in the log.
   */
  public void writeError(Object source, int channel, String text) {
    panel.setActive();
  }

  /**
   * Messages whose source is a port reader are dropped; all others go to the info panel.
   */
  public void write(Object source, String text) {
    if (! (source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

	/**
	 * Called when a reader batch finishes, so the buttons become usable again.
	 */
	public void isReady(Object object) {
		panel.setActive();
  }

  /**
   * Each getter below creates its component on the first call and returns the cached instance
   * after that; jbInit calls them all in one pass.
   */
  protected JLabel getKontostandLabel() {
  	if (kontostandLabel == null) {
  		kontostandLabel = new JLabel();
  		kontostandLabel.setText("Kontostand:");
  		kontostandLabel.setBounds(10, 36, 99, 16);
  	}
  	return kontostandLabel;
  }
  protected RTTextField getJTFKontoStand() {
  	if (jTFKontoStand == null) {
  		// The 30 columns are only a preferred-width hint; under the null layout, the explicit
  		// bounds set the actual size.
  		jTFKontoStand = new RTTextField(30);
  		jTFKontoStand.setBounds(172, 36, 135, 20);
  	}
  	return jTFKontoStand;
  }
  protected JLabel getPrepaidkarteLabel() {
  	if (prepaidkarteLabel == null) {
  		prepaidkarteLabel = new JLabel();

  		prepaidkarteLabel.setFont(new Font("", Font.BOLD, 12));
  		prepaidkarteLabel.setText("Prepaid-Karte: ");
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
  		kontoAbfragenLabel.setText("Paßwort Konto abfragen:");
  		kontoAbfragenLabel.setBounds(10, 64, 156, 16);
  	}
  	return kontoAbfragenLabel;
  }
  protected JLabel getKontoAufladenLabel() {
  	if (kontoAufladenLabel == null) {
  		kontoAufladenLabel = new JLabel();
  		kontoAufladenLabel.setText("Paßwort Konto aufladen:");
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
  protected RTTextField getJTFState() {
  	if (jTFState == null) {
  		jTFState = new RTTextField(30);
  		jTFState.setBounds(172, 148, 135, 20);
  	}
  	return jTFState;
  }
  protected JLabel getLabel() {
  	if (label == null) {
  		label = new JLabel();
  		label.setText("Paßwort Statusabfrage:");
  		label.setBounds(10, 150, 156, 16);
  	}
  	return label;
  }
  protected JLabel getLabel_1() {
  	if (label_1 == null) {
  		label_1 = new JLabel();

  		label_1.setFont(new Font("", Font.BOLD, 12));
  		label_1.setText("Gerät:");
  		label_1.setBounds(10, 128, 99, 16);
  	}
  	return label_1;
  }
  /**
   * The bounds have no effect because the SOUTH slot of the BorderLayout sizes this panel; its
   * preferred height of 120 sets the log's height.
   */
  protected JInfoPanel getInfoPanel() {
  	if (infoPanel == null) {
  		infoPanel = JInfoPanel.create();
  		infoPanel.setPreferredSize(new Dimension(0, 120));
  		infoPanel.setBounds(22, 345, 445, 120);
  	}
  	return infoPanel;
  }
} // end of class


/**
 * Forwards read button clicks to SequencerGSMPanel.jBRead_actionPerformed.
 */
class DeviceGSMPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
  SequencerGSMPanel adaptee;

  DeviceGSMPanel_jBRead_actionAdapter(SequencerGSMPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
} // end of class


/**
 * Forwards write button clicks to SequencerGSMPanel.jBWrite_actionPerformed.
 */
class DeviceGSMPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
	SequencerGSMPanel adaptee;

	DeviceGSMPanel_jBWrite_actionAdapter(SequencerGSMPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
} // end of class
