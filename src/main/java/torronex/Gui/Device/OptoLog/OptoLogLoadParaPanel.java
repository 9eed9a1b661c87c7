/*
 * Shows and edits the eight load parameter sets of an OptoLog device. A list on the left selects
 * load 1 to 8, and a LoadParaPanel for that load fills the right half of a split pane. The read
 * and write buttons start device readers and writers through BasicReader.startReader, with this
 * panel as the listener, and call panel.setInActive() until a callback calls panel.setActive().
 * getAllData exports all loads as delimited text or as an Excel sheet, first reading every load in
 * the background if any name is still missing. The readMode and isReceived flags link the waiting
 * loops to the callbacks.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.LoadPara;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogLoadParaReader;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.Writer.OptoLogLogParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Unterpanel für die Darstellung und Eingabe der Verbraucherdaten eines
 * OptoLoggers.
 * 
 */
public class OptoLogLoadParaPanel extends SaveValuesPanel
implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener {
  /**
   * Panel für die Infos
   */
  private JInfoPanel infoPanel;
  /**
   * Loaded once in the static block and supplies the localized list entries, button texts and
   * sheet titles.
   */
  static ResourceBundle res;
  OptoLogDevice device = null;
  int toogle = 0;
  javax.swing.border.TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();

  /**
   * Set by dataChanged on any change; cleared before reads so jList_valueChanged can poll for the
   * reply.
   */
  public boolean isReceived = false;
  JButton jBWrite = new JButton();
  /**
   * The editor currently shown, null until a load is selected; readLoadPara and
   * jBWrite_actionPerformed dereference it, so a load must be selected first.
   */
  LoadParaPanel loadParaPanel = null;
  int pause = 1;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JList jList = new JList();
  JPanel jPInput = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  HashMap<Integer,LoadParaPanel> map = new HashMap<Integer,LoadParaPanel>();

  static {
    res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
  }

  /**
   * Set by the export thread while LSReadAll runs; updateReady clears it and so ends that thread's
   * wait loop.
   */
  boolean readMode = false;

  public OptoLogLoadParaPanel(MainFrame frame, BasicMainPanel panel,OptoLogDevice device) {
    super(frame,panel,device);
    this.device = device;
  }

  public void initComponents() {
    try {
      titledBorder1.setTitle("Werte");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      DefaultListModel model = new DefaultListModel();
      // Builds the entries "01:... 1" to "08:... 8"; list index i-1 stands for load number i, as
      // initPanel relies on.
      for(int i=1;i<9;i++) {
        model.add(i-1, "0"+i+":"+res.getString("verbraucher")+" "+i);
      }
      jList.setModel(model);
      jbInit();
      initPopup();
      addPanelToList(this);
      // Registered after the components exist, so dataChanged can safely rebuild the view.
      device.addChangeListener(this);
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  public String getPanelName() {
    return res.getString("verbraucherdaten");
  }


  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.invalidate();
    jBRead.setBounds(new Rectangle(367, 2, 94, 23));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new OptoLogLoadParaPanel_jBRead_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(238, 2, 92, 23));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new OptoLogLoadParaPanel_jBWrite_actionAdapter(this));
    // Null layout, so the buttons and info panel keep their absolute bounds: write at x=238, read
    // at x=367, info panel below at y=30.
    jPanel1.setLayout(null);
    jPanel1.setPreferredSize(new Dimension(311, 120));
    jList.addListSelectionListener(new OptoLogLoadParaPanel_jList_listSelectionAdapter(this));
    jPInput.setPreferredSize(new Dimension(300, 300));
    jPInput.setLayout(borderLayout2);
    jSplitPane1.setDividerSize(1);
    this.add(jPanel1, BorderLayout.SOUTH);
    jSplitPane1.add(jScrollPane1, "left");
    jSplitPane1.add(jPInput, "right");
    jScrollPane1.getViewport().add(jList);
    jPanel1.add(jBRead);
    jPanel1.add(jBWrite);
    jPanel1.add(getInfoPanel());
    jSplitPane1.setDividerLocation(120);
    this.add(jSplitPane1,  BorderLayout.CENTER);

    jSplitPane1.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Only a right-button press opens the inherited popUpMenu at the click position.
        if((e.getModifiers() & MouseEvent.BUTTON3_MASK) ==
           MouseEvent.BUTTON3_MASK) {
          popUpMenu.show((Component)e.getSource(),
              e.getX(),e.getY());
        }
      }
    });
    this.validate();
  }

  public void save() {
    if(loadParaPanel != null) {
      // Clearing the flag keeps jList_valueChanged from asking to save this load again.
      loadParaPanel.setChanged(false);
    }
  }

  /**
   * Erzeugt den Text der jeweiligen Daten und gibt ihn zurück
   */
  public String getAllData() {
    boolean read = false;
    // A load whose name is still null has not been read from the device yet, so one such load
    // forces a full read.
    for(int i=1;i<9;i++) {
      if(device.getLoadPara(i).getName() == null) {
        read = true;
        break;
      }
    }
    if(read) {
      // The worker runs LSReadAll, polls readMode every 300 ms until updateReady clears it, and
      // then builds the output chosen by the inherited type: 1 for text, 2 for the Excel sheet.
      Thread t = new Thread("EABoxReaderAllLS") {
        public void run() {
          readMode = true;
          LSReadAll readAll = new LSReadAll(OptoLogLoadParaPanel.this,device);
          readAll.start();
          while(readMode)
            try {
              sleep(300);
            }
          catch(InterruptedException ie) {
          }
          if(type == 1) {
            text = getLoadsString();
          }
          else if(type == 2){
            getDataExcel();
          }
        }
      };
      t.start();
      // The calling thread polls every 100 ms until the worker ends, so getAllData returns only
      // after the export is built.
      while(t.isAlive()) {
        try {
          Thread.sleep(100);
        }
        catch(InterruptedException ie){
        }
      }
    }
    else {
      if(type == 1) {
        text = getLoadsString();
      }
      else if(type == 2) {
        getDataExcel();
      }
    }
    // For type 2 the data goes into the workbook, and text is returned as the inherited field
    // holds it.
    return text;
  }

  /**
   * Erzeugt den Textstring der Verbraucherdaten zur Ausgabe in einem File
   * @return String
   */
  public String getLoadsString()
  {
    String text = "";

    // One header line, with columns split by delemiter1 and each line ended by delemiter2, then
    // one line per load 1 to 8, so nine lines in all.
    text = text + "Bezeichnung"+delemiter1;
    text = text + "Opt Lstg"+delemiter1;
    text = text + "Prio"+delemiter1;
    text = text + "Min Ein"+delemiter1;
    text = text + "Max Aus"+delemiter1;
    text = text + "Min Aus"+delemiter1;
    text = text + "Rückmeldung"+delemiter2;
    for(int i=0;i<8;i++) {
      LoadPara lp = device.getLoadPara(i+1);
      text = text + lp.getName()+delemiter1;
      text = text + lp.getConnectUnitValue()+delemiter1;
      text = text + lp.getPriority()+delemiter1;
      text = text + lp.getMinTurnOnTime()+delemiter1;
      text = text + lp.getMaxTurnOffTime()+delemiter1;
      text = text + lp.getMinTurnOffTime()+delemiter1;
      text = text + lp.getRecallNr()+delemiter2;
    }
    return text;
  }

  /*
   * Erzeugt die Verbraucherdaten im EXCEL-Format
   */
  public void getDataExcel()
  {
    WritableSheet sheet=null;
    try {
      // The sheet is inserted at index 0 of the inherited workbook.
      sheet = workbook.createSheet(res.getString("verbraucherdaten"),0);

      WritableFont wf = new WritableFont(WritableFont.ARIAL,10,WritableFont.NO_BOLD);
      WritableCellFormat cf = new WritableCellFormat(wf);
      cf.setWrap(false);
      Label l = null;
      int row = 0;
      int col = 0;
      double d = 0.0;

      l = new Label(col++,row,res.getString("parameter"),cf);
      sheet.addCell(l);
      l = new Label(col,row,res.getString("wert"),cf);
      sheet.addCell(l);
      col = 0;
      // With row and col back at 0, the column headers start at cell A1, where parameter and wert
      // were just placed.
      row = 0;
      l = new Label(col++,row,"Bezeichnung",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Opt Lstg",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Prio",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Min Ein",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Max Aus",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Min Aus",cf);
      sheet.addCell(l);
      l = new Label(col++,row,"Rückmeldung",cf);
      sheet.addCell(l);

      // Load i+1 goes to row i+1 in seven columns, each value written as a text label.
      for(int i=0;i<8;i++) {
        col = 0;
        row++;
        LoadPara lp = device.getLoadPara(i+1);
        l = new Label(col++,row,lp.getName(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getConnectUnitValue(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getPriority(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getMinTurnOnTime(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getMaxTurnOffTime(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getMinTurnOffTime(),cf);
        sheet.addCell(l);
        l = new Label(col++,row,""+lp.getRecallNr(),cf);
        sheet.addCell(l);
      }
    }
    catch(RowsExceededException e) {
      e.printStackTrace();
    }
    catch(WriteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Diese Methode wird aufgerufen, nachdem ein Lesevorgang abgeschlossen ist
   * und das Panel notfiziert werden muss. 
   */
  public void updateReady() {
    // Clearing readMode releases the export thread's wait loop.
    readMode = false;
    init();
    panel.setActive();
  }

  public void removeListener() {
    if(device != null) {
      device.removeChangeListener(this);
    }
  }

  public void dataChanged(Object source,int type) {
    // Any change ends the wait in jList_valueChanged; only load-parameter changes and type 9999
    // rebuild the view and reactivate the panel.
    isReceived = true;
    if(type == OptoLogDevice.CHANGE_LOADPARA) {
      init();
      panel.setActive();
    }
    else if(type == 9999) {
      init();
      panel.setActive();
    }
  }

  /**
   * Gibt eine Fehlermeldung aus und aktiviert das Panel wieder.
   */
  public void writeError(Object source,int type,String text) {
    this.write(source,text);
    panel.setActive();
  }

  /**
   * this-method is called to notify the gui.
   */
  public void write(Object source,String text) {
    // Messages whose source is an IPortReader are not shown in the info panel.
    if(!(source instanceof IPortReader)) {
      infoPanel.write(text);
    }
  }

  /**
   * this-method is called, if data has been received.
   */
  public void receive(byte[] data) {
    try {
      // Only a null reply is handled, and it is reported as an error; other data is ignored here.
      if(data == null) {
        writeError(this,0,"no data");
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setInActive() {
    jBRead.setEnabled(false);
    jBWrite.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
    jBWrite.setEnabled(true);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
    readLoadPara();
  }

  public void readLoadPara() {
    infoPanel.reset();
    // Reads only the load shown in the current editor.
    OptoLogLoadParaReader reader = new OptoLogLoadParaReader(device,loadParaPanel.getLoadPara().getLoadNr());
    BasicReader.startReader(this,this,reader);
    panel.setInActive();
  }

  /**
   * Liest die Systemwerte, die für die korrekte Darstellung des Panels benötigt
   * werden.
   */
  public void readSysPara() {
    OptoLogSysParaReader reader = new OptoLogSysParaReader(device);
    BasicReader.startReader(this,this,reader);
    // Stays inactive until a callback calls panel.setActive().
    panel.setInActive();
  }

  public void jBWrite_actionPerformed(ActionEvent e) {
    // The save() inside writeData resets this flag right away.
    loadParaPanel.setChanged(true);
    writeData(loadParaPanel.getLoadPara());
  }

  public void writeData(LoadPara data) {
    save();
    infoPanel.reset();
    // Writes only the load whose number the given LoadPara carries.
    OptoLogLogParaWriter writer = new OptoLogLogParaWriter(device,data.getLoadNr());
    BasicReader.startReader(this,this,writer);
    panel.setInActive();
  }

  public void jList_valueChanged(ListSelectionEvent e) {
    // Only final selection events are handled, so mouse and keyboard selection both switch once.
    if(!e.getValueIsAdjusting() ) {
      // A pulse ratio of 0 means the system values are not read yet; they are read only while the
      // read button is enabled, that is, while no transfer runs.
      if(jBRead.isEnabled() && device.getSysPara().getPulseRation() == 0) {
        isReceived = false;
        readSysPara();
        int count = 0;
        // Waits at most 10 × 200 ms, about 2 s, for dataChanged to set isReceived.
        while(!isReceived && count++ < 10) {
          try {
            Thread.currentThread().sleep(200); //Zum Daten empfangen
          }
          catch(InterruptedException ie) {
          }
        }
      }
      // The editor still holds the previous load, so Yes writes that load before switching.
      if(loadParaPanel != null && loadParaPanel.getChanged()) {
        int response = JOptionPane.showConfirmDialog(this,
          new String[] {loadParaPanel.getLoadPara().getName(),
          "Die Daten haben sich geändert!", "Jetzt speichern?"}, "Speichern?",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if(response == JOptionPane.YES_OPTION) {
          writeData(loadParaPanel.getLoadPara());
        }
      }
      initPanel(jList.getSelectedIndex());
    }
  }

  public void initPanel(int index) {
    jPInput.invalidate();
    // The old editor is dropped, and its unsaved edits are lost unless they were written above.
    jPInput.removeAll();
    LoadPara loadPara = device.getLoadPara(index+1);
    loadParaPanel = new LoadParaPanel(loadPara);
    jPInput.add(loadParaPanel,BorderLayout.CENTER);
    jPInput.validate();
    // A load without valid data is read from the device at once, which deactivates the panel until
    // the reply arrives.
    if(!loadPara.isValid()) {
      isReceived = false;
      readLoadPara();
    }
  }

  protected JInfoPanel getInfoPanel() {
    if(infoPanel == null) {
      // Created on first use, so jbInit and later calls share one instance.
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(0,30,500,80);
    }
    return infoPanel;
  }
}
