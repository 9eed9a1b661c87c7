/*
 * Shows and edits the configuration of eight analog channels of an AD08 device, one row per
 * channel with name, type, unit, factor and offset. init copies the device's AnalogValue model
 * into the row fields, and save copies the fields back into it. The read and write buttons build a
 * batch of readers or writers and hand it to BasicReader.startReader, passing this panel as all
 * three listener arguments. The read button is disabled while a batch runs and enabled again on
 * isReady, writeError or any dataChanged call. Rows are addressed by zero-based index through five
 * parallel lists, so jbInit must run before initList, and initList before init.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Debug;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.AnalogValue;
import torronex.Device.AD08Frako.Reader.AD08FrakoAnalogInputReader;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogFactorWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogNameWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogOffsetWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogTypeWriter;
import torronex.Device.AD08Frako.Writer.AD08FrakoAnalogUnitWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD08ChannelConfigPanel extends DeviceSubPanel
                                  implements DataChangeListener,
                                             ErrorListener,
                                             WriteListener,
                                             ReadyListener{


  /**
   * Target of every message that write lets through; it fills the south area below the channel
   * grid.
   */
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
   * Holds the name fields in row order, so index 0 is channel 1; init, save and initList all rely
   * on this order.
   */
  ArrayList<MyTextField> nameList = new ArrayList<MyTextField>();

  private MyTextField jTFOffset1;
  private MyTextField jTFOffset2;
  private MyTextField jTFOffset3;
  private MyTextField jTFOffset4;
  private MyTextField jTFOffset5;
  private MyTextField jTFOffset6;
  private MyTextField jTFOffset7;
  private MyTextField jTFOffset8;

  /**
   * Offset fields in row order, shown from and saved to the model's sumant array at the same
   * index.
   */
  ArrayList<MyTextField> offsetList = new ArrayList<MyTextField>();

  private MyTextField jTFFactor1;
  private MyTextField jTFFactor2;
  private MyTextField jTFFactor3;
  private MyTextField jTFFactor4;
  private MyTextField jTFFactor5;
  private MyTextField jTFFactor6;
  private MyTextField jTFFactor7;
  private MyTextField jTFFactor8;

  /**
   * Factor fields in row order; init shows the factor with a decimal comma.
   */
  ArrayList<MyTextField> factorList = new ArrayList<MyTextField>();

  private MyTextField jTFUnit1;
  private MyTextField jTFUnit2;
  private MyTextField jTFUnit3;
  private MyTextField jTFUnit4;
  private MyTextField jTFUnit5;
  private MyTextField jTFUnit6;
  private MyTextField jTFUnit7;
  private MyTextField jTFUnit8;

  /**
   * Unit fields in row order; each one also gets a focus listener that carries its index.
   */
  ArrayList<MyTextField> unitList = new ArrayList<MyTextField>();

  private SelectAnalogType selectAnalogType1;
  private SelectAnalogType selectAnalogType2;
  private SelectAnalogType selectAnalogType3;
  private SelectAnalogType selectAnalogType4;
  private SelectAnalogType selectAnalogType5;
  private SelectAnalogType selectAnalogType6;
  private SelectAnalogType selectAnalogType7;
  private SelectAnalogType selectAnalogType8;

  /**
   * Type combos in row order; jbInit already gave each combo an item listener with the same index.
   */
  ArrayList<SelectAnalogType> typeList = new ArrayList<SelectAnalogType>();
  /**
   * Set only around the programmatic select in init, so selectChanged can tell a load apart from a
   * user choice.
   */
  boolean loading = false;

  private JButton schreibenButton8;
  private JLabel atbefehl2_7 ;
  private JButton schreibenButton7;
  private JLabel atbefehl2_6 ;
  private JButton schreibenButton6;
  private JLabel atbefehl2_5 ;
  private JButton schreibenButton5;
  private JLabel atbefehl2_4 ;
  private JButton schreibenButton4;
  private JLabel atbefehl2_3 ;
  private JButton schreibenButton3;
  private JLabel atbefehl2_2 ;
  private JButton schreibenButton2;
  private JLabel atbefehl2_1 ;
  private JLabel typLabel;
  private JButton schreibenButton1;
  private JLabel offsetLabel;
  private JLabel faktorLabel;
  private JLabel einheitLabel;
  private JButton lesenButton;
  private JLabel atbefehl2;
  private JPanel panel_1;
  private JPanel panel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
  MainFrame frame         = null;
  AD08FrakoDevice device      = null;
  /**
   * Result flag of the last save call; writeData and writeAll read it right after calling save.
   */
  private boolean saveFailed = false;
  String unit = "°C";

  /**
   * Builds only the layout; device stays null here, which is why removeListener checks it.
   */
  public AD08ChannelConfigPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Konstruktor
   */
  public AD08ChannelConfigPanel( MainFrame frame, BasicMainPanel mainPanel, AD08FrakoDevice dev ) {
    // Keeps dev as the edited device; no components exist until initComponents runs.
    super(frame, mainPanel, dev);
    device = dev;
  }

  /**
   * Initialisieren
   */
  @Override
public void initComponents() {
    try {
      // Order matters: jbInit creates the fields, initList fills the lists from them, and init
      // needs the filled lists.
      jbInit();
      Debug.timing();

      initList();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Sits outside the try, so the panel registers for device changes even when building the
    // components failed.
    device.addChangeListener( this );
  }

  /**
   * Listen initialisieren
   */
  public void initList() {
    // Each list must end with exactly eight entries, because init and save loop over indices 0 to
    // 7.
    nameList.add(jTFName1);
    nameList.add(jTFName2);
    nameList.add(jTFName3);
    nameList.add(jTFName4);
    nameList.add(jTFName5);
    nameList.add(jTFName6);
    nameList.add(jTFName7);
    nameList.add(jTFName8);


    offsetList.add(jTFOffset1);
    offsetList.add(jTFOffset2);
    offsetList.add(jTFOffset3);
    offsetList.add(jTFOffset4);
    offsetList.add(jTFOffset5);
    offsetList.add(jTFOffset6);
    offsetList.add(jTFOffset7);
    offsetList.add(jTFOffset8);


    factorList.add(jTFFactor1);
    factorList.add(jTFFactor2);
    factorList.add(jTFFactor3);
    factorList.add(jTFFactor4);
    factorList.add(jTFFactor5);
    factorList.add(jTFFactor6);
    factorList.add(jTFFactor7);
    factorList.add(jTFFactor8);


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

    // The counter gives each unit field its zero-based row, e.g. jTFUnit3 gets index 2.
    int i = 0;
    for( MyTextField tf: unitList ) {
      tf.addFocusListener(new JTFUnitFocusListener(i));
      i++;
    }
  }

  /**
   * Titel des Panels
   *
   * @return Titel
   */
  @Override
  public String getPanelName() {
    return "Konfiguration";
  }

  /**
   * Daten erneut anzeigen
   */
  @Override
  public void init() {
    // Every model array read here must have at least eight entries, one per row.
    AnalogValue av = device.getAnalogValue();
    String str = "";
    for( int i=0; i<8; i++ ) {
      nameList.get(i).setText(av.getChannelName()[i]);

      // The offset is shown as Java's default double text, e.g. 0.5 becomes "0.5".
      offsetList.get(i).setText(""+av.getSumant()[i]);

      str = ""+av.getFactor()[i];
      // The factor is shown with a decimal comma, e.g. 1.25 becomes "1,25".
      factorList.get(i).setText(str.replace('.',','));

      unitList.get(i).setText(av.getUnit()[i]);
      // While loading is set, selectChanged keeps the loaded unit and sends no change notice.
      loading = true;
      try {
        // Selecting the stored type fires the combo's item listener, which reaches selectChanged
        // while loading is still true.
        typeList.get(i).select(av.getType()[i]);
      } finally {
        loading = false;
      }
    }
    // Lays out the panel again after the texts of all rows have changed.
    validate();
  }

  /**
   * Temperaturwert anzeigen
   * @param val Wert
   * @return Temperatur als String
   */
  public String getTemp( double val ) {
    return ""+val;
  }

  /**
   * Daten speichern
   */
  @Override
  public void save() {
    // Copies all eight rows into the device model, then saves the device. Any exception ends the
    // loop. Rows copied so far stay in the model, later rows are left as they were, and
    // device.save is skipped. The exception is printed and shown, and no writer is started.
    saveFailed = false;
    try {
      AnalogValue av = device.getAnalogValue();
      for( int i=0; i<8; i++ ) {
        av.setChannelName(i,nameList.get(i).getText());
        // Offset and factor are read back through getDouble, so the text typed into the fields is
        // what reaches the model.
        av.setSumant(i,getDouble(offsetList.get(i)));
        av.setFactor(i,getDouble(factorList.get(i)));
        av.setUnit(i,unitList.get(i).getText());
        // The chosen type is stored in the model as an int.
        av.setType(i,typeList.get(i).getSelected().intValue());
      }
      device.save();
    }
    catch(Exception e) {
      saveFailed = true;
      e.printStackTrace();
      // This panel is not an IPortReader, so write passes the error text to the info panel.
      write(this, "\r\nERROR:" + e);
    }
  }

  /**
   * DataChangeListener entfernen
   */
  @Override
public void removeListener() {
    // Stops this panel from getting device change calls; without a device nothing is registered.
    if( device != null )
      device.removeChangeListener(this);
  }

  /**
   * source aendert data
   *
   * @param source Quelle
   * @param type   Aktion
   */
  @Override
  public synchronized void dataChanged( Object source, int type ) {
    // Change code 9999 only writes an error line and does not reload the rows.
    if( type == 9999 ) {
      write(source,"\r\nERROR: Set data failed");
    }
    else if( type == AD08FrakoDevice.CHANGE_ANALOG_VALUE  ||
             type == AD08FrakoDevice.CHANGE_ANALOG_INPUT ) {
      // For an analog value or analog input change, all eight rows are filled again from the
      // model, replacing any unsaved edits.
      init();
    }
    // Every change call, whatever its code, enables the read button again.
    setActive();
  }

  /**Initialisierung der Komponenten.*/
  private void jbInit() throws Exception {
    // The panel uses a border layout: the info panel sits south at a fixed height of 150 and the
    // channel grid fills the center.
    this.setPreferredSize(new Dimension(668, 400));
    this.setLayout(new BorderLayout());
    this.setMinimumSize(new Dimension(0, 0));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setPreferredSize(new Dimension(0, 150));
    this.add(panel, BorderLayout.SOUTH);
    infoPanel = JInfoPanel.create();
    panel.add(infoPanel, BorderLayout.CENTER);
    panel_1 = new JPanel();
    // With a null layout every control below is placed by absolute bounds.
    panel_1.setLayout(null);
    this.add(panel_1, BorderLayout.CENTER);
    // Row 1 sits at y 41 and each later row is 29 pixels lower, so row 8 is at y 244.
    jTFUnit1 = new MyTextField();
    jTFUnit1.setBounds(346, 41, 55, 23);
    panel_1.add(jTFUnit1, null);
    atbefehl2 = new JLabel();
    atbefehl2.setText("1.");
    atbefehl2.setBounds(10, 41, 19, 23);
    panel_1.add(atbefehl2, null);
    lesenButton = new JButton();
    // Each row has columns at fixed x positions: name 35, type 172, unit 346, factor 413, offset
    // 482 and write button 552.
    lesenButton.addActionListener(new LesenButtonActionListener());
    lesenButton.setText("Einstellungen Lesen");
    lesenButton.setBounds(128, 287, 211, 23);
    panel_1.add(lesenButton, null);
    einheitLabel = new JLabel();
    einheitLabel.setText("Einheit");
    einheitLabel.setBounds(346, 19, 55, 16);
    panel_1.add(einheitLabel, null);
    selectAnalogType1 = new SelectAnalogType();
    // The listener's index is zero-based, so the first row's combo reports index 0.
    selectAnalogType1.addItemListener(new SelectAnalogTypeItemListener(0));
    selectAnalogType1.setBounds(172, 41, 168, 23);
    panel_1.add(selectAnalogType1, null);
    faktorLabel = new JLabel();
    faktorLabel.setText("Faktor");
    faktorLabel.setBounds(413, 21, 55, 16);
    panel_1.add(faktorLabel, null);
    jTFFactor1 = new MyTextField();
    jTFFactor1.setBounds(413, 41, 55, 23);
    panel_1.add(jTFFactor1, null);

    offsetLabel = new JLabel();
    offsetLabel.setText("Offset");
    offsetLabel.setBounds(482, 21, 66, 16);
    panel_1.add(offsetLabel, null);
    jTFOffset1 = new MyTextField();
    jTFOffset1.setBounds(482, 41, 55, 23);
    panel_1.add(jTFOffset1, null);

    schreibenButton1 = new JButton();
    // Each write button is bound to its own listener class, which passes that row's zero-based
    // channel to writeData.
    schreibenButton1.addActionListener(new SchreibenButton1ActionListener());
    schreibenButton1.setText("Schreiben");
    schreibenButton1.setBounds(552, 41, 106, 23);
    panel_1.add(schreibenButton1, null);
    typLabel = new JLabel();
    typLabel.setText("Typ");
    typLabel.setBounds(172, 19, 66, 16);
    panel_1.add(typLabel, null);
    atbefehl2_1 = new JLabel();
    atbefehl2_1.setText("2.");
    atbefehl2_1.setBounds(10, 70, 19, 23);
    panel_1.add(atbefehl2_1, null);
    selectAnalogType2 = new SelectAnalogType();
    selectAnalogType2.setBounds(172, 70, 168, 23);
    selectAnalogType2.addItemListener(new SelectAnalogTypeItemListener(1));
    panel_1.add(selectAnalogType2, null);
    jTFUnit2 = new MyTextField();
    jTFUnit2.setBounds(346, 70, 55, 23);
    panel_1.add(jTFUnit2, null);
    jTFFactor2 = new MyTextField();
    jTFFactor2.setBounds(413, 70, 55, 23);
    panel_1.add(jTFFactor2, null);
    jTFOffset2 = new MyTextField();
    jTFOffset2.setBounds(482, 70, 55, 23);
    panel_1.add(jTFOffset2, null);
    schreibenButton2 = new JButton();
    schreibenButton2.addActionListener(new SchreibenButton2ActionListener());
    schreibenButton2.setText("Schreiben");
    schreibenButton2.setBounds(552, 70, 106, 23);
    panel_1.add(schreibenButton2, null);
    atbefehl2_2 = new JLabel();
    atbefehl2_2.setText("3.");
    atbefehl2_2.setBounds(10, 99, 19, 23);
    panel_1.add(atbefehl2_2, null);
    selectAnalogType3 = new SelectAnalogType();
    selectAnalogType3.setBounds(172, 99, 168, 23);
    selectAnalogType3.addItemListener(new SelectAnalogTypeItemListener(2));
    panel_1.add(selectAnalogType3, null);
    jTFUnit3 = new MyTextField();
    jTFUnit3.setBounds(346, 99, 55, 23);
    panel_1.add(jTFUnit3, null);
    jTFFactor3 = new MyTextField();
    jTFFactor3.setBounds(413, 99, 55, 23);
    panel_1.add(jTFFactor3, null);
    jTFOffset3 = new MyTextField();
    jTFOffset3.setBounds(482, 99, 55, 23);
    panel_1.add(jTFOffset3, null);
    schreibenButton3 = new JButton();
    schreibenButton3.addActionListener(new SchreibenButton3ActionListener());
    schreibenButton3.setText("Schreiben");
    schreibenButton3.setBounds(552, 99, 106, 23);
    panel_1.add(schreibenButton3, null);
    atbefehl2_3 = new JLabel();
    atbefehl2_3.setText("4.");
    atbefehl2_3.setBounds(10, 128, 19, 23);
    panel_1.add(atbefehl2_3, null);
    selectAnalogType4 = new SelectAnalogType();
    selectAnalogType4.setBounds(172, 128, 168, 23);
    selectAnalogType4.addItemListener(new SelectAnalogTypeItemListener(3));
    panel_1.add(selectAnalogType4, null);
    jTFUnit4 = new MyTextField();
    jTFUnit4.setBounds(346, 128, 55, 23);
    panel_1.add(jTFUnit4, null);
    jTFFactor4 = new MyTextField();
    jTFFactor4.setBounds(413, 128, 55, 23);
    panel_1.add(jTFFactor4, null);
    jTFOffset4 = new MyTextField();
    jTFOffset4.setBounds(482, 128, 55, 23);
    panel_1.add(jTFOffset4, null);
    schreibenButton4 = new JButton();
    schreibenButton4.addActionListener(new SchreibenButton4ActionListener());
    schreibenButton4.setText("Schreiben");
    schreibenButton4.setBounds(552, 128, 106, 23);
    panel_1.add(schreibenButton4, null);
    atbefehl2_4 = new JLabel();
    atbefehl2_4.setText("5.");
    atbefehl2_4.setBounds(10, 157, 19, 23);
    panel_1.add(atbefehl2_4, null);
    selectAnalogType5 = new SelectAnalogType();
    selectAnalogType5.setBounds(172, 157, 168, 23);
    selectAnalogType5.addItemListener(new SelectAnalogTypeItemListener(4));
    panel_1.add(selectAnalogType5, null);
    jTFUnit5 = new MyTextField();
    jTFUnit5.setBounds(346, 157, 55, 23);
    panel_1.add(jTFUnit5, null);
    jTFFactor5 = new MyTextField();
    jTFFactor5.setBounds(413, 157, 55, 23);
    panel_1.add(jTFFactor5, null);
    jTFOffset5 = new MyTextField();
    jTFOffset5.setBounds(482, 157, 55, 23);
    panel_1.add(jTFOffset5, null);
    schreibenButton5 = new JButton();
    schreibenButton5.addActionListener(new SchreibenButton5ActionListener());
    schreibenButton5.setText("Schreiben");
    schreibenButton5.setBounds(552, 157, 106, 23);
    panel_1.add(schreibenButton5, null);
    atbefehl2_5 = new JLabel();
    atbefehl2_5.setText("6.");
    atbefehl2_5.setBounds(10, 186, 19, 23);
    panel_1.add(atbefehl2_5, null);
    selectAnalogType6 = new SelectAnalogType();
    selectAnalogType6.setBounds(172, 186, 168, 23);
    selectAnalogType6.addItemListener(new SelectAnalogTypeItemListener(5));
    panel_1.add(selectAnalogType6, null);
    jTFUnit6 = new MyTextField();
    jTFUnit6.setBounds(346, 186, 55, 23);
    panel_1.add(jTFUnit6, null);
    jTFFactor6 = new MyTextField();
    jTFFactor6.setBounds(413, 186, 55, 23);
    panel_1.add(jTFFactor6, null);
    jTFOffset6 = new MyTextField();
    jTFOffset6.setBounds(482, 186, 55, 23);
    panel_1.add(jTFOffset6, null);
    schreibenButton6 = new JButton();
    schreibenButton6.addActionListener(new SchreibenButton6ActionListener());
    schreibenButton6.setText("Schreiben");
    schreibenButton6.setBounds(552, 186, 106, 23);
    panel_1.add(schreibenButton6, null);
    atbefehl2_6 = new JLabel();
    atbefehl2_6.setText("7.");
    atbefehl2_6.setBounds(10, 215, 19, 23);
    panel_1.add(atbefehl2_6, null);
    selectAnalogType7 = new SelectAnalogType();
    selectAnalogType7.setBounds(172, 215, 168, 23);
    selectAnalogType7.addItemListener(new SelectAnalogTypeItemListener(6));
    panel_1.add(selectAnalogType7, null);
    jTFUnit7 = new MyTextField();
    jTFUnit7.setBounds(346, 215, 55, 23);
    panel_1.add(jTFUnit7, null);
    jTFFactor7 = new MyTextField();
    jTFFactor7.setBounds(413, 215, 55, 23);
    panel_1.add(jTFFactor7, null);
    jTFOffset7 = new MyTextField();
    jTFOffset7.setBounds(482, 215, 55, 23);
    panel_1.add(jTFOffset7, null);
    schreibenButton7 = new JButton();
    schreibenButton7.addActionListener(new SchreibenButton7ActionListener());
    schreibenButton7.setText("Schreiben");
    schreibenButton7.setBounds(552, 215, 106, 23);
    panel_1.add(schreibenButton7, null);
    atbefehl2_7 = new JLabel();
    atbefehl2_7.setText("8.");
    atbefehl2_7.setBounds(10, 244, 19, 23);
    panel_1.add(atbefehl2_7, null);
    selectAnalogType8 = new SelectAnalogType();
    selectAnalogType8.setBounds(172, 244, 168, 23);
    selectAnalogType8.addItemListener(new SelectAnalogTypeItemListener(7));
    panel_1.add(selectAnalogType8, null);
    jTFUnit8 = new MyTextField();
    jTFUnit8.setBounds(346, 244, 55, 23);
    panel_1.add(jTFUnit8, null);
    jTFFactor8 = new MyTextField();
    jTFFactor8.setBounds(413, 244, 55, 23);
    panel_1.add(jTFFactor8, null);
    jTFOffset8 = new MyTextField();
    jTFOffset8.setBounds(482, 244, 55, 23);
    panel_1.add(jTFOffset8, null);
    schreibenButton8 = new JButton();
    schreibenButton8.addActionListener(new SchreibenButton8ActionListener());
    schreibenButton8.setText("Schreiben");
    schreibenButton8.setBounds(552, 244, 106, 23);
    panel_1.add(schreibenButton8, null);

    // The name fields are created in a separate block but use the same y values as the rows above.
    jTFName1 = new MyTextField();
    jTFName1.setBounds(35, 41, 131, 23);
    panel_1.add(jTFName1, null);
    jTFName2 = new MyTextField();
    jTFName2.setBounds(35, 70, 131, 23);
    panel_1.add(jTFName2, null);
    jTFName3 = new MyTextField();
    jTFName3.setBounds(35, 99, 131, 23);
    panel_1.add(jTFName3, null);
    jTFName4 = new MyTextField();
    jTFName4.setBounds(35, 128, 131, 23);
    panel_1.add(jTFName4, null);
    jTFName5 = new MyTextField();
    jTFName5.setBounds(35, 157, 131, 23);
    panel_1.add(jTFName5, null);
    jTFName6 = new MyTextField();
    jTFName6.setBounds(35, 186, 131, 23);
    panel_1.add(jTFName6, null);
    jTFName7 = new MyTextField();
    jTFName7.setBounds(35, 215, 131, 23);
    panel_1.add(jTFName7, null);
    jTFName8 = new MyTextField();
    jTFName8.setBounds(35, 244, 131, 23);
    panel_1.add(jTFName8, null);
    nameLabel = new JLabel();
    nameLabel.setText("Name");
    nameLabel.setBounds(35, 19, 66, 16);
    panel_1.add(nameLabel, null);
    alleSchreibenButton = new JButton();
    // Saves all rows and queues writers for every channel, unlike the per-row buttons.
    alleSchreibenButton.addActionListener(new AlleSchreibenButtonActionListener());
    alleSchreibenButton.setText("Alle schreiben");
    alleSchreibenButton.setBounds(413, 287, 124, 23);
    panel_1.add(alleSchreibenButton, null);
  }

  /**
   * Deaktivieren
   */
  @Override
  public void setInActive() {
    // Only the read button is toggled; the write buttons keep whatever state they have.
    lesenButton.setEnabled( false );
  }

  /**
   * Aktivieren
   */
  @Override
  public void setActive() {
    lesenButton.setEnabled( true );
  }

  /**
   * Daten lesen
   */
  public void readData() {
    // Builds five readers per channel with the codes 1, 9, 2, 4 and 5, in that order, giving 40
    // readers for the eight channels.
    AD08FrakoAnalogInputReader reader = null;
    // The read button stays disabled until isReady, writeError or dataChanged enables it again.
    setInActive();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();

    for( int i=0; i<8; i++ ) {
      reader = new AD08FrakoAnalogInputReader( device, i, 1 );
      list.add( reader );
      reader = new AD08FrakoAnalogInputReader( device, i, 9 );
      list.add( reader );
      reader = new AD08FrakoAnalogInputReader( device, i, 2 );
      list.add( reader );
      reader = new AD08FrakoAnalogInputReader( device, i, 4 );
      list.add( reader );
      reader = new AD08FrakoAnalogInputReader( device, i, 5 );
      list.add( reader );
    }

    // Starts the whole batch at once; results come back through the listener callbacks of this
    // panel.
    BasicReader.startReader( this, this, this, list );
  }

  /**
   * Fehler beim Schreiben / Lesen.
   */
  @Override
  public void writeError( Object source, int l, String str ) {
    // On a read or write failure the read button is enabled again so the user can retry.
    setActive();
  }

  /**
   * Sende-Daten
   * @param source Quelle
   * @param text Datenstring
   */
  @Override
  public void write( Object source, String text ) {
    // Text from an IPortReader source is dropped; any other source is shown in the info panel, and
    // failures in showing it are only printed.
    if( ! (source instanceof IPortReader )  ) {
      try {
        infoPanel.write(text);
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Daten schreiben
   * @param val Kanal
   */
  public void writeData( int val ) {
    // save copies all eight rows into the model, not just channel val, before the writers for val
    // are queued. A row that fails to save stops the model update, and no writer is queued.
    save();
    if (saveFailed) {
      return;
    }
    // Disabling happens only after a successful save, so a failed save leaves the read button as
    // it was.
    setInActive();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    // Five writers are queued for the channel in a fixed order: name, type, unit, factor, offset.
    AD08FrakoAnalogNameWriter nameWriter = new AD08FrakoAnalogNameWriter( device, val );
    list.add( nameWriter );
    AD08FrakoAnalogTypeWriter typeWriter = new AD08FrakoAnalogTypeWriter( device, val );
    list.add( typeWriter );
    AD08FrakoAnalogUnitWriter unitWriter = new AD08FrakoAnalogUnitWriter( device, val );
    list.add( unitWriter );
    AD08FrakoAnalogFactorWriter factorWriter = new AD08FrakoAnalogFactorWriter( device, val );
    list.add( factorWriter );
    AD08FrakoAnalogOffsetWriter offsetWriter = new AD08FrakoAnalogOffsetWriter( device, val );
    list.add( offsetWriter );
    BasicReader.startReader( this, this, this, list );
  }

  /**
   * Alle Daten schreiben
   */
  public void writeAll() {
    // Saves all rows into the model first and stops if that save failed.
    save();
    if (saveFailed) {
      return;
    }
    setInActive();
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();

    // Queues the same five writers as writeData for each of the eight channels, giving 40 writers
    // in channel order.
    for( int i=0; i<8; i++ ) {
      AD08FrakoAnalogNameWriter nameWriter = new AD08FrakoAnalogNameWriter( device, i );
      list.add( nameWriter );
      AD08FrakoAnalogTypeWriter typeWriter = new AD08FrakoAnalogTypeWriter( device, i );
      list.add( typeWriter );
      AD08FrakoAnalogUnitWriter unitWriter = new AD08FrakoAnalogUnitWriter( device, i );
      list.add( unitWriter );
      AD08FrakoAnalogFactorWriter factorWriter = new AD08FrakoAnalogFactorWriter( device, i );
      list.add( factorWriter );
      AD08FrakoAnalogOffsetWriter offsetWriter = new AD08FrakoAnalogOffsetWriter( device, i );
      list.add( offsetWriter );
    }
    BasicReader.startReader( this, this, this, list );
  }

  /**
   * Signal von BasicReader
   * @param source Quelle
   */
  @Override
  public void isReady( Object source ) {
    // Called when a batch is done; it enables the read button again.
    setActive();
  }


  /**
   * Lesen Button
   */
  private class LesenButtonActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      // Reads the settings of all eight channels from the device.
      readData();
    }
  }

  /**
   * Schreiben Button 1
   */
  private class SchreibenButton1ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      // Button 1 writes channel index 0; buttons 2 to 8 follow with indices 1 to 7.
      writeData( 0 );
    }
  }

  /**
   * Schreiben Button 2
   */
  private class SchreibenButton2ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 1 );
    }
  }

  /**
   * Schreiben Button 3
   */
  private class SchreibenButton3ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 2 );
    }
  }

  /**
   * Schreiben Button 4
   */
  private class SchreibenButton4ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 3 );
    }
  }

  /**
   * Schreiben Button 5
   */
  private class SchreibenButton5ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 4 );
    }
  }

  /**
   * Schreiben Button 6
   */
  private class SchreibenButton6ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 5 );
    }
  }

  /**
   * Schreiben Button 7
   */
  private class SchreibenButton7ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 6 );
    }
  }

  /**
   * Schreiben Button 8
   */
  private class SchreibenButton8ActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      writeData( 7 );
    }
  }

  /**
   * Selectfeld wurde geaendert.
   * @param val Feld
   */
  public void selectChanged( int val ) {
    // Returns without any change while init is selecting the stored type, so loaded units are
    // kept.
    if( loading ) {
      return;
    }
    // This local unit hides the field of the same name; it holds the default unit of the newly
    // chosen type.
    String unit = typeList.get(val).getUnit();
    // The unit field and the model are updated together, so a later save keeps the new unit.
    unitList.get(val).setText(unit);
    AnalogValue av = device.getAnalogValue();
    av.setUnit( val, unit );
    // The notice is posted from a new thread after a 200 ms sleep, so this method returns at once;
    // an interrupted sleep is printed and the notice is still sent.
    Thread t = new Thread() {
      @Override
      public void run() {
        try {
          sleep( 200 );
        }
        catch( InterruptedException e ) {
          e.printStackTrace();
        }
        // Posts change code 10001 with the device as source.
        device.dataChanged( device, 10001 );
      }
    };
    t.start();
  }

  /**
   * Einheit wurde geandert.
   * @param val Feld
   */
  public void unitChanged( int val ) {
    // Copies the unit text of the row into the model without the other fields of that row.
    AnalogValue av = device.getAnalogValue();
    av.setUnit( val, unitList.get(val).getText() );
    // Unlike selectChanged, the notice is sent right away on the calling thread.
    device.dataChanged( device, 10001 );
  }

  /**
   * SelectItemListener
   */
   private class SelectAnalogTypeItemListener implements java.awt.event.ItemListener {
    //ComboboxFeldnummer
    int index = 0;

    /**
     * Konstruktor
     *
     * @param cnt Zeile
     */
     public SelectAnalogTypeItemListener(int cnt) {
      // Keeps the row index that is passed to selectChanged.
      this.index = cnt;
    }

    /**
     * Combobox wurde geaendert.
     *
     * @param e Event
     */
    public void itemStateChanged(ItemEvent e) {
      //new item selected?
      if( e.getStateChange() == ItemEvent.SELECTED ) {
        // Only SELECTED events count, so the event for the old item losing its selection does not
        // trigger a second update.
        selectChanged( index );
      }
    }
  }

  /**
   * FocusListener fuer Einheit.
   */
   private class JTFUnitFocusListener extends FocusAdapter {
    //Feldzaehler
    int index = 0;

    /**
     * Konstruktor
     *
     * @param cnt Zeile
     */
     public JTFUnitFocusListener(int cnt) {
      // Keeps the row index that is passed to unitChanged.
      this.index = cnt;
    }

    /**
     * Fokus verloren
     *
     * @param e Event
     */
    @Override
  public void focusLost(FocusEvent e) {
      // Runs each time the field loses focus, even if its text did not change, so a change notice
      // is posted then too.
      unitChanged( index );
    }
  }

  /**
   * Alles schreiben
   */
  private class AlleSchreibenButtonActionListener implements java.awt.event.ActionListener {
  public void actionPerformed(ActionEvent e) {
      // Writes all eight channels in one batch.
      writeAll();
    }
  }
}
