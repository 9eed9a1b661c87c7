/*
 * Swing panel for viewing and editing the settings of an OptoLog device: clock time, first and
 * last period values, version number, identifier, serial number, device address and period
 * interval. Each button creates a device reader or writer for the shared OptoLogDevice and starts
 * it through BasicReader.startReader, with this panel passed as the listener. While a transfer
 * runs the main panel is disabled, and it is enabled again when a result or error comes back. When
 * the device reports a change, dataChanged refreshes the fields from it through init. getAllData
 * can export the current values as delimited text or as an Excel sheet, reading everything first
 * if nothing has been read yet.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogDateReader;
import torronex.Device.OptoLog.Reader.OptoLogFirstPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogIdentifierReader;
import torronex.Device.OptoLog.Reader.OptoLogLastPeriodReader;
import torronex.Device.OptoLog.Reader.OptoLogVersionNrReader;
import torronex.Device.OptoLog.Writer.OptoLogAddressWriter;
import torronex.Device.OptoLog.Writer.OptoLogDateWriter;
import torronex.Device.OptoLog.Writer.OptoLogDelPeriodWriter;
import torronex.Device.OptoLog.Writer.OptoLogIdentifierWriter;
import torronex.Device.OptoLog.Writer.OptoLogSerialWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Relies on inherited fields from SaveValuesPanel: panel (the main panel, enabled and disabled
 * around each transfer), type and text (export mode and result) and workbook, delemiter1 and
 * delemiter2 (export targets and separators).
 */
@SuppressWarnings("serial")
public class OptoLogDataPanel extends SaveValuesPanel implements ReadyListener,DataChangeListener,ErrorListener,WriteListener,ReceiveListener,IDeviceAddressChange{
  /**
   * Status area below the controls; it is cleared before each transfer and shows messages from
   * write.
   */
  private JInfoPanel infoPanel; 
  /**
   * Shared localized strings for labels, button texts, confirmations and export headers.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
  /**
   * Device model that all readers and writers work on; init copies its values into the fields, and
   * save and the write actions copy field values back.
   */
  OptoLogDevice device = null;
  OptoLogDateReader dateReader = null;
  OptoLogDateWriter dateWriter = null;
  OptoLogFirstPeriodReader firstPeriodReader = null;
  OptoLogLastPeriodReader lastPeriodReader = null;
  OptoLogVersionNrReader versionNrReader = null;
  OptoLogDelPeriodWriter delPeriodWriter = null;
  OptoLogIdentifierReader identifierReader = null;
  OptoLogIdentifierWriter identifierWriter = null;
  OptoLogSerialWriter serialWriter = null;
  OptoLogAddressWriter addressWriter = null;

  /**
   * Set to true on every dataChanged callback.
   */
  boolean readReady = false;
  ActionEvent event = null;
    
  /**
   * True from the start of a read-all sequence until isReady; while set, setActive leaves the
   * buttons disabled, and getAllData's worker thread polls it to wait for the sequence to finish.
   */
  boolean readAllMode = false;
  
  /**
   * Optional receiver told about a new device address when the device reports CHANGE_ADDRESS; may
   * be null.
   */
  IDeviceAddressChange deviceAddressChangeListener = null;

/**
 * Only stores the device; components are built later by initComponents.
 */
public OptoLogDataPanel(MainFrame frame,BasicMainPanel panel,OptoLogDevice device) {
	super(frame,panel,device);
    this.device = device;
}

/**
 * Must run before the panel is shown. The time and period fields are replaced with date-formatting
 * fields before jbInit, because jbInit sizes and adds whatever objects the fields hold at that
 * moment. Any exception is printed and the panel is left as far as it got.
 */
public void initComponents(){
	try {
        // The time field shows date and time, for example 05.03.2021 14:07:09; the period fields
        // show the date only.
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        DateFormatter df = new DateFormatter(format);
        jFTTime = 	new JFormattedTextField(df);
        DateFormat formatP = new SimpleDateFormat("dd.MM.yyyy");
        DateFormatter dfP = new DateFormatter(formatP);
        jFTFirstPeriod = new JFormattedTextField(dfP);
        jFTLastPeriod = new JFormattedTextField(dfP);
		jbInit();
		init();
		initPopup();
		addPanelToList(this);
		// Registers this panel to receive dataChanged calls; removeListener undoes this.
		device.addChangeListener(this);
        // serial number may only be edited in program type 1
        if(Main.getType() == Main.COMSERVER_DEFAULT)
          jTFSerialNr.setEditable(true);
	} 
	catch (Exception exception) {
		exception.printStackTrace();
	}	
}
/**
 * Tab title, taken from the resource bundle.
 */
public String getPanelName(){
  return res.getString("einstellungen");
}
/**
 * Placeholder only; initComponents replaces it with a date-formatting field before layout.
 */
JFormattedTextField jFTTime = new JFormattedTextField();
JLabel jLTime = new JLabel();
JPanel jPanel1 = new JPanel();
JButton jBReadTime = new JButton();
JButton jBWrite = new JButton();
JPanel jPanel2 = new JPanel();
JLabel jLabel1 = new JLabel();
/**
 * Also replaced in initComponents; both period fields share one date-only formatter.
 */
JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
JButton jBReadFirstPeriod = new JButton();
JPanel jPanel3 = new JPanel();
JLabel jLabel2 = new JLabel();
JFormattedTextField jFTLastPeriod = new JFormattedTextField();
JButton jBReadLastPeriod = new JButton();
JButton jBPCTime = new JButton();
JPanel jPVersionNr = new JPanel();
MyTextField jTFVersionNr = new MyTextField();
JLabel jLVersionNr = new JLabel();
JButton jBReadVersionNr = new JButton();
JPanel jPPeriod = new JPanel();
TitledBorder titledBorder1 = new TitledBorder("");
JButton jBDelPeriod = new JButton();
JPanel jPanel4 = new JPanel();
JLabel jLabel3 = new JLabel();
/**
 * Identifier field constructed with 32.
 */
RTTextField jTFIdentifier = new RTTextField(32);
JButton jBReadIdentifier = new JButton();
JButton jBWriteIdentifier = new JButton();
JButton jBReadAll = new JButton();
JLabel jLabel4 = new JLabel();
/**
 * Read-only unless initComponents enables it for the COMSERVER_DEFAULT program type;
 * jBWriteIdentifier checks that editability to decide whether to write the serial number.
 */
MyTextField jTFSerialNr = new MyTextField();
MyTextField jTFDeviceAddress = new MyTextField();
JButton jBWriteDeviceAddress = new JButton();
JLabel jLabel5 = new JLabel();
/**
 * Created lazily by getLblPeriode.
 */
private JLabel lblPeriode;
/**
 * Created lazily by getCbInterval; choosing an interval saves the field values into the device.
 */
private SelectInterval cbInterval;

/**
 * Uses absolute layout, so every component gets pixel bounds and nested panels position their
 * children relative to themselves. Moving a component means changing its Rectangle. Each button
 * gets an adapter class that forwards to the matching _actionPerformed method.
 */
private void jbInit() throws Exception {
	this.setLayout(null);
  jLTime.setText(res.getString("aktuellezeit"));
  jLTime.setBounds(new Rectangle(7, 3, 137, 21));
  jPanel1.setBorder(BorderFactory.createEtchedBorder());
  jPanel1.setBounds(new Rectangle(17, 148, 486, 66));
  jPanel1.setLayout(null);
  jBReadTime.setBounds(new Rectangle(368, 9, 110, 20));
  jBReadTime.setText(res.getString("lesen"));
  jBReadTime.addActionListener(new OptoLogDataPanel_jBReadTime_actionAdapter(this));
  jBWrite.setBounds(new Rectangle(368, 35, 110, 20));
  jBWrite.setText(res.getString("schreiben"));
  jBWrite.addActionListener(new OptoLogDataPanel_jBWrite_actionAdapter(this));
  jPanel2.setLayout(null);
  jPanel2.setBorder(BorderFactory.createEtchedBorder());
  jPanel2.setBounds(new Rectangle(14, 8, 291, 65));
  jLabel1.setText(res.getString("ersterperiodenwert"));
  jLabel1.setBounds(new Rectangle(7, 5, 138, 19));
  jBReadFirstPeriod.setBounds(new Rectangle(126, 34, 116, 20));
  jBReadFirstPeriod.setText(res.getString("lesen"));
  jBReadFirstPeriod.addActionListener(new OptoLogDataPanel_jBReadFirstPeriod_actionAdapter(this));
  jPanel3.setBorder(BorderFactory.createEtchedBorder());
  jPanel3.setBounds(new Rectangle(14, 73, 291, 67));
  jPanel3.setLayout(null);
  jLabel2.setText(res.getString("letzterperiodenwert"));
  jLabel2.setBounds(new Rectangle(7, 7, 125, 14));
  jBReadLastPeriod.setBounds(new Rectangle(127, 32, 114, 20));
  jBReadLastPeriod.setText(res.getString("lesen"));
  jBReadLastPeriod.addActionListener(new OptoLogDataPanel_jBReadLastPeriod_actionAdapter(this));
  jBPCTime.setBounds(new Rectangle(218, 9, 134, 20));
  jBPCTime.setText(res.getString("pczeitschreiben"));
  jBPCTime.addActionListener(new OptoLogDataPanel_jBPCTime_actionAdapter(this));
  jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
  jPVersionNr.setBounds(new Rectangle(17, 14, 486, 52));
  jPVersionNr.setLayout(null);
  jLVersionNr.setText(res.getString("version"));
  jLVersionNr.setBounds(new Rectangle(4, 5, 137, 19));
  jBReadVersionNr.setBounds(new Rectangle(157, 25, 113, 20));
  jBReadVersionNr.setText(res.getString("lesen"));
  jBReadVersionNr.addActionListener(new OptoLogDataPanel_jBReadVersionNr_actionAdapter(this));
  jPPeriod.setLayout(null);
  jPPeriod.setBorder(titledBorder1);
  jPPeriod.setBounds(new Rectangle(16, 226, 486, 146));
  jBDelPeriod.setBounds(new Rectangle(340, 21, 135, 20));
  jBDelPeriod.setText(res.getString("alle_loeschen"));
  jBDelPeriod.addActionListener(new OptoLogDataPanel_jBDelPeriod_actionAdapter(this));
  jPanel4.setLayout(null);
  jPanel4.setBorder(BorderFactory.createEtchedBorder());
  jPanel4.setBounds(new Rectangle(17, 79, 486, 58));
  jLabel3.setText(res.getString("kennung"));
  jLabel3.setBounds(new Rectangle(5, 5, 118, 20));
  jBReadIdentifier.setBounds(new Rectangle(368, 5, 110, 20));
  jBReadIdentifier.setText(res.getString("lesen"));
  jBReadIdentifier.addActionListener(new OptoLogDataPanel_jBReadIdentifier_actionAdapter(this));
  jBWriteIdentifier.setBounds(new Rectangle(367, 32, 110, 20));
  jBWriteIdentifier.setText(res.getString("schreiben"));
  jBWriteIdentifier.addActionListener(new OptoLogDataPanel_jBWriteIdentifier_actionAdapter(this));
  jBReadAll.setBounds(new Rectangle(340, 52, 135, 20));
  jBReadAll.setText(res.getString("alles_lesen"));
  jBReadAll.addActionListener(new OptoLogDataPanel_jBReadAll_actionAdapter(this));
  jLabel4.setText(res.getString("seriennr"));
  jLabel4.setBounds(new Rectangle(251, 7, 98, 16));
  jTFSerialNr.setEditable(false);
  jTFSerialNr.setBounds(new Rectangle(251, 25, 94, 21));
  jTFVersionNr.setEditable(false);
  jTFVersionNr.setBounds(new Rectangle(4, 24, 144, 21));
  jTFDeviceAddress.setText("0");
  jTFDeviceAddress.setBounds(new Rectangle(292, 24, 43, 22));
  jBWriteDeviceAddress.setBounds(new Rectangle(344, 24, 110, 22));
  jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
  jBWriteDeviceAddress.setText(res.getString("schreiben"));
  jBWriteDeviceAddress.addActionListener(new OptoLogDataPanel_jBWriteDeviceAddress_actionAdapter(this));
  jLabel5.setText(res.getString("geraeteadresse"));
  jLabel5.setBounds(new Rectangle(292, 6, 183, 16));
  jFTTime.setBounds(new Rectangle(7, 24, 153, 20));
  jFTLastPeriod.setBounds(new Rectangle(9, 32, 100, 21));
  jFTFirstPeriod.setBounds(new Rectangle(5, 35, 100, 19));
  jTFIdentifier.setBounds(new Rectangle(5, 25, 237, 21));
  this.add(jPanel1, null);
  this.add(jPPeriod, null);
  this.add(jPVersionNr, null);
  this.add(jPanel4, null);
  jPanel1.add(jBReadTime, null);
  jPanel1.add(jBWrite, null);
  jPanel1.add(jLTime, null);
  jPanel1.add(jFTTime, null);
  jPanel1.add(jBPCTime, null);
  jPPeriod.add(jPanel3, null);
  jPPeriod.add(jBDelPeriod, null);
  jPPeriod.add(jBReadAll, null);
  jPPeriod.add(jPanel2, null);
  jPanel3.add(jLabel2, null);
  jPanel3.add(jFTLastPeriod, null);
  jPanel3.add(jBReadLastPeriod, null);
  jPanel2.add(jLabel1, null);
  jPanel2.add(jFTFirstPeriod, null);
  jPanel2.add(jBReadFirstPeriod, null);
  jPPeriod.add(getLblPeriode());
  jPPeriod.add(getCbInterval());
  jPVersionNr.add(jBWriteDeviceAddress, null);
  jPVersionNr.add(jTFDeviceAddress, null);
  jPVersionNr.add(jBReadVersionNr, null);
  jPVersionNr.add(jTFVersionNr, null);
  jPVersionNr.add(jLabel5, null);
  jPVersionNr.add(jLVersionNr, null);
  jPanel4.add(jBReadIdentifier, null);
  jPanel4.add(jBWriteIdentifier, null);
  jPanel4.add(jLabel3, null);
  jPanel4.add(jLabel4, null);
  jPanel4.add(jTFSerialNr, null);
  jPanel4.add(jTFIdentifier, null);
  // The info panel sits below the period box at y 378.
  infoPanel = JInfoPanel.create();
  infoPanel.setBounds(17, 378, 486, 66);
  this.add(infoPanel);
}
/**
 * Copies every device value into its field; the time and period values are wrapped in Date, so
 * they are taken as milliseconds since the epoch, and a value of 0 shows as the epoch date. The
 * invalidate and validate calls around the updates make the layout recompute once after all fields
 * change.
 */
public void init(){
  invalidate();
  jFTTime.setValue(new Date(device.getTime()));
  jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
  jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
  jTFVersionNr.setText(""+device.getVersionNr());
  jTFIdentifier.setText(device.getIdentifier());
  jTFSerialNr.setText(device.getSerialNr());
  jTFDeviceAddress.setText(""+device.getDeviceAddress());
  getCbInterval().select(device.getInterval());
  validate();
}
/**
 * Called through IDeviceAddressChange to show an address changed elsewhere; it only updates the
 * field and does not write anything to the device.
 */
public void changeDeviceAddress(int address){
  jTFDeviceAddress.setText(""+address);
}
/**
 * Copies time, version number, identifier and interval from the fields into the device without
 * talking to the hardware. The time field must hold a Date and the version field must parse as an
 * int, otherwise an exception propagates to the caller.
 */
public void save(){
	Date d = null;
	d = (Date)jFTTime.getValue();
	device.setTime(d.getTime());
	device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
  device.setIdentifier(jTFIdentifier.getText());
  device.setInterval(getCbInterval().getSelected());
}
//export
public String getAllData(){
  if(device.getVersionNr() == 0){
    // nothing read yet: read everything first, then export
    Thread t = new Thread("EABoxReaderData"){
      @Override
      public void run(){
        jBReadAll_actionPerformed(null);
        while(readAllMode){
          try{
            sleep(300);
          }
          catch(InterruptedException ex){
          }
        }
        if(type == 1)
          text = getDataString();
        else
        if(type == 2)
          getDataExcel();
      }
    };
    t.start();
    // The calling thread waits in 100 ms steps until the worker has finished, so getAllData
    // returns only after the export is done.
    while(t.isAlive()){
      try{
        Thread.sleep(100);
      }
      catch(InterruptedException ex1){
      }
    }
  }
  else
  if(type == 1)
    text = getDataString();
  else
  if(type == 2)
    getDataExcel();
	return text;
}
/**
 * Builds label, delemiter1, value, delemiter2 for seven entries in a fixed order: version,
 * address, identifier, serial, first period, last period, interval. For example, version 12
 * produces the version label, delemiter1, "12", then delemiter2. Values are taken from the visible
 * fields, not from the device.
 */
public String getDataString(){
  String text = "";
  text += res.getString("version")+delemiter1;
  text += this.jTFVersionNr.getText()+delemiter2;
  text += res.getString("geraeteadresse")+delemiter1;
  text += this.jTFDeviceAddress.getText()+delemiter2;
  text += res.getString("kennung")+delemiter1;
  text += this.jTFIdentifier.getText()+delemiter2; 
  text += res.getString("seriennr")+delemiter1;
  text += this.jTFSerialNr.getText()+delemiter2;
  text += res.getString("ersterperiodenwert")+delemiter1;
  text += this.jFTFirstPeriod.getText()+delemiter2;
  text += res.getString("letzterperiodenwert")+delemiter1;
  text += this.jFTLastPeriod.getText()+delemiter2;
  text += res.getString("periode")+delemiter1;
  text += this.getCbInterval().getSelectedItem().toString()+delemiter2;
	return text;
}
//-------------------------------------------------
public void getDataExcel(){
  WritableSheet sheet = null;
  try{
    sheet = workbook.createSheet(res.getString("einstellungen"),0);
    WritableFont wf = new WritableFont(WritableFont.ARIAL,10,WritableFont.NO_BOLD);
    WritableCellFormat cf = new WritableCellFormat(wf);
    cf.setWrap(false);
    Label l = null;
    int row = 0;
    int col = 0;
    double d = 0;
    l = new Label(col++,row,res.getString("parameter"),cf);
    sheet.addCell(l);
    l = new Label(col,row,res.getString("wert"),cf);
    sheet.addCell(l);

    col = 0;
    row = 1;
    l = new Label(col,row++,res.getString("version"),cf);
    sheet.addCell(l);
    l = new Label(col,row++,res.getString("geraeteadresse"),cf);
    sheet.addCell(l);
    // The identifier and serial labels get " 1:" and " 2:" appended; the text export does not
    // append them.
    l = new Label(col,row++,res.getString("kennung")+" 1:",cf);
    sheet.addCell(l);
    l = new Label(col,row++,res.getString("seriennr")+" 2:",cf);
    sheet.addCell(l);
    l = new Label(col,row++,res.getString("ersterperiodenwert"),cf);
    sheet.addCell(l);
    l = new Label(col,row++,res.getString("letzterperiodenwert"),cf);
    sheet.addCell(l);
    l = new Label(col,row++,res.getString("periode"),cf);
    sheet.addCell(l);

    // Values start again at row 1 in column 1, so each value lands beside the label written above
    // in column 0.
    col = 1;
    row = 1;
    l = new Label(col,row++,this.jTFVersionNr.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,this.jTFDeviceAddress.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,this.jTFIdentifier.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,this.jTFSerialNr.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,""+this.jFTFirstPeriod.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,""+this.jFTLastPeriod.getText(),cf);
    sheet.addCell(l);
    l = new Label(col,row++,""+this.getCbInterval().getSelectedItem().toString(),cf);
    sheet.addCell(l);
  }
catch (RowsExceededException e){
  e.printStackTrace();
}
catch (WriteException e){
  e.printStackTrace();
}
}
//-------------------------------------------------


public void writeError(Object source,int type,String text){
	write(source,text);
	panel.setActive();
}
/**
 * Detaches from the device; expected when the panel is discarded, so the device stops calling
 * dataChanged on it.
 */
public void removeListener(){
	if(this.device != null)
		this.device.removeChangeListener(this);
}
/**
 * Called by the device after a reader or writer has changed its data. Every call ends with init,
 * so the fields always match the device afterwards; the branches that also call init run it twice.
 * Branches that call panel.setActive re-enable the buttons themselves; the others rely on isReady
 * or writeError.
 */
public void dataChanged(Object source,int type){
	readReady = true;
  // 16: all periods deleted, 23: version number, 28: identifier, 9999: all data read
  if(type == OptoLogDevice.CHANGE_DEL_PERIOD){
      // The device's period values are zeroed before init, so both period fields then show the
      // epoch date.
      device.setLastPeriod(0);
      device.setFirstPeriod(0);
      init();
      panel.setActive();
    }
  else
	if(type == OptoLogDevice.CHANGE_ADDRESS){
    // The address passed on is parsed from the field before init reloads it, so it is the value
    // the user entered and wrote.
    if(deviceAddressChangeListener != null)
      deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
		init();
		panel.setActive();		
	}
	else
		if(type == OptoLogDevice.CHANGE_SYSPARA){
		}
		else
    if(type == 9999){
      init();
      panel.setActive();
    }
	init();
}
/**
 * Parses the address field; text that is not an integer, such as "abc", is printed as a stack
 * trace and gives 0.
 */
public int getDeviceAddress(){
  int ret = 0;
  try{
    ret = Integer.parseInt(jTFDeviceAddress.getText());
  }catch(NumberFormatException ex){
    ex.printStackTrace();
    ret = 0;
  }
  return ret;
}

/**
 * Replaces any earlier listener; passing null turns notification off.
 */
public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener){
  this.deviceAddressChangeListener = deviceAddressChangeListener;
}


int toogle = 0;



/**
 * Messages whose source is an IPortReader are dropped; any other source is shown in the info
 * panel.
 */
public void write(Object source, String text){
  if(source instanceof IPortReader){
    
  }
  else
    infoPanel.write(text);
}
/**
 * Only a null payload is handled: it is reported as "no data", which also re-enables the main
 * panel. Any other data is ignored here.
 */
public void receive(byte[] data){
  try{
    if(data == null)
      writeError(this,0,"no data");
  }
  catch(Exception ex){
    ex.printStackTrace();
  }
}
/**
 * Disables the transfer buttons. The device-address write button is not among them and stays
 * enabled.
 */
public void setInActive(){
  jBPCTime.setEnabled(false);
  jBReadFirstPeriod.setEnabled(false);
  jBReadLastPeriod.setEnabled(false);
  jBReadTime.setEnabled(false);
  jBWrite.setEnabled(false);
  jBReadVersionNr.setEnabled(false);
  jBDelPeriod.setEnabled(false);
  jBReadIdentifier.setEnabled(false);
  jBWriteIdentifier.setEnabled(false);
  jBReadAll.setEnabled(false);
}
/**
 * Re-enables the buttons unless a read-all sequence is running, so intermediate completions inside
 * the sequence cannot enable them early.
 */
public void setActive(){
  if(!readAllMode){
    jBPCTime.setEnabled(true);
    jBReadFirstPeriod.setEnabled(true);
    jBReadLastPeriod.setEnabled(true);
    jBReadTime.setEnabled(true);
    jBWrite.setEnabled(true);
    jBReadVersionNr.setEnabled(true);
    jBDelPeriod.setEnabled(true);
    jBReadIdentifier.setEnabled(true);
    jBWriteIdentifier.setEnabled(true);
    jBReadAll.setEnabled(true);
  }
}
/**
 * Pattern shared by the single-step actions: clear the info panel, create a new reader for the
 * device, start it, and disable the main panel until a result or error arrives.
 */
public void jBReadTime_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  dateReader = new OptoLogDateReader(device);
  BasicReader.startReader(this,this,dateReader);
  panel.setInActive();
}
/**
 * After confirmation, the time typed in the field is copied into the device and then written to
 * the hardware. If the user declines, neither the device nor the hardware changes.
 */
public void jBWrite_actionPerformed(ActionEvent e) {
  int response = JOptionPane.showConfirmDialog(this,
                            new String[]{"Das ändern der Uhrzeit stoppt die Optimierung bis zum nächsten Synch-Impuls!","Jetzt speichern?"},
                            "Speichern?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
  if(response == JOptionPane.YES_OPTION){
    Date d = null;
    d = (Date)jFTTime.getValue();
    device.setTime(d.getTime());
    infoPanel.reset();
    dateWriter = new OptoLogDateWriter(device);
    BasicReader.startReader(this,this,dateWriter);
    panel.setInActive();
  }
}
public void jBReadFirstPeriod_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  firstPeriodReader = new OptoLogFirstPeriodReader(device);
  BasicReader.startReader(this,this,firstPeriodReader);
  panel.setInActive();
}
public void jBReadLastPeriod_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  lastPeriodReader = new OptoLogLastPeriodReader(device);
  BasicReader.startReader(this,this,lastPeriodReader);
  panel.setInActive();
}
/**
 * Same as setTime; the button only forwards to it.
 */
public void jBPCTime_actionPerformed(ActionEvent e) {
  setTime();
}
/**
 * After confirmation, writes the PC's current time: the device model and the time field are both
 * set to the system clock before the writer starts.
 */
public void setTime(){
  int response = JOptionPane.showConfirmDialog(this,
                            new String[]{"Das ändern der Uhrzeit stoppt die Optimierung bis zum nächsten Synch-Impuls!","Jetzt speichern?"},
                            "Speichern?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
  if(response == JOptionPane.YES_OPTION){
    device.setTime(System.currentTimeMillis());
    jFTTime.setValue(new Date(System.currentTimeMillis()));
    infoPanel.reset();
    dateWriter = new OptoLogDateWriter(device);
    BasicReader.startReader(this,this,dateWriter);
    panel.setInActive();
  }
}
public void jBReadVersionNr_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  versionNrReader = new OptoLogVersionNrReader(device);
  BasicReader.startReader(this,this,versionNrReader);
  panel.setInActive();
}
/**
 * Asks for confirmation before starting the writer that deletes all periods; on success,
 * dataChanged zeroes the period values in the device.
 */
public void jBDelPeriod_actionPerformed(ActionEvent e) {
  int response = JOptionPane.showConfirmDialog(this,
                              new String[]{res.getString("delallperiod")},
                              res.getString("loeschen"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
  if(response == JOptionPane.YES_OPTION){
    infoPanel.reset();
    delPeriodWriter = new OptoLogDelPeriodWriter(device);
    BasicReader.startReader(this,this,delPeriodWriter);
    panel.setInActive();
  }
}
/**
 * Serial number last sent by jBWriteIdentifier; stays null until the serial field is editable and
 * a write has been started.
 */
String serial = null;
/**
 * Writes the identifier, and also the serial number when the serial field is editable. Both
 * writers go into one list so that they run as a single sequence after one start call. The device
 * model is updated from the fields before the writers are created.
 */
public void jBWriteIdentifier_actionPerformed(ActionEvent e) {
  device.setIdentifier(jTFIdentifier.getText());
  infoPanel.reset();
  identifierWriter = new OptoLogIdentifierWriter(device);
  ArrayList<BasicReader> list = new ArrayList<BasicReader>();
  list.add(identifierWriter);
  if(jTFSerialNr.isEditable()){
    serial = jTFSerialNr.getText();
    device.setSerialNr(serial);
    serialWriter = new OptoLogSerialWriter(device);
    list.add(serialWriter);
  }
  BasicReader.startReader(this,this,this,list);
  panel.setInActive();
}
public void jBReadIdentifier_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  identifierReader = new OptoLogIdentifierReader(device);
  BasicReader.startReader(this,this,identifierReader);
  panel.setInActive();
}
/**
 * Called when a reader sequence has finished; clearing readAllMode first is needed because
 * setActive does nothing while it is set, and the worker in getAllData stops waiting on this flag.
 */
public void isReady(Object object){
  readAllMode = false;
  setActive();
}
/**
 * readAllMode is set before the sequence starts, so setActive ignores completions of the
 * individual readers until isReady. The five readers run in list order: time, version, first
 * period, last period, identifier.
 */
public void jBReadAll_actionPerformed(ActionEvent e) {
  readAllMode = true;
  panel.setInActive();
  ArrayList<BasicReader> list = new ArrayList<BasicReader>();
  dateReader = new OptoLogDateReader(device);
  list.add(dateReader);

  versionNrReader = new OptoLogVersionNrReader(device);
  list.add(versionNrReader);

  firstPeriodReader = new OptoLogFirstPeriodReader(device);
  list.add(firstPeriodReader);

  lastPeriodReader = new OptoLogLastPeriodReader(device);
  list.add(lastPeriodReader);

  identifierReader = new OptoLogIdentifierReader(device);
  list.add(identifierReader);
  BasicReader.startReader(this,this,this,list);
}
/**
 * The field is parsed as a short and cast to char, for example "5" gives 5 and "-1" gives 65535.
 * Text that is not a short throws NumberFormatException out of the listener before anything is
 * started.
 */
public void jBWriteDeviceAddress_actionPerformed(ActionEvent e) {
  infoPanel.reset();
  char address = (char)Short.parseShort(jTFDeviceAddress.getText());
  addressWriter = new OptoLogAddressWriter(device,address);
  BasicReader.startReader(this,this,addressWriter);
  panel.setInActive();
}
/**
 * Created on first use and reused afterwards, so jbInit and later calls get the same label.
 */
private JLabel getLblPeriode() {
	if(lblPeriode == null){
		lblPeriode = new JLabel(res.getString("periode"));
		lblPeriode.setBounds(340, 83, 87, 14);
	}
	return lblPeriode;
}
/**
 * Created on first use; every caller, including init, save and the exports, shares this one
 * instance.
 */
private SelectInterval getCbInterval() {
	if(cbInterval == null){
		cbInterval = new SelectInterval();
		cbInterval.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				// Selecting a new item also fires a DESELECTED event for the old one; acting only
				// on SELECTED saves once per change. Exceptions from save are printed so that a
				// bad field value does not break the combo box.
				if(itemEvent.getStateChange() == ItemEvent.SELECTED){
					try{
						save();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		cbInterval.setBounds(340, 99, 135, 20);
	}
	return cbInterval;
}
}

/**
 * Forwards the read-time button to the panel; each adapter below does the same for its own button.
 */
class OptoLogDataPanel_jBReadTime_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadTime_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadTime_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBWrite_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBWrite_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWrite_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBReadFirstPeriod_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadFirstPeriod_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadFirstPeriod_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBReadLastPeriod_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadLastPeriod_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadLastPeriod_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBPCTime_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBPCTime_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBPCTime_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBReadVersionNr_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadVersionNr_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadVersionNr_actionPerformed(e);
  }
}


class OptoLogDataPanel_jBReadIdentifier_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadIdentifier_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}

class OptoLogDataPanel_jBWriteIdentifier_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBWriteIdentifier_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
class OptoLogDataPanel_jBReadAll_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBReadAll_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadAll_actionPerformed(e);
  }
}

class OptoLogDataPanel_jBDelPeriod_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBDelPeriod_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelPeriod_actionPerformed(e);
  }
}
class OptoLogDataPanel_jBWriteDeviceAddress_actionAdapter implements java.awt.event.ActionListener {
  OptoLogDataPanel adaptee;

  OptoLogDataPanel_jBWriteDeviceAddress_actionAdapter(OptoLogDataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBWriteDeviceAddress_actionPerformed(e);
  }
}
