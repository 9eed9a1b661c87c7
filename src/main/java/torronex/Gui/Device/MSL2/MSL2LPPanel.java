/*
 * Swing panel that reads load-profile rows from an MSL2Device and shows them in a table above a
 * message log. A read is started either for a date range taken from two date fields or as a block
 * read. While it runs, the owning main panel is set inactive, and a cancel button asks the device
 * to stop. Results arrive through dataChanged, which the device calls because initComponents
 * registers the panel as a change listener; removeListener detaches it. Status text reaches the
 * log through write, and block reading stays off when the device uses a TCP port.
 */
package torronex.Gui.Device.MSL2;

import torronex.DataRow;
import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MSL2LPPanel extends DeviceSubPanel implements ErrorListener,WriteListener,ReceiveListener,DataChangeListener,IHasTable{
	private JInfoPanel infoPanel;
	private JButton abbrechenButton;
	
  /**
   * Shared localized texts; the keys used here (lastprofil, lesen, von, bis, block_lesen) must
   * exist in this bundle or getString throws MissingResourceException.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");



  MainFrame frame = null;
  MSL2Device device = null;
  JScrollPane jScrollPane1 = new JScrollPane();
  LPTable jTableLP = new LPTable();
  JButton jBRead = new JButton();
  /**
   * Rows currently shown; replaced by device.msl2Data() or by an empty list whenever the table
   * model is rebuilt.
   */
  ArrayList<DataRow> list = new ArrayList<DataRow>();
  /**
   * Null means the next load-profile notice builds a new table instead of appending rows; each
   * read sets it back to null.
   */
  LPTableModel model = null;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  BorderLayout borderLayout4 = new BorderLayout();
  MyDateField jFTFrom=new MyDateField();
  MyDateField jFTTill=new MyDateField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JButton jBReadBlock = new JButton();
  /**
   * Set true when a block read starts, and cleared by the next dataChanged that is not an SMS or
   * event notice.
   */
  public boolean readBlock=false;
  /**Construct the panel*/
  public MSL2LPPanel() {
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**Construct the panel*/
  public MSL2LPPanel(MainFrame fr, BasicMainPanel p, MSL2Device device) {
  	// Only stores the device; the widgets are built later in initComponents.
  	super(fr, p,device);
   	this.device=device;
  }
  /**Component initialization*/
  @Override
  public void initComponents() {
  	// The table and date fields are replaced before jbInit runs, because jbInit places whatever
  	// instances the fields hold at that moment into the layout.
  	jTableLP = new LPTable(true);
  	
  	jFTFrom=new MyDateField(3);
  	jFTTill=new MyDateField(3,true);
    try {
      jbInit();
			initTime();     
			abbrechenButton.setEnabled(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Block reading is switched off for TCP ports here, and setActive keeps it off, so this label
    // stays.
    if (device.getPort() instanceof TCPPort) {
    	jBReadBlock.setEnabled(false);
    	jBReadBlock.setText("no blockmode on TCP");
    }
  	device.addChangeListener(this);
  }
  @Override
  public String getPanelName() {
    return res.getString("lastprofil");
  }
  
  /**
   * Zeiten initialisieren
   */
  public void initTime() {
  	// Sets the start to midnight one day back: at 15:42 on the 10th it gives 00:00:00 on the 9th,
  	// while the end field gets the current time.
  	Calendar c = Calendar.getInstance();
  	c.set(Calendar.SECOND, 0);
  	c.set(Calendar.MINUTE, 0);
  	c.set(Calendar.HOUR_OF_DAY, 0);
  	c.add(Calendar.DAY_OF_YEAR,-1);
  	
  	//von
  	jFTFrom.setDate(c.getTime());
 
  	//bis
  	jFTTill.setDate(new Date(System.currentTimeMillis()));  	
  	
  	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
  	validate();
  }
  @Override
  public void init() {
  }
  @Override
  public void save() {
  	
  }
  @Override
  public void removeListener() {
  	if (device!=null) device.removeChangeListener(this);
  }
  @Override
  public synchronized void dataChanged(Object source, int type) {
  	// SMS and event additions do not concern the load profile, so they leave the panel and the
  	// readBlock flag untouched.
  	if ((type==MSL2Device.CHANGE_ADD_SMS)||(type==MSL2Device.CHANGE_ADD_EVENT)) return;
  	init();
  	panel.setActive();
  	// After a read clears model, the first LP or ADD_LP notice builds the whole table from
  	// device.msl2Data(). Later ADD_LP notices append only device.lastMslData(), and CHANGE_LP
  	// always rebuilds the table.
  	if ((model==null)&&((type==MSL2Device.CHANGE_LP)||(type==MSL2Device.CHANGE_ADD_LP))) {
  		createTable();
  	}
  	else if (type==MSL2Device.CHANGE_ADD_LP) {
  		model.addRows(device.lastMslData());
  	} else if (type==MSL2Device.CHANGE_LP) {//table
  		createTable();
  	}
  	readBlock=false;
  }
  
  protected void createTable() {
    list=device.msl2Data();
    model=new LPTableModel(device,list);
    // Invalidate before swapping the model and validate after initColumnSizes, so the table is
    // laid out again with the new column widths.
    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);
    // Sets the vertical scroll bar to value 1000, the maximum set in initTime, so the view moves
    // toward the end of the rows.
    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }
  
  /**
   * Same steps as createTable, but with an empty list, so the table shows no rows.
   */
  protected void createEmtyTable() {
    list=new ArrayList<DataRow>();
    model=new LPTableModel(device,list);
    jTableLP.invalidate();
    jTableLP.setModel(model);
    jTableLP.initColumnSizes();
    jTableLP.validate();
    jBRead.setEnabled(true);
    jScrollPane1.getVerticalScrollBar().setValue(1000);
  }
  @Override
  public void receive(byte[] data) {
  	// Bytes are turned into text with the platform default charset before going to the log.
  	write(this,new String(data));
  }
  @Override
  public void writeError(Object source, int sx, String text) {
  	// Formats the error as code, space, text and CRLF; code 5 with text timeout becomes "5
  	// timeout\r\n".
  	write(this,sx+" "+text+"\r\n");
  }
  @Override
  public void write(Object source, String text) {
  	// Text whose source is a port reader is dropped. receive and writeError pass this panel as the
  	// source, so their text always reaches the log.
  	if (!(source instanceof IPortReader)) infoPanel.write(text);
  }
  @Override
  public void setInActive() {
  	jBRead.setEnabled(false);
  	jBReadBlock.setEnabled(false);
  }
  @Override
  public void setActive() {
  	jBRead.setEnabled(true);
  	// Same TCP rule as in initComponents.
  	if (!(device.getPort() instanceof TCPPort)) jBReadBlock.setEnabled(true);		
  }
  /**Component initialization*/
  private void jbInit() throws Exception  {
    this.setLayout(borderLayout4);
    jBRead.setBounds(new Rectangle(389, 7, 121, 19));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLLPPanel_jBRead_actionAdapter(this));
    // Null layout: the labels, date fields and buttons in this strip are placed by the absolute
    // bounds set on each one.
    jPanel1.setLayout(null);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setPreferredSize(new Dimension(1, 30));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout2);
    jPanel4.setLayout(borderLayout3);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    this.addComponentListener(new MSLLPPanel_this_componentAdapter(this));
    jLabel1.setText(res.getString("von"));
    jLabel1.setBounds(new Rectangle(5, 9, 32, 14));
    jLabel2.setText(res.getString("bis"));
    jLabel2.setBounds(new Rectangle(196, 8, 29, 16));
    jBReadBlock.setBounds(new Rectangle(535, 8, 127, 17));
    jBReadBlock.setText(res.getString("block_lesen"));
    jBReadBlock.addActionListener(new MSLLPPanel_jBReadBlock_actionAdapter(this));
    jFTTill.setBounds(new Rectangle(223, 7, 139, 18));
    jFTFrom.setBounds(new Rectangle(47, 7, 139, 18));
    jPanel4.add(jPanel1, BorderLayout.NORTH);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.setViewportView(jTableLP);
    // The split pane holds the date strip and the table on top and the message log below.
    this.add(jSplitPane1,  BorderLayout.CENTER);
    jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
    
    infoPanel = JInfoPanel.create();
    jPanel3.add(infoPanel, BorderLayout.CENTER);
    
    jSplitPane1.add(jPanel4, JSplitPane.TOP);
    jPanel4.add(jPanel2, BorderLayout.CENTER);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jFTFrom, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jFTTill, null);
    jPanel1.add(jBRead, null);
    jPanel1.add(jBReadBlock, null);
    abbrechenButton = new JButton();
    abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
    abbrechenButton.setText("Abbrechen");
    abbrechenButton.setBounds(672, 7, 93, 19);
    jPanel1.add(abbrechenButton);
   
    // Initial divider position in pixels; this_componentResized later sets it to 80 percent of the
    // height.
    jSplitPane1.setDividerLocation(400);
  }

  public void jBRead_actionPerformed(ActionEvent e) {
  	
  	// Clearing the model makes the first incoming notice build a fresh table instead of appending
  	// to the old one.
  	model = null;
  	Date d=null;
  	d=jFTFrom.getDate();
  	// The range is passed to the device as epoch milliseconds taken from the two date fields.
  	long from=d.getTime();
  	d=jFTTill.getDate();
  	long till=d.getTime();
  	device.readLP(this,this,from,till);	
  	// The owning main panel stays inactive until dataChanged calls panel.setActive.
  	panel.setInActive();
  	// Only range reads enable the cancel button.
  	abbrechenButton.setEnabled(true);
  }
  public void this_componentResized(ComponentEvent e) {
    jSplitPane1.setDividerLocation(0.8);
  }
  public void jBReadBlock_actionPerformed(ActionEvent e) {
  	readBlock();
  }
  public void readBlock() {
  	// Clears the log, then starts a read without a time range.
  	infoPanel.reset();
  	model = null;
  	readBlock=true;
  	device.readLP(this,this);	
  	panel.setInActive();
  }
  
	public void stopReading() {
		// Asks the device to stop, then disables the cancel button.
		device.stopReading();
		abbrechenButton.setEnabled(false);
	}
	private class AbbrechenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			stopReading();
		}
	}
	@Override
	public SaveableJTable getSaveableJTable() {
		return jTableLP;
	}
}
/**
 * Forwards resize events to the panel, so the divider keeps its proportion.
 */
class MSLLPPanel_this_componentAdapter extends java.awt.event.ComponentAdapter {
  private MSL2LPPanel adaptee;
  MSLLPPanel_this_componentAdapter(MSL2LPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
/**
 * Forwards presses of the read button to jBRead_actionPerformed.
 */
class MSLLPPanel_jBRead_actionAdapter implements ActionListener {
  private MSL2LPPanel adaptee;
  MSLLPPanel_jBRead_actionAdapter(MSL2LPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
/**
 * Forwards presses of the block-read button to jBReadBlock_actionPerformed.
 */
class MSLLPPanel_jBReadBlock_actionAdapter implements java.awt.event.ActionListener {
  MSL2LPPanel adaptee;

  MSLLPPanel_jBReadBlock_actionAdapter(MSL2LPPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBReadBlock_actionPerformed(e);
  }
}
