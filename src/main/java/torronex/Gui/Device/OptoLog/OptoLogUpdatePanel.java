package torronex.Gui.Device.OptoLog;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogVersionNrReader;
import torronex.Device.OptoLog.Writer.OptoLogUpdateWriter;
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
 * Diese Klasse dient zum Durchführen des Firmware Updates
 * am Programmgerät
 */

public class OptoLogUpdatePanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

    /**
     * Created only through getInfoPanel(), which jbInit() calls; write() uses this field directly,
     * so nothing may be written before jbInit() has run.
     */
    private JInfoPanel infoPanel;

    /**
     * Set only by the three-argument constructor; the no-argument one leaves it null, which is why
     * removeListener() checks it.
     */
    OptoLogDevice device = null;

    //ResourceBundle für die Lokalisierung
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
    //Liste der TFs um die Reihenfolge zu bestimmen
    ArrayList<MyTextField> list = new ArrayList<MyTextField>();

    //Zeit, nach der auf den nächsten Schritt übergegangen werden soll
    //nach Ablauf der Zeit
    int pause = 1;
    /**
     * This class only ever sets this to true, in jBStart_actionPerformed(); until then
     * dataChanged() ignores every change.
     */
    boolean startUpdate = false;

    public OptoLogUpdatePanel() {
       try {
          jbInit();
       }
       catch (Exception e) {
          e.printStackTrace();
       }
    }

    /**
     * Builds no components; initComponents() must be called before the panel is shown.
     */
    public OptoLogUpdatePanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
       super(frame, panel, device);
       this.device = device;
    }

    /**
     * Initialisierung der Komponenten, des Layouts und des Panels
     */
    @Override
    public void initComponents() {
       try {
          initList();

          titledBorder1.setTitle(res.getString("werte"));
          titledBorder1.setTitleJustification(TitledBorder.CENTER);

          jbInit();
          // nach dem Aufruf von jbInit
          init();
          // Aufteilen unseres SplitPanes zu 70% oben.
          jSplitPane1.setDividerLocation(0.7);
          // init() has already put the raw stored path into the field; this replaces it with the
          // absolute path only when the file exists, so a missing file keeps the stored text.
          File ini = null;
          if ( (device.getUpdateFile() != null) && (device.getUpdateFile().length() > 0))
             ini = new File(device.getUpdateFile());

          if ( (ini != null && ini.exists())) {
             jTFFile.setText(ini.getAbsolutePath());
          }

          // Registered last; removeListener() removes this registration again.
          device.addChangeListener( (DataChangeListener) this);
       }
       catch (Exception ex) {
          ex.printStackTrace();
       }
    }

    public void initList() {
    }

    /**
     * Gibt den Namen des Panels zurück.
     */
    @Override
    public String getPanelName() {
       return "Firmware update";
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


    /**
     * Initialisiert das Panel.
     * Fügt alle Elemente ein.
     * @throws Exception
     */
    private void jbInit() throws Exception {
       this.setLayout(borderLayout1);
       // Null layout: every child is placed by the absolute setBounds rectangles below.
       jPMain.setLayout(null);
       jPanel1.setLayout(borderLayout2);
       jBStart.setBounds(new Rectangle(48, 182, 125, 25));
       jBStart.setText(res.getString("update_starten"));
       jBStart.addActionListener(new OptoLogUpdatePanel_jBStart_actionAdapter(this));
       jBSelect.setBounds(new Rectangle(375, 94, 125, 21));
       jBSelect.setText(res.getString("auswahl"));
       jBSelect.addActionListener(new OptoLogUpdatePanel_jBSelect_actionAdapter(this));
       jLabel1.setText(res.getString("datei"));
       jLabel1.setBounds(new Rectangle(18, 68, 255, 21));
       jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
       jTFFile.setBounds(new Rectangle(18, 94, 345, 19));
       //Hintergrund sonst verdeckt von anderen Elementen deswegen preferredSize definiert
       jPMain.setPreferredSize(new Dimension(1, 207));
       this.add(jSplitPane1, BorderLayout.CENTER);
       jSplitPane1.add(jPMain, JSplitPane.TOP);
       jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
       // This call creates infoPanel, so write() works only from here on.
       jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
       jPMain.add(jBStart, null);
       jPMain.add(jTFFile, null);
       jPMain.add(jLabel1, null);
       jPMain.add(jBSelect, null);
    }

    /**
     * Index j of list matches index j of getMeterCount(), which must have at least list.size()
     * entries; with the empty list nothing is filled.
     */
    @Override
    /**
     * Füllt die Textfelder mit den Zählerständen und der Updatedatei des Geräts
     */
    public void init() {
       int j = 0;
       for (MyTextField t : list) {
          t.setText("" + device.getMeterCount()[j]);
          j++;
       }
       if (device.getUpdateFile() != null)
          jTFFile.setText(device.getUpdateFile());
       //Ansicht aktualisieren
       validate();
    }

    /**
     * Übernimmt die gewählte Updatedatei in das Gerät.
     */
    @Override
    public void save() {
       device.setUpdateFile(jTFFile.getText());
    }

    /**
     * Entfernen des OptoLogUpdatePanels und aller daran gebundenen Listener.
     */
    @Override
    public void removeListener() {
       if (device != null)
          device.removeChangeListener( (DataChangeListener) this);
    }

    /**
     * Merkt sich während des Updates, dass Daten empfangen wurden.
     */
    public void dataChanged(Object source, int type) {
       // Only change type 15 arriving after Start was pressed marks data as received; all other
       // types are ignored.
       if (startUpdate && type == OptoLogDevice.CHANGE_VERSIONNR) {
          isReceived = true;
       }
    }

    /**
     * Fehlermeldung des Update-Vorganges
     */
    public void writeError(Object source, int type, String text) {
       // The type number is prefixed to the text, e.g. type 3 with "timeout" gives "3 timeout".
       write(source, "" + type + " " + text);
    }

    /**
     * Messages from an IPortReader source go only to the debug output; all others appear in the
     * info panel.
     */
    public void write(Object source, String s) {
       if (! (source instanceof IPortReader))
          infoPanel.write(s);
       //Das Schreiben wird über den jeweiligen Reader gesteuert.
       //In dem Fall ist die Ausgabe an dieser Stelle nicht erwünscht.
       else
          Debug.pe(source + " " + s);
    }

    /** Methode wird aufgerufen, wenn die Bytes die Schnittstelle passiert haben.
     * Parameter: byte bytData[]
     */
    public void receive(byte bytData[]) {
       try {
          // Only a null buffer is reported; received data is not evaluated here.
          if (bytData == null) {
             writeError(this, 0, "no data");
          }
       }
       catch (Exception ex) {
          ex.printStackTrace();
       }

    }

    @Override
    public void setInActive() {
       jBStart.setEnabled(false);
    }

    @Override
    public void setActive() {
       // An empty path leaves the button as it is; it is never disabled here.
       if (jTFFile.getText() != null && (jTFFile.getText().length() > 0)) {
          jBStart.setEnabled(true);
       }
    }

    /**
     * Öffnet einen Dateiauswahldialog zum Auswählen der Updatedatei für
     * das Firmware-Update.
     */
    public void jBSelect_actionPerformed(ActionEvent e) {
       String file = Toolbox.selectFile(frame, ".");
       // A cancelled or empty selection changes neither the field nor the button; Start becomes
       // usable only when Main.canWrite() allows it.
       if (file != null && file.length() > 0) {
          jTFFile.setText(file);
          jBStart.setEnabled(Main.canWrite());
       }
    }

    /**
     * Startet das Firmware-Update
     */
    public void jBStart_actionPerformed(ActionEvent e) {
       // Must be set before doUpdate() so that change notifications during the update count as
       // received.
       startUpdate = true;
       doUpdate();
    }

    /**
     * Liest die Versionsnummer des Geräts aus.
     */
    public void checkVersion() {
       // The panel is locked right after the reader starts.
       OptoLogVersionNrReader reader = new OptoLogVersionNrReader(device);
       BasicReader.startReader(this, this, reader);
       //Panel sperren, so dass nicht andere
       //parallel Daten lesen und so die Frage zerstören
       panel.setInActive();
    }

    /**
     * Startet das Update, indem das Zieldevice konfiguriert wird
     * und der UpdateWriter gestartet wird.
     */
    public void doUpdate() {
       //Updatedatei im Gerät speichern
       try {
          // The path is stored in the device and saved before the writer starts; errors while
          // saving or waiting are not reported and the update still starts.
          device.setUpdateFile(jTFFile.getText());
          device.save();
          // Waits 1000 ms after saving before the writer is created.
          Thread.sleep(1000);
       }
       catch (Exception ex) {
       }

       write(this, "START UPDATE...\n");
       //Writer zum Updaten starten
       OptoLogUpdateWriter writer = new OptoLogUpdateWriter(device, jTFFile.getText());
       BasicReader.startReader(this, this, writer);
       //Panel sperren, so dass nicht andere
       //parallel Daten lesen und so die Frage zerstören
       panel.setInActive();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    protected JInfoPanel getInfoPanel() {
       if (this.infoPanel == null) {
          this.infoPanel = JInfoPanel.create();
       }
       return this.infoPanel;
    }

}
