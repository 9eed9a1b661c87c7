/*
 * Edits the configuration of eight analog channels of an AD08 device: a name, a sensor type, a
 * unit and a displayed value range for each channel. initComponents builds a fixed-position
 * layout, collects each channel's widgets into parallel lists indexed 0 to 7, fills them from the
 * device's AnalogValue and then registers for device changes, so that later changes refill the
 * widgets. The write button turns each range into a multiplier and a summand, saves and reloads,
 * then starts writer tasks. The read button starts reader tasks. Both buttons stay disabled until
 * a ready, error or change callback enables them again. The loading and firstInit flags hold back
 * the side effects of a type change while values are filled in.
 */
package torronex.Gui.Device.AD08;

import torronex.Debug;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.AD08.Reader.AD08AnalogInputReader;
import torronex.Device.AD08.Reader.AD08SumMultiReader;
import torronex.Device.AD08.Writer.AD08AnalogInputWriter;
import torronex.Device.AD08.Writer.AD08SumMultiWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD08ChannelConfigPanel
    extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {

  ArrayList<RTDoubleField> orgFromList = new ArrayList<RTDoubleField> ();
  ArrayList<RTDoubleField> orgTillList = new ArrayList<RTDoubleField> ();

  private JLabel wertebereichLabel;
  private JInfoPanel infoPanel;
  private JButton alleSchreibenButton;
  private JLabel nameLabel;
  private MyTextField jTFName8;
  private MyTextField jTFName7;
  private MyTextField jTFName6;
  private MyTextField jTFName5;
  private MyTextField jTFName4;
  private MyTextField jTFName3;
  private MyTextField jTFName2;
  private MyTextField jTFName1;

  /**
   * Holds the name fields in channel order. Index i here matches index i in tillList, fromList,
   * unitList and typeList, and every per-channel loop relies on that.
   */
  ArrayList<MyTextField> nameList = new ArrayList<MyTextField> ();

  private RTDoubleField jTFTill1;
  private RTDoubleField jTFTill2;
  private RTDoubleField jTFTill3;
  private RTDoubleField jTFTill4;
  private RTDoubleField jTFTill5;
  private RTDoubleField jTFTill6;
  private RTDoubleField jTFTill7;
  private RTDoubleField jTFTill8;

  ArrayList<RTDoubleField> tillList = new ArrayList<RTDoubleField> ();

  private RTDoubleField jTFFrom1;
  private RTDoubleField jTFFrom2;
  private RTDoubleField jTFFrom3;
  private RTDoubleField jTFFrom4;
  private RTDoubleField jTFFrom5;
  private RTDoubleField jTFFrom6;
  private RTDoubleField jTFFrom7;
  private RTDoubleField jTFFrom8;

  ArrayList<RTDoubleField> fromList = new ArrayList<RTDoubleField> ();

  private MyTextField jTFUnit1;
  private MyTextField jTFUnit2;
  private MyTextField jTFUnit3;
  private MyTextField jTFUnit4;
  private MyTextField jTFUnit5;
  private MyTextField jTFUnit6;
  private MyTextField jTFUnit7;
  private MyTextField jTFUnit8;

  ArrayList<MyTextField> unitList = new ArrayList<MyTextField> ();

  private SelectAnalogType selectAnalogType1;
  private SelectAnalogType selectAnalogType2;
  private SelectAnalogType selectAnalogType3;
  private SelectAnalogType selectAnalogType4;
  private SelectAnalogType selectAnalogType5;
  private SelectAnalogType selectAnalogType6;
  private SelectAnalogType selectAnalogType7;
  private SelectAnalogType selectAnalogType8;

  ArrayList<SelectAnalogType> typeList = new ArrayList<SelectAnalogType> ();

  private JLabel atbefehl2_7;
  private JLabel atbefehl2_6;
  private JLabel atbefehl2_5;
  private JLabel atbefehl2_4;
  private JLabel atbefehl2_3;
  private JLabel atbefehl2_2;
  private JLabel atbefehl2_1;
  private JLabel typLabel;
  private JLabel offsetLabel;
  private JLabel faktorLabel;
  private JLabel einheitLabel;
  private JButton lesenButton;
  private JLabel atbefehl2;
  private JPanel panel_1;
  private JPanel panel;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

  /**
   * Builds only the widgets: no device is set, and the lists and unit focus listeners stay empty.
   */
  public AD08ChannelConfigPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  MainFrame frame = null;
  AD08Device device = null;
  /**
   * Set by save when any step throws. writeAll checks it so that no writer tasks start after a
   * failed save.
   */
  private boolean saveFailed = false;

  /**
   * Creates no widgets. initComponents must be called afterwards to build, collect and fill them.
   */
  public AD08ChannelConfigPanel(MainFrame frame, BasicMainPanel panel,
                                AD08Device device) {
    super(frame, panel, device);
    this.device = device;
  }

  /**
   * Stays true until the first initComponents gets through init, so selectChanged sends no device
   * notification while the panel is first filled. If jbInit, initList or init throws, it stays
   * true.
   */
  boolean firstInit=true;
  /**
   * True only while init selects a type in code. selectChanged then returns at once.
   */
  boolean loading=false;
  String unit = "°C";
  /**
   * The order matters: jbInit creates the widgets, initList can only collect them after that, and
   * init reads the lists. Exceptions are only printed, and the change listener is added even after
   * a failure.
   */
  public void initComponents() {
    try {
      jbInit();
      Debug.timing();
      initList();
      init();
      firstInit=false;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    device.addChangeListener(this);
  }

  /**
   * Appends without clearing. Per-channel code reads only indices 0 to 7, so a second call would
   * leave the first widget set as the one in use.
   */
  public void initList() {
    nameList.add(jTFName1);
    nameList.add(jTFName2);
    nameList.add(jTFName3);
    nameList.add(jTFName4);
    nameList.add(jTFName5);
    nameList.add(jTFName6);
    nameList.add(jTFName7);
    nameList.add(jTFName8);

    tillList.add(jTFTill1);
    tillList.add(jTFTill2);
    tillList.add(jTFTill3);
    tillList.add(jTFTill4);
    tillList.add(jTFTill5);
    tillList.add(jTFTill6);
    tillList.add(jTFTill7);
    tillList.add(jTFTill8);

    fromList.add(jTFFrom1);
    fromList.add(jTFFrom2);
    fromList.add(jTFFrom3);
    fromList.add(jTFFrom4);
    fromList.add(jTFFrom5);
    fromList.add(jTFFrom6);
    fromList.add(jTFFrom7);
    fromList.add(jTFFrom8);

    unitList.add(jTFUnit1);
    unitList.add(jTFUnit2);
    unitList.add(jTFUnit3);
    unitList.add(jTFUnit4);
    unitList.add(jTFUnit5);
    unitList.add(jTFUnit6);
    unitList.add(jTFUnit7);
    unitList.add(jTFUnit8);

    typeList.add(selectAnalogType1);
    typeList.add(selectAnalogType2);
    typeList.add(selectAnalogType3);
    typeList.add(selectAnalogType4);
    typeList.add(selectAnalogType5);
    typeList.add(selectAnalogType6);
    typeList.add(selectAnalogType7);
    typeList.add(selectAnalogType8);

    // Each unit field gets a listener that carries its channel index, so that losing focus sends
    // that field's text to the AnalogValue through unitChanged.
    int i=0;
    for (MyTextField tf:unitList) {
      tf.addFocusListener(new JTFUnitFocusListener(i));
      i++;
    }
  }

  public String getPanelName() {
    return "Konfiguration";
  }

  /**
   * Copies the device's AnalogValue into the widgets for all eight channels, then revalidates the
   * layout. It runs on first setup and again from dataChanged for analog-value and analog-input
   * changes, so anything typed but not saved is overwritten.
   */
  public void init() {
    AnalogValue a = device.getAnalogValue();

    for (int i = 0; i < 8; i++) {
      nameList.get(i).setText(a.getChannelName()[i]);
      // The range fields are hidden only for the units "1/0" and "0/1", and shown for any other
      // unit text. A null unit would throw here.
      if (a.getUnit()[i].equals("1/0")||
          a.getUnit()[i].equals("0/1")){
        fromList.get(i).setVisible(false);
        tillList.get(i).setVisible(false);
      }
      else{
        fromList.get(i).setVisible(true);
        tillList.get(i).setVisible(true);
      }
      fromList.get(i).setValue(a.getCalcStartValue(i), 1);
      tillList.get(i).setValue(a.getCalcEndValue(i), 1);
      unitList.get(i).setText(a.getUnit()[i]);
      // Runs after the range and unit are filled in; while loading is set, the item event's
      // selectChanged keeps them and sends no device notification.
      loading=true;
      try {
        typeList.get(i).select(a.getType()[i]);
      } finally {
        loading=false;
      }
    }

    validate();
  }

  /**
   * Plain string concatenation, so 21.5 gives "21.5" with no unit and no rounding.
   */
  public String getTemp(double value) {
    return "" + value;
  }

  /**
   * Writes every widget back into the AnalogValue, then saves the device and reloads the channel.
   * For a channel whose type is above 0, it derives a linear map that sends the raw start value to
   * From and the raw end value to Till.
   */
  public void save() {
    saveFailed = false;
    try {
      AnalogValue a = device.getAnalogValue();

      for (int i = 0; i < 8; i++) {
        a.setChannelName(i, nameList.get(i).getText());
        a.setUnit(i, unitList.get(i).getText());
        a.setType(i, typeList.get(i).getSelected());
        // Type 0 skips the range math, so that channel keeps its earlier multiplier and summand.
        if (a.getType()[i] > 0) {
          double from = fromList.get(i).getDouble();
          double till = tillList.get(i).getDouble();
          // m=(till-from)/(end-start)
          double m = (till - from) / (a.getEndValue(i) - a.getStartValue(i));
          // The multiplier is stored divided by 1000, while the summand below is computed with the
          // undivided m.
          a.setMultiplikator(i, m/1000);
          double s = till - m * a.getEndValue(i);
          a.setSummand(i, s);
        }
      }
      // sichern und neu laden
      device.save();
      device.reloadChannel();
    }
    catch (Exception ex) {
      saveFailed = true;
      ex.printStackTrace();
      write(this, "\r\nERROR:" + ex);
    }
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /*Implementation von ChangeListener*/
  public synchronized void dataChanged(Object source, int type) {
    if (type == 9999) {
      write(source, "\r\n" + "ERROR:" + source);
    }
    else if (type == AD08Device.CHANGE_ANALOG_VALUE || type == AD08Device.CHANGE_ANALOG_INPUT) {
      init();
    }
    setActive();
  }

  /**
   * Null layout with absolute bounds: each channel row sits 29 pixels below the one before, from
   * y=41 to y=244, in columns at x=10 (number), 35 (name), 154 (type), 282 (unit), 344 (From) and
   * 405 (Till). Each type selector's item listener carries its channel index 0 to 7, which must
   * match the list order in initList.
   */
  private void jbInit() throws Exception {
    setPreferredSize(new Dimension(668, 400));
    setLayout(new BorderLayout());
    setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 80));
    add(panel, BorderLayout.SOUTH);
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);
    panel_1 = new JPanel();
    panel_1.setLayout(null);
    add(panel_1, BorderLayout.CENTER);
    jTFUnit1 = new MyTextField();
    jTFUnit1.setBounds(282, 41, 44, 23);
    panel_1.add(jTFUnit1);
    atbefehl2 = new JLabel();
    atbefehl2.setText("1.");
    atbefehl2.setBounds(10, 41, 19, 23);
    panel_1.add(atbefehl2);
    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListener());
    lesenButton.setText("Lesen");
    lesenButton.setBounds(154, 287, 124, 23);
    panel_1.add(lesenButton);
    einheitLabel = new JLabel();
    einheitLabel.setText("Einheit");
    einheitLabel.setBounds(282, 21, 44, 16);
    panel_1.add(einheitLabel);
    selectAnalogType1 = new SelectAnalogType();
    selectAnalogType1.addItemListener(new
        SelectAnalogTypeItemListener(0));
    selectAnalogType1.setBounds(154, 41, 124, 23);
    panel_1.add(selectAnalogType1);
    faktorLabel = new JLabel();
    faktorLabel.setText("Von");
    faktorLabel.setBounds(344, 21, 55, 16);
    panel_1.add(faktorLabel);
    jTFFrom1 = new RTDoubleField();
    jTFFrom1.setBounds(344, 41, 55, 23);
    panel_1.add(jTFFrom1);
    offsetLabel = new JLabel();
    offsetLabel.setText("Bis");
    offsetLabel.setBounds(405, 21, 66, 16);
    panel_1.add(offsetLabel);
    jTFTill1 = new RTDoubleField();
    jTFTill1.setBounds(405, 41, 55, 23);
    panel_1.add(jTFTill1);
    typLabel = new JLabel();
    typLabel.setText("Sensortyp");
    typLabel.setBounds(154, 19, 84, 16);
    panel_1.add(typLabel);
    atbefehl2_1 = new JLabel();
    atbefehl2_1.setText("2.");
    atbefehl2_1.setBounds(10, 70, 19, 23);
    panel_1.add(atbefehl2_1);
    selectAnalogType2 = new SelectAnalogType();
    selectAnalogType2.setBounds(154, 70, 124, 23);
    selectAnalogType2.addItemListener(new
        SelectAnalogTypeItemListener(1));
    panel_1.add(selectAnalogType2);
    jTFUnit2 = new MyTextField();
    jTFUnit2.setBounds(282, 70, 44, 23);
    panel_1.add(jTFUnit2);
    jTFFrom2 = new RTDoubleField();
    jTFFrom2.setBounds(344, 70, 55, 23);
    panel_1.add(jTFFrom2);
    jTFTill2 = new RTDoubleField();
    jTFTill2.setBounds(405, 70, 55, 23);
    panel_1.add(jTFTill2);
    atbefehl2_2 = new JLabel();
    atbefehl2_2.setText("3.");
    atbefehl2_2.setBounds(10, 99, 19, 23);
    panel_1.add(atbefehl2_2);
    selectAnalogType3 = new SelectAnalogType();
    selectAnalogType3.setBounds(154, 99, 124, 23);
    selectAnalogType3.addItemListener(new
        SelectAnalogTypeItemListener(2));
    panel_1.add(selectAnalogType3);
    jTFUnit3 = new MyTextField();
    jTFUnit3.setBounds(282, 99, 44, 23);
    panel_1.add(jTFUnit3);
    jTFFrom3 = new RTDoubleField();
    jTFFrom3.setBounds(344, 99, 55, 23);
    panel_1.add(jTFFrom3);
    jTFTill3 = new RTDoubleField();
    jTFTill3.setBounds(405, 99, 55, 23);
    panel_1.add(jTFTill3);
    atbefehl2_3 = new JLabel();
    atbefehl2_3.setText("4.");
    atbefehl2_3.setBounds(10, 128, 19, 23);
    panel_1.add(atbefehl2_3);
    selectAnalogType4 = new SelectAnalogType();
    selectAnalogType4.setBounds(154, 128, 124, 23);
    selectAnalogType4.addItemListener(new
        SelectAnalogTypeItemListener(3));
    panel_1.add(selectAnalogType4);
    jTFUnit4 = new MyTextField();
    jTFUnit4.setBounds(282, 128, 44, 23);
    panel_1.add(jTFUnit4);
    jTFFrom4 = new RTDoubleField();
    jTFFrom4.setBounds(344, 128, 55, 23);
    panel_1.add(jTFFrom4);
    jTFTill4 = new RTDoubleField();
    jTFTill4.setBounds(405, 128, 55, 23);
    panel_1.add(jTFTill4);
    atbefehl2_4 = new JLabel();
    atbefehl2_4.setText("5.");
    atbefehl2_4.setBounds(10, 157, 19, 23);
    panel_1.add(atbefehl2_4);
    selectAnalogType5 = new SelectAnalogType();
    selectAnalogType5.setBounds(154, 157, 124, 23);
    selectAnalogType5.addItemListener(new
        SelectAnalogTypeItemListener(4));
    panel_1.add(selectAnalogType5);
    jTFUnit5 = new MyTextField();
    jTFUnit5.setBounds(282, 157, 44, 23);
    panel_1.add(jTFUnit5);
    jTFFrom5 = new RTDoubleField();
    jTFFrom5.setBounds(344, 157, 55, 23);
    panel_1.add(jTFFrom5);
    jTFTill5 = new RTDoubleField();
    jTFTill5.setBounds(405, 157, 55, 23);
    panel_1.add(jTFTill5);
    atbefehl2_5 = new JLabel();
    atbefehl2_5.setText("6.");
    atbefehl2_5.setBounds(10, 186, 19, 23);
    panel_1.add(atbefehl2_5);
    selectAnalogType6 = new SelectAnalogType();
    selectAnalogType6.setBounds(154, 186, 124, 23);
    selectAnalogType6.addItemListener(new
        SelectAnalogTypeItemListener(5));
    panel_1.add(selectAnalogType6);
    jTFUnit6 = new MyTextField();
    jTFUnit6.setBounds(282, 186, 44, 23);
    panel_1.add(jTFUnit6);
    jTFFrom6 = new RTDoubleField();
    jTFFrom6.setBounds(344, 186, 55, 23);
    panel_1.add(jTFFrom6);
    jTFTill6 = new RTDoubleField();
    jTFTill6.setBounds(405, 186, 55, 23);
    panel_1.add(jTFTill6);
    atbefehl2_6 = new JLabel();
    atbefehl2_6.setText("7.");
    atbefehl2_6.setBounds(10, 215, 19, 23);
    panel_1.add(atbefehl2_6);
    selectAnalogType7 = new SelectAnalogType();
    selectAnalogType7.setBounds(154, 215, 124, 23);
    selectAnalogType7.addItemListener(new
        SelectAnalogTypeItemListener(6));
    panel_1.add(selectAnalogType7);
    jTFUnit7 = new MyTextField();
    jTFUnit7.setBounds(282, 215, 44, 23);
    panel_1.add(jTFUnit7);
    jTFFrom7 = new RTDoubleField();
    jTFFrom7.setBounds(344, 215, 55, 23);
    panel_1.add(jTFFrom7);
    jTFTill7 = new RTDoubleField();
    jTFTill7.setBounds(405, 215, 55, 23);
    panel_1.add(jTFTill7);
    atbefehl2_7 = new JLabel();
    atbefehl2_7.setText("8.");
    atbefehl2_7.setBounds(10, 244, 19, 23);
    panel_1.add(atbefehl2_7);
    // Only the eighth selector is built with the argument true.
    selectAnalogType8 = new SelectAnalogType(true);
    selectAnalogType8.setBounds(154, 244, 124, 23);
    selectAnalogType8.addItemListener(new
        SelectAnalogTypeItemListener(7));
    panel_1.add(selectAnalogType8);
    jTFUnit8 = new MyTextField();
    jTFUnit8.setBounds(282, 244, 44, 23);
    panel_1.add(jTFUnit8);
    jTFFrom8 = new RTDoubleField();
    jTFFrom8.setBounds(344, 244, 55, 23);
    panel_1.add(jTFFrom8);
    jTFTill8 = new RTDoubleField();
    jTFTill8.setBounds(405, 244, 55, 23);
    panel_1.add(jTFTill8);
    jTFName1 = new MyTextField();
    jTFName1.setBounds(35, 41, 113, 23);
    panel_1.add(jTFName1);
    jTFName2 = new MyTextField();
    jTFName2.setBounds(35, 70, 113, 23);
    panel_1.add(jTFName2);
    jTFName3 = new MyTextField();
    jTFName3.setBounds(35, 99, 113, 23);
    panel_1.add(jTFName3);
    jTFName4 = new MyTextField();
    jTFName4.setBounds(35, 128, 113, 23);
    panel_1.add(jTFName4);
    jTFName5 = new MyTextField();
    jTFName5.setBounds(35, 157, 113, 23);
    panel_1.add(jTFName5);
    jTFName6 = new MyTextField();
    jTFName6.setBounds(35, 186, 113, 23);
    panel_1.add(jTFName6);
    jTFName7 = new MyTextField();
    jTFName7.setBounds(35, 215, 113, 23);
    panel_1.add(jTFName7);
    jTFName8 = new MyTextField();
    jTFName8.setBounds(35, 244, 113, 23);
    panel_1.add(jTFName8);
    nameLabel = new JLabel();
    nameLabel.setText("Name");
    nameLabel.setBounds(35, 19, 66, 16);
    panel_1.add(nameLabel);
    alleSchreibenButton = new JButton();
    alleSchreibenButton.addActionListener(new
        AlleSchreibenButtonActionListener());
    alleSchreibenButton.setText("Schreiben");
    alleSchreibenButton.setBounds(310, 287, 124, 23);
    panel_1.add(alleSchreibenButton);
    wertebereichLabel = new JLabel();
    wertebereichLabel.setText("Angezeigt");
    wertebereichLabel.setBounds(344, 5, 98, 20);
    panel_1.add(wertebereichLabel);
  }

  /**
   * Disabled while reader or writer tasks run, so that a second run cannot start. isReady,
   * writeError or dataChanged enables them again.
   */
  public void setInActive(){
    lesenButton.setEnabled(false);
    alleSchreibenButton.setEnabled(false);
  }
  public void setActive(){
    lesenButton.setEnabled(true);
    alleSchreibenButton.setEnabled(true);
  }
  /**
   * Reloads the channel, disables the buttons, then hands a sum/multiplier reader and an
   * analog-input reader, in that order, to BasicReader.startReader. This panel is passed as the
   * listener for the results.
   */
  public void readData() {
    device.reloadChannel();
    setInActive();
    ArrayList<BasicReader> list=new ArrayList<BasicReader>();
    AD08SumMultiReader ad08SumMultiReader = new AD08SumMultiReader(device);
    list.add(ad08SumMultiReader);
    AD08AnalogInputReader ad08AnalogInputReader = new AD08AnalogInputReader(device);
    list.add(ad08AnalogInputReader);

    BasicReader.startReader(this,this,this,list);
  }
  /*WriteListener*/
  public void writeError(Object source, int type, String text) {
    setActive();
  }
  /**
   * Text from IPortReader sources is dropped, and only other sources reach the info panel.
   * Exceptions from the panel are printed, not passed on.
   */
  public void write(Object source, String text){
    if (source instanceof IPortReader==false){
      try{
        infoPanel.write(text);
      }
      catch(Exception ex){        ex.printStackTrace();      }
    }
  }
  /**
   * Saves first and stops if that failed. Otherwise it starts the analog-input writer and then the
   * sum/multiplier writer, the reverse of the reader order in readData.
   */
  public void writeAll(){
    save();
    if (saveFailed) {
      return;
    }
    setInActive();
    ArrayList<BasicReader> list=new ArrayList<BasicReader>();
    AD08AnalogInputWriter ad08AnalogInputWriter = new AD08AnalogInputWriter(device);
    list.add(ad08AnalogInputWriter);
    AD08SumMultiWriter ad08SumMultiWriter = new AD08SumMultiWriter(device);
    list.add(ad08SumMultiWriter);

    BasicReader.startReader(this,this,this,list);
  }
  /*ReadyListener*/
  public void isReady(Object object) {
    setActive();
  }

  private class LesenButtonActionListener
      implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      readData();
    }
  }
  /**
   * Called on every SELECTED event unless init is filling values. It copies the selector's unit
   * into the unit field and the AnalogValue, then sets a default range: type 1 is 0..10, type 2 is
   * 0..20, type 4 is 4..20, types 7 and 8 hide the range at -50..150, and every other type,
   * including 5, shows -50..150.
   */
  public void selectChanged(int index){
    if (loading){
      return;
    }
    String u=typeList.get(index).getUnit();
    unitList.get(index).setText(u);
    AnalogValue a = device.getAnalogValue();
    a.setUnit(index,u);
    switch(typeList.get(index).getSelected()){
      case 1: setFromTill(index,0,10,true);
        break;
      case 2: setFromTill(index,0,20,true);
        break;
      case 3: setFromTill(index,-50,150,true);
        break;
      case 4: setFromTill(index,4,20,true);
        break;
      case 6: setFromTill(index,-50,150,true);
                break;
      case 7: setFromTill(index,-50,150,false);
        break;
      case 8: setFromTill(index,-50,150,false);
                break;
      default: setFromTill(index,-50,150,true);
    }
    // After the first setup, the device is told about the change (code 10001) on a new thread, so
    // the item event returns without waiting for the device's listeners.
    if (firstInit==false){
      Thread t=new Thread(){
        public void run(){
          device.dataChanged(device,10001);
        }
      };
      t.start();
    }
  }

  /*
   * Wertebereich und Sichtbarkeit eines Kanals setzen
   */
  public void setFromTill(int index,double from,double till, boolean visible){
    fromList.get(index).setValue(from);
    fromList.get(index).setVisible(visible);
    tillList.get(index).setValue(till);
    tillList.get(index).setVisible(visible);
  }

  /**
   * A selection change also fires DESELECTED for the old item. Acting only on SELECTED runs
   * selectChanged once per change.
   */
  private class SelectAnalogTypeItemListener
      implements ItemListener {
    int index=0;
    public SelectAnalogTypeItemListener(int index) {
      this.index = index;
    }

    public void itemStateChanged(ItemEvent arg0) {
      if (ItemEvent.SELECTED == arg0.getStateChange())
        selectChanged(index);
    }
  }

  /**
   * Runs on every focus loss, even if the text did not change. It notifies the device with code
   * 10001 on the calling thread, unlike selectChanged.
   */
  public void unitChanged(int index){
    AnalogValue a = device.getAnalogValue();
    a.setUnit(index,unitList.get(index).getText());
    device.dataChanged(device,10001);
  }
  private class JTFUnitFocusListener
  extends FocusAdapter{
    int index = 0;
    public JTFUnitFocusListener(int index) {
      this.index = index;
    }
    public void focusLost(FocusEvent arg0) {
      unitChanged(index);
    }
  }

  /**
   * Triggers writeAll, which saves and then writes only if the save succeeded.
   */
  private class AlleSchreibenButtonActionListener
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      writeAll();
    }

  }

}
