/*
 * Shows and edits the EABox timer parameters: a power-on flag panel and eight per-input state
 * selectors. After construction with a device, initComponents must run once. It creates the
 * selectors, lays out the components, fills them from device.getTimerPara() and registers the
 * panel as the device's change listener. The read button starts a reader thread and disables the
 * main panel; dataChanged refreshes the widgets from the device and enables it again, and
 * writeError reports the message and also enables it. The write button collects the widget values
 * into a new TimerPara, stores it on the device and starts a writer thread.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxTimerParaReader;
import torronex.Device.EABox.TimerPara;
import torronex.Device.EABox.Writer.EABoxTimerParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: </p>
 *   TimerParaPanel
 * <p>Description: </p> Anzeige der Zeitschaltparameter
 *   Daten kommen vom EABoxTimerParaReader
 */

public class EABoxTimerParaPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

  // Verbindung zum Info-Bereich
  private JInfoPanel infoPanel;

  //Ressourcenzugriff für mehrsprachige Texte
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

  /**
   * Typed device reference used for the timer-parameter accessors and for adding and removing the
   * change listener.
   */
  EABoxDevice device = null;
  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  EABoxTimerParaReader eaBoxTimerParaReader = null;
  EABoxTimerParaWriter eaBoxTimerParaWriter = null;
  int pause = 1;

  int toogle = 0;

  /**
   * Builds only the layout; device stays null here, so init, read and the write button rely on the
   * three-argument constructor.
   */
  public EABoxTimerParaPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only stores the references; nothing is laid out until initComponents runs, so infoPanel is
   * still null at this point.
   */
  public EABoxTimerParaPanel(MainFrame frame, BasicMainPanel panel,
                          EABoxDevice device) {
    super(frame,panel,device);
    this.device = device;
  }


  public void initComponents() {
    try {
      // Must run before jbInit: it replaces selectState1 to selectState8 with new
      // SelectState(true) instances, and jbInit then positions and adds those new instances.
      initList();
      titledBorder1.setTitle("Zustand bei Eingang");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);

      // titledBorder2 keeps the title given in its field initializer; only its justification is
      // set here.
      titledBorder2.setTitleJustification(TitledBorder.CENTER);

      jbInit();
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Registered outside the try block, so it happens even if building the layout throws;
    // removeListener undoes it.
    device.addChangeListener(this);
  }

  public void initList(){
    // The instances from the field initializers are discarded. selectList collects the
    // replacements in input order, so index 0 is input 1 and index 7 is input 8.
    selectState1 = new SelectState(true);
    selectState2 = new SelectState(true);
    selectState3 = new SelectState(true);
    selectState4 = new SelectState(true);
    selectState5 = new SelectState(true);
    selectState6 = new SelectState(true);
    selectState7 = new SelectState(true);
    selectState8 = new SelectState(true);
    selectList.add(selectState1);
    selectList.add(selectState2);
    selectList.add(selectState3);
    selectList.add(selectState4);
    selectList.add(selectState5);
    selectList.add(selectState6);
    selectList.add(selectState7);
    selectList.add(selectState8);
  }

  public String getPanelName(){
    return "Zeitschaltparameter";
  }

  JPanel       jPanel1        = new JPanel();
  TitledBorder titledBorder1  = new TitledBorder("");    // Eingaenge
  TitledBorder titledBorder2  = new TitledBorder("PowerOn Zustand"); // PowerOn-Zustand
  JButton      jBRead         = new JButton();
  JButton      jBWrite        = new JButton();
  /**
   * Set to true by dataChanged and never cleared in this class.
   */
  public boolean isReceived = false;
  OnOffPanel onOffPanel1 = new OnOffPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  SelectState selectState1 = new SelectState();
  SelectState selectState2 = new SelectState();
  SelectState selectState3 = new SelectState();
  SelectState selectState4 = new SelectState();
  SelectState selectState5 = new SelectState();
  SelectState selectState6 = new SelectState();
  SelectState selectState7 = new SelectState();
  SelectState selectState8 = new SelectState();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JLabel jLabel12 = new JLabel();
  /**
   * Filled by initList; init and the write button index it from 0, so it must hold the eight
   * selectors before either runs.
   */
  ArrayList<SelectState> selectList = new ArrayList<SelectState>();

  private void jbInit() throws Exception {
    // Absolute positioning: each child is placed by its setBounds rectangle, in pixels relative to
    // its parent.
    this.setLayout(null);
    jPanel1.setLayout(null);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(279, 10, 250, 290));
    jBRead.setBounds(new Rectangle(109, 327, 96, 24));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new torronex.Gui.Device.EABox.EABoxTimerParaPanel_jBRead_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(325, 320, 108, 24));
    jBWrite.setText("Schreiben");
    jBWrite.addActionListener(new torronex.Gui.Device.EABox.EABoxTimerParaPanel_jBWrite_actionAdapter(this));
    onOffPanel1.setBorder(titledBorder2);
    onOffPanel1.setBounds(new Rectangle(21, 8, 217, 292));
    jLabel1.setText("jLabel1");
    jLabel1.setBounds(new Rectangle(-41, 171, 34, 14));
    jLabel2.setText("jLabel2");
    jLabel2.setBounds(new Rectangle(-60, 170, 34, 14));
    jLabel3.setText("Kanal 1:");
    jLabel3.setBounds(new Rectangle(30, 25, 60, 17));
    jLabel4.setText("jLabel4");
    jLabel4.setBounds(new Rectangle(-38, 173, 34, 14));
    jLabel5.setText("Kanal 2");
    jLabel5.setBounds(new Rectangle(30, 58, 64, 14));
    jLabel6.setText("Kanal 3");
    jLabel6.setBounds(new Rectangle(30, 91, 64, 14));
    jLabel7.setText("kanal 4");
    jLabel7.setBounds(new Rectangle(30, 123, 64, 14));
    jLabel8.setText("Kanal 5");
    jLabel8.setBounds(new Rectangle(30, 156, 64, 14));
    jLabel9.setText("Kanal 6");
    jLabel9.setBounds(new Rectangle(30, 188, 64, 14));
    jLabel10.setText("jLabel10");
    jLabel10.setBounds(new Rectangle(-52, 173, 40, 14));
    jLabel11.setText("Kanal 7");
    jLabel11.setBounds(new Rectangle(30, 221, 64, 14));
    jLabel12.setText("Kanal 8");
    jLabel12.setBounds(new Rectangle(29, 253, 64, 14));
    selectState8.setBounds(new Rectangle(101, 249, 88, 22));
    selectState7.setBounds(new Rectangle(101, 217, 88, 22));
    selectState6.setBounds(new Rectangle(101, 184, 88, 22));
    selectState5.setBounds(new Rectangle(101, 152, 88, 22));
    selectState4.setBounds(new Rectangle(101, 119, 88, 22));
    selectState3.setBounds(new Rectangle(101, 87, 88, 22));
    selectState2.setBounds(new Rectangle(101, 54, 88, 22));
    selectState1.setBounds(new Rectangle(101, 22, 88, 22));
    this.add(jLabel1, null);
    this.add(jLabel2, null);
    this.add(jLabel4, null);
    this.add(jLabel10, null);
    this.add(jBRead, null);
    this.add(jBWrite, null);
    this.add(jPanel1, null);
    this.add(onOffPanel1, null);
    // The selectors and channel labels go into jPanel1, so their bounds are relative to that
    // bordered box; selectState1 at (101, 22) lies inside the box, which itself starts at (279,
    // 10).
    jPanel1.add(selectState3, null);
    jPanel1.add(selectState4, null);
    jPanel1.add(selectState5, null);
    jPanel1.add(selectState6, null);
    jPanel1.add(selectState7, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(jLabel6, null);
    jPanel1.add(jLabel7, null);
    jPanel1.add(jLabel8, null);
    jPanel1.add(jLabel9, null);
    jPanel1.add(jLabel11, null);
    jPanel1.add(selectState8, null);
    jPanel1.add(jLabel12, null);
    jPanel1.add(selectState1, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(selectState2, null);

    // infoPanel exists only after jbInit, and write, writeError and read all use it.
    infoPanel = JInfoPanel.create();
    infoPanel.setBounds(21,370,508,90);
    this.add(infoPanel);

  }

  public void init(){
    TimerPara t = device.getTimerPara();
    // A null TimerPara leaves every widget unchanged.
    if (t != null){
      onOffPanel1.setFlags(t.getPowerOnBoolean());
      // Exactly eight inputs are copied, so getInputState() must return at least eight values;
      // input i goes to selectList.get(i).
      for (int i = 0; i < 8; i++){
        selectList.get(i).select(t.getInputState()[i]);
      }
    }
    this.validate();
  }

  public void save(){
  }

  public void removeListener() {
    if (device!=null){
      device.removeChangeListener(this);
    }
  }

  // Listener ****************************************************************

  /**
   * dataChanged(...)
   *   aktualisiert die Anzeige mit den Daten des Geraets
   */

  public void dataChanged(Object source,int type){
    isReceived = true;

    this.init();
    // Re-enables the main panel that read() disabled while the reader ran.
    panel.setActive();
    this.invalidate();

    // Every change type has already refreshed the widgets above; type 27 runs init a second time
    // before validate.
    switch (type) {
        case 27: {
          this.init();
          break;
        }       // end of case 27
    }           // end of switch (type)
    this.validate();
  }             // end of dataChanged(...)

  public void writeError(Object source,int type,String text) {
    // The text reaches the info panel unless the source is an IPortReader, and the main panel is
    // enabled again either way.
    this.write(source,text);
    panel.setActive();
  }  // end of writeError(...)

  //kommunikation mit infopanel
  public void write(Object source,String text) {
    if (!(source instanceof IPortReader))   { // Meldungen von Port-Readern nicht im Info-Panel anzeigen
      infoPanel.write(text);
    }
  }  // end of write(...)

  public void receive(byte[] data) {
    try{
      // Only a null array is handled: it is reported through writeError with type 0, which also
      // re-enables the main panel. Non-null data is ignored.
      if (data==null){
        writeError(this,0,"no data");
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }             // end of receive(...)

  public void setInActive(){
  }  // end of setInActive()

  public void setActive() {
  }  // end of setActive()

  /**
   * jBRead_actionPerformed(...)
   * Button lesen wurde gedrueckt
   *
   */

  public void jBRead_actionPerformed(ActionEvent e) {
    read();
  }        // end of actionPerformed(...)

  public void read(){
    // Earlier messages are cleared before the new read.
    infoPanel.reset();             // info fenster loeschen (reset)
    // A fresh reader is created on each click; the previous one is just replaced in the field.
    eaBoxTimerParaReader = new EABoxTimerParaReader(device);// erzeugen des reader (threads)
    BasicReader.startReader(this,this,eaBoxTimerParaReader);
    // The main panel stays disabled until dataChanged or writeError calls panel.setActive.
    panel.setInActive();
  }

  public void jTStart_actionPerformed(ActionEvent e) {
    // Registers this panel as the device's write listener and error listener.
    device.setWriteListener(this);
    device.setErrorListener(this);
  }
  public void finalize() throws Throwable {
    super.finalize();
  }

  public void jBDelMeterCount_actionPerformed(ActionEvent e) {

  }

  /**
   * jBWrite_actionPerformed(ActionEvent e)
   * Button Schreiben wurde gedrueckt => Zeitschaltparameter ins Geraet schreiben
   *
   */

  public void jBWrite_actionPerformed(ActionEvent e) {
    // The new TimerPara is built from the widgets alone, so each value written comes from the
    // screen, not from the last read.
    TimerPara timerPara = new TimerPara();
    timerPara.setPowerOn(onOffPanel1.getFlags());
    for (int i = 0; i < selectList.size(); i++){
      // Selector i sets input state i; selectState3, at index 2, sets input state 2.
      timerPara.setInputState(i, selectList.get(i).getOnOff());
    }
    // The values are stored on the device before the writer, which is given only the device, is
    // started.
    device.setTimerPara(timerPara);
    eaBoxTimerParaWriter = new EABoxTimerParaWriter(device);// erzeugen des writer (threads)
    BasicReader.startReader(this,this,eaBoxTimerParaWriter);
  }
}
