/*
 * Runs an EABox firmware update from a chosen file, reading the device version first.
 * initComponents lays out the panel, pre-fills the file field and registers for data changes. The
 * start button saves the path on the device, sets startUpdate and launches a version reader. When
 * dataChanged then sees type 15 with startUpdate set, it reports the version and calls doUpdate,
 * which checks the file and starts the update writer. writeError clears startUpdate and re-enables
 * the main panel, and setActive enables the start button only when the file field holds text.
 */
package torronex.Gui.Device.EABox;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxVersionNrReader;
import torronex.Device.EABox.Writer.EABoxUpdateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: </p>
 * fuehrt ein firmware-update bei der EABox durch.
 * vor dem update wird die aktuelle version aus dem geraet gelesen. die update-datei muss manuell ausgewählt werden.
 *
 */

public class EABoxUpdatePanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener, ReceiveListener {
  // Verbindung zum Info-Bereich
  private JInfoPanel infoPanel;
  /**
   * Typed device reference used for the update-file path, version number, meter counts and
   * listener registration.
   */
  EABoxDevice device = null;
  //Ressourcenzugriff für mehrsprachige Texte
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  int pause = 1;
  /**
   * True only between a start click and the matching type-15 data change or an error, so a version
   * read at any other time does not start an update.
   */
  boolean startUpdate = false; //state variable

  public EABoxUpdatePanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public EABoxUpdatePanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device) {
    super(frame,panel,device);
    this.device = device;
  }

  public void initComponents(){
    try{
      initList();
      titledBorder1.setTitle(res.getString("werte"));
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      this.init();
      jSplitPane1.setDividerLocation(0.7);

      //vorbelegung mit gespeicherter update-datei oder EABox.bin, wenn vorhanden
      File f = null;
      // A stored path that is non-empty wins; with a null or empty one, EABox.bin in the working
      // directory is tried. The field is filled, with the absolute path, only if that file exists.
      if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0){
        f = new File(device.getUpdateFile());
      }else{
        f = new File("EABox.bin");
      }
      if (f.exists()){
        jTFFile.setText(f.getAbsolutePath());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Registered outside the try block, so it happens even if building the layout throws;
    // removeListener undoes it.
    device.addChangeListener(this);
  }

  public void initList(){
  }

  public String getPanelName(){
    return "Firmware update";
  }

  public void setInActive(){
    jBStart.setEnabled(false);
  }  // end of setInActive()

  public void setActive() {
    // An empty or null file field leaves the start button as it is, which after setInActive means
    // disabled.
    if (jTFFile.getText() != null && jTFFile.getText().length() > 0){
      jBStart.setEnabled(true);
    }
  }  // end of setActive()

  int toogle = 0;
  TitledBorder titledBorder1  = new TitledBorder("");
  public boolean isReceived = false;
  private void jbInit() throws Exception {
    this.setSize(new Dimension(655, 397));
    this.setLayout(borderLayout1);
    jPMain.setLayout(null);
    jPMain.setPreferredSize(new Dimension(1, 250));
    jPanel1.setLayout(borderLayout2);
    jBStart.setBounds(new Rectangle(48, 182, 125, 25));
    jBStart.setText(res.getString("update_starten"));
    jBStart.addActionListener(new EABoxUpdatePanel_jBStart_actionAdapter(this));
    jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
    jBSelect.setText(res.getString("auswahl"));
    jBSelect.addActionListener(new EABoxUpdatePanel_jBSelect_actionAdapter(this));
    jLabel1.setText(res.getString("datei"));
    jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
    jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerLocation(0.7);
    jTFFile.setBounds(new Rectangle(18, 94, 345, 19));
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPMain, JSplitPane.TOP);
    jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
    // getInfoPanel creates the info panel lazily, so write depends on jbInit having run.
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    jPMain.add(jBStart, null);
    jPMain.add(jTFFile, null);
    jPMain.add(jLabel1, null);
    jPMain.add(jBSelect, null);
  }

  public void init(){
    int i = 0;
    // Field i gets getMeterCount()[i], so the meter-count array must be at least as long as list.
    for (MyTextField t : list){
      t.setText(""+device.getMeterCount()[i++]);
    }
    this.validate();
  }

  public void save(){
    // Stores the path on the device, and initComponents pre-fills the field from it next time.
    device.setUpdateFile(jTFFile.getText());
  }

  public void removeListener() {
    if (device!=null){
      device.removeChangeListener(this);
    }
  }

  // Listener ****************************************************************
  public void dataChanged(Object source,int type){
    //wenn start update gedrückt worden ist und die version gelesen wurde
    if (startUpdate && type == 15){
      this.write(this, "Aktuelle Version im Gerät: " + device.getVersionNr() + "\n");
      //do the update
      doUpdate();
      // Cleared after the writer is launched, so a later version read does not start a second
      // update.
      startUpdate = false;
      isReceived = true;
    }
  }

  public void writeError(Object source,int type,String text) {
    // Clearing the flag keeps a failed version read from letting a later type-15 event start the
    // update.
    startUpdate = false;
    // The type is prefixed to the text; the null-data case from receive shows as "0 no data".
    this.write(source,type+" "+text);
    panel.setActive();
  }  // end of writeError(...)
  //kommunikation mit infopanel
  public void write(Object source,String s) {
    if (!(source instanceof IPortReader)){
      try {
        infoPanel.write(s);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }else{
      // Port-reader messages go to the debug output instead of the info panel.
      Debug.pe(source+" "+s);
    }
  }

  public void receive(byte[] data) {
    try{
      if (data==null){
        writeError(this,0,"no data");
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }             // end of receive(...)

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBStart = new JButton();
  MyTextField jTFFile = new MyTextField();
  JButton jBSelect = new JButton();
  JLabel jLabel1 = new JLabel();
  JSplitPane jSplitPane1 = new JSplitPane();
  public void jBSelect_actionPerformed(ActionEvent e) {
    String file = Toolbox.selectFile(frame,Main.getStartPath(device));
    // A null or empty selection leaves the field and the start button unchanged; otherwise the
    // button follows Main.canWrite().
    if (file != null && file.length() > 0){
      jTFFile.setText(file);
      jBStart.setEnabled(Main.canWrite());
    }
  }

  public void jBStart_actionPerformed(ActionEvent e) {
    // The path is saved first, so it is kept on the device even if the update is never reached.
    save();
    startUpdate = true;
    // erst die version lesen, das update startet in dataChanged(...)
    checkVersion();
  }

  public void checkVersion(){
    EABoxVersionNrReader versionReader = new EABoxVersionNrReader(device);
    BasicReader.startReader(this, this, versionReader);
    // The main panel stays disabled while the version is read; dataChanged or writeError continues
    // the sequence.
    panel.setInActive();
  }

  public void doUpdate(){
    // Waits one second before checking the file; an interruption is ignored and the update
    // continues.
    try {Thread.sleep(1000);} catch (InterruptedException e1) {}
    File f = new File(jTFFile.getText());
    // A missing or empty file aborts with a message and the main panel is enabled again.
    if (f.exists() && f.length() > 0){
      this.write(this, "START UPDATE...\n");
      // The writer receives the path text from the field, not the File checked above.
      EABoxUpdateWriter updateWriter = new EABoxUpdateWriter(device, jTFFile.getText());
      BasicReader.startReader(this, this, updateWriter);
      // The main panel stays disabled while the update writer runs.
      panel.setInActive();
    }else{
      this.write(this, "Ungültige Datei.\n");
      panel.setActive();
    }
  }
  /**
   * Created on first call and reused afterwards, so jbInit and write share one info panel.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel==null){
      infoPanel = JInfoPanel.create();
    }
    return infoPanel;
  }
}
