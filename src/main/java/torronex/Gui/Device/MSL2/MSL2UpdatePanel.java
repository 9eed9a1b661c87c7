/*
 * Updates the device firmware from a file the user picks. Start, or Enter in the path field, sets
 * startUpdate and starts an MSL2VersionNrReader. When the version-number change arrives,
 * dataChanged prints the current version, waits one second and calls doUpdate, which starts an
 * MSL2UpdateWriter on the file. Other change types, except SMS and event additions, refresh the
 * panel and re-enable the main panel, and any error clears startUpdate. save stores the chosen
 * path in the device and saves the device. initComponents restores that path on the next build if
 * the file still exists.
 */
package torronex.Gui.Device.MSL2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2VersionNrReader;
import torronex.Device.MSL2.Writer.MSL2UpdateWriter;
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
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

public class MSL2UpdatePanel extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

  private JInfoPanel infoPanel;
  MSL2Device device = null;
  static ResourceBundle res;
   static {
    res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");
  }
  ;

  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  int pause = 1;

  public MSL2UpdatePanel() {
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public MSL2UpdatePanel(MainFrame f, BasicMainPanel p, MSL2Device dev) {
    super(f, p, dev);
    device = dev;
  }

  public void initComponents() {

    try {

      initList();
      titledBorder1.setTitle(res.getString("werte"));
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      init();
      // Gives the controls about 70 percent of the split pane and the info panel the rest. It is
      // set after jbInit, because both halves must already be added.
      jSplitPane1.setDividerLocation(0.7);
      File file = null;

      // The stored path is shown only when it is non-empty and names an existing file; otherwise
      // the field stays empty.
      if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0) {
        file = new File(device.getUpdateFile());
      }
      if (file != null && file.exists()) {
        jTFFile.setText(file.getAbsolutePath());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // This call is outside the try, so the panel is registered as listener even when the layout or
    // loading above failed.
    device.addChangeListener(this);
  }

  public void initList() {
  }

  public String getPanelName() {
    return "Firmware update";
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPMain.setLayout(null);
    jPanel1.setLayout(borderLayout2);
    jBStart.setBounds(new Rectangle(18, 164, 125, 25));
    jBStart.setText(res.getString("update_starten"));
    // Events reach this panel through small adapter classes, which call jBStart_actionPerformed,
    // jBSelect_actionPerformed and jTFFile_keyReleased.
    jBStart.addActionListener(new MSLUpdatePanel_jBStart_actionAdapter(this));
    jBSelect.setBounds(new Rectangle(18, 124, 125, 21));
    jBSelect.setText(res.getString("auswahl"));
    jBSelect.addActionListener(new MSLUpdatePanel_jBSelect_actionAdapter(this));
    jLabel1.setText(res.getString("datei"));
    jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jTFFile.addKeyListener(new MSLUpdatePanel_jTFFile_keyAdapter(this));
    jTFFile.setBounds(new Rectangle(18, 94, 620, 19));
    jPMain.setPreferredSize(new Dimension(1, 200));
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jPMain, JSplitPane.TOP);
    jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    jPMain.add(jTFFile, null);
    jPMain.add(jLabel1, null);
    jPMain.add(jBSelect, null);
    jPMain.add(jBStart, null);
  }

  public void init() {
    int i = 0;

    // initList adds nothing, so list stays empty and this loop does no work unless list is filled
    // elsewhere.
    for (MyTextField t : list) {
      t.setText(device.getMeterCount()[i] + "");
      i++;
    }
    validate();
  }

  public void save() {
    // The path is stored as typed. It is checked only in doUpdate and when initComponents restores
    // it.
    device.setUpdateFile(jTFFile.getText());
    try {
      // Any failure while saving the device is only printed.
      device.save();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  boolean startUpdate = false;

  synchronized public void dataChanged(Object source, int type) {
    // types 26 and 28 are ignored
    if (type != MSL2Device.CHANGE_ADD_SMS && type != MSL2Device.CHANGE_ADD_EVENT) {
      // Only the version-number change of a pending update goes on to the firmware write.
      // startUpdate is cleared after doUpdate, so a later version read does not start another
      // update.
      if (startUpdate && type == MSL2Device.CHANGE_VERSIONNR) {
        write(this, "Aktuelle Version im Gerät: " + device.getVersionNr() + "\n");
        try {
          // The one-second pause blocks whichever thread delivered the change, before the writer
          // is started.
          Thread.currentThread().sleep(1000);
        } catch (InterruptedException ex) {
        }
        doUpdate();
        startUpdate = false;
      } else {
        // Any other type reloads the fields and enables the main panel again.
        init();
        panel.setActive();
      }
      isReceived = true;
    }
  }

  public void writeError(Object source, int type, String text) {
    // Clearing startUpdate means a version reply that arrives after an error no longer triggers
    // doUpdate.
    startUpdate = false;
    // The error type is put in front of the text; for example, type 0 with "no data" gives "0 no
    // data".
    write(source, type + " " + text);
    panel.setActive();
  }

  public void write(Object source, String text) {
    // Messages whose source is an IPortReader go to the debug output instead of the info panel.
    if (!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
    else
      Debug.pe(source + " " + text);
  }

  int toogle = 0;
  TitledBorder titledBorder1 = new TitledBorder("");
  public boolean isReceived = false;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JButton jBStart = new JButton();
  MyTextField jTFFile = new MyTextField();
  JButton jBSelect = new JButton();
  JLabel jLabel1 = new JLabel();
  JSplitPane jSplitPane1 = new JSplitPane();

  public void receive(byte[] b) {
    try {
      // Only a null buffer is reported; non-null data of any length is ignored.
      if (b == null) {
        writeError(this, 0, "no data");

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setInActive() {
    jBStart.setEnabled(false);
  }

  public void setActive() {
    // With an empty path, Start is left as it is rather than disabled. With a path, it follows
    // Main.canWrite.
    if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
      jBStart.setEnabled(Main.canWrite());
    }
  }

  public void jBSelect_actionPerformed(ActionEvent e) {

      // The chooser starts at the device's start path. A cancelled or empty choice leaves both the
      // field and the button unchanged.
      String name=Toolbox.selectFile(frame, Main.getStartPath(device));
      if (name != null && name.length() > 0) {
        jTFFile.setText(name);
        jBStart.setEnabled(Main.canWrite());
      }
    }

    public void jBStart_actionPerformed(ActionEvent e) {
       // startUpdate must be set before the reader starts, because dataChanged checks it when the
       // version reply arrives.
       startUpdate = true;
       checkVersion();
    }


  public void checkVersion() {
    MSL2VersionNrReader vReader = new MSL2VersionNrReader(device);
    BasicReader.startReader(this, this, vReader);
    // The main panel stays disabled until dataChanged or writeError enables it, or doUpdate starts
    // the writer.
    panel.setInActive();
  }


  /**
   * The file must exist and have a length above zero. Otherwise a message is written, no writer
   * starts and the main panel is enabled again.
   */
  public void doUpdate() {
    File file = new File(jTFFile.getText());
    if (file.exists() && file.length() > 0) {
      write(this, "START UPDATE...\n");
      // The writer is kept in a field so that the Enter handler can check whether it is still
      // active.
      writer = new MSL2UpdateWriter(device, jTFFile.getText());
      BasicReader.startReader(this, this, writer);
      panel.setInActive();
    } else {
      write(this, "Ungültige Datei.\n");
      panel.setActive();
    }
  }
  
  MSL2UpdateWriter writer = null;

  public void jTFFile_keyReleased(KeyEvent e) {
    // Enter in the path field starts the same version-check-then-update flow as the Start button,
    // when writing is permitted and no update is running.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && Main.canWrite() && !startUpdate && (writer == null || !writer.isActive())) {
      startUpdate = true;
      checkVersion();
    }
  }
  protected JInfoPanel getInfoPanel() {
      if (infoPanel == null) {
          // Created on first call. jbInit adds it to jPanel1, and write relies on it already
          // existing.
          infoPanel = JInfoPanel.create();
      }
      return infoPanel;
  }
}
