/*
 * Swing panel that lists the M-Bus headers of an MSL2Device in a table above a message log. The
 * read button starts device.readLP and sets the owning main panel inactive. When the device later
 * reports CHANGE_LP through dataChanged, the header of each MBusData in device.mBusData() is
 * collected into a new table model. initComponents registers the panel as a change listener, and
 * removeListener detaches it. Reading is disabled on TCP ports, and messages from port readers go
 * to debug output instead of the log.
 */
package torronex.Gui.Device.MSL2;

import torronex.Debug;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MSL2MBusHeaderPanel extends DeviceSubPanel implements IHasTable,ErrorListener,WriteListener,DataChangeListener{
	private JInfoPanel infoPanel;
	
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

  MainFrame frame = null;
  MSL2Device device=null;
  JScrollPane jScrollPane1 = new JScrollPane();
  MBusHeaderTable jTable1 = new MBusHeaderTable();
  JButton jBRead = new JButton();
	/**
	 * Empty list used only for the initial model; dataChanged builds its own local list.
	 */
	ArrayList<MBusHeader> list=new ArrayList<MBusHeader>();
  MBusHeaderTableModel model=null;
  JSplitPane jSplitPane1 = new JSplitPane();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
BorderLayout borderLayout2 = new BorderLayout();
BorderLayout borderLayout3 = new BorderLayout();
JPanel jPanel3 = new JPanel();
  /**Construct the panel*/
  public MSL2MBusHeaderPanel() {
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**Construct the panel*/
  public MSL2MBusHeaderPanel(MainFrame fr, BasicMainPanel p, MSL2Device meter) {
  	// Only stores the device; the widgets are built in initComponents.
  	super(fr, p,meter);
   	this.device=meter;
  }
	

  /**Component initialization*/
  @Override
  public void initComponents()  {
  	// Replaced before jbInit, which puts the current table instance into the scroll pane.
  	jTable1 = new MBusHeaderTable(true);
  	
    try {
      jbInit();
      init();
      // Starts with an empty model, so the table shows no rows before any read.
      model=new MBusHeaderTableModel(list);
      jTable1.setModel(model);
      jTable1.initColumnSizes();
      // On TCP ports the button is disabled and relabeled, and setActive never enables it there.
      if (device.getPort() instanceof TCPPort) {
      	jBRead.setEnabled(false);
      	jBRead.setText("not for TCP");
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  	device.addChangeListener(this);
  }
  
 @Override
 public SaveableJTable getSaveableJTable() {
 	return jTable1;
 }
  @Override
  public String getPanelName() {
    return res.getString("mbus_geraete");
  }
  @Override
  public void init() {
  	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
  	validate();
  }
  @Override
  public void save() {
  	
  }
  @Override
  public void removeListener() {
  	if (device!=null)
  	device.removeChangeListener(this);
  }
  @Override
  public synchronized void dataChanged(Object source, int type) {
    // SMS and event additions are ignored. Every other notice reactivates the panels, but only
    // CHANGE_LP rebuilds the table.
    if ((type==MSL2Device.CHANGE_ADD_SMS)||(type==MSL2Device.CHANGE_ADD_EVENT)) return;
  	init();
  	panel.setActive();
  	if (type==MSL2Device.CHANGE_LP) {//table
  		ArrayList<MBusHeader> list=new ArrayList<MBusHeader>();
  		// A null from mBusData() leaves the list empty, so the table shows no rows.
  		if (device.mBusData()!=null)
  		for (MBusData d:device.mBusData()) {
  			list.add(d.getMBusHeader());
  		}
  		model=new MBusHeaderTableModel(list);
  		jTable1.invalidate();
  		jTable1.setModel(model);
  		jTable1.initColumnSizes();
  		jTable1.validate();
  		// Enables the read button again unless the port is TCP.
  		this.setActive();
  	}
  }

  public void receive(byte[] data) {
  	// Bytes are decoded with the platform default charset.
  	write(this, new String(data));
  }
  @Override
  public void writeError(Object source,int sx, String text) {
  	// Keeps the original source, so errors from a port reader go to debug output rather than the
  	// log; code 3 with text busy is written as "3 busy" without a line break.
  	write(source,sx+" "+text);  	
  }
  @Override
  public void write(Object source, String text) {
  	if (!(source instanceof IPortReader)) infoPanel.write(text);
  	else Debug.pe(source+" "+text);
  }
  @Override
  public void setInActive() {
  	jBRead.setEnabled(false);
  }
  @Override
  public void setActive() {
  	if (!(device.getPort() instanceof TCPPort)) jBRead.setEnabled(true);
  }
  /**Component initialization*/
  private void jbInit() throws Exception  {
    this.setLayout(borderLayout3);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLMBusHeaderPanel_jBRead_actionAdapter(this));
    jPanel2.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jScrollPane1.getViewport().add(jTable1);
    jPanel2.add(jScrollPane1, BorderLayout.CENTER);
    jPanel2.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(jBRead);
    this.add(jSplitPane1,  BorderLayout.CENTER);
    jSplitPane1.add(jPanel2, JSplitPane.TOP);
    jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
    // getInfoPanel creates the log on first use, so jbInit and any later caller share one
    // instance.
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
    // Initial divider position in pixels.
    jSplitPane1.setDividerLocation(400);
  }

  public void jBRead_actionPerformed(ActionEvent e) {  	
		// Reads without a time range; results arrive later through dataChanged.
		device.readLP(this,this);	
		panel.setInActive();
  }

protected JInfoPanel getInfoPanel() {
	if (infoPanel==null) infoPanel=JInfoPanel.create();
	return infoPanel;
}

}

/**
 * Forwards presses of the read button to jBRead_actionPerformed.
 */
class MSLMBusHeaderPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
  MSL2MBusHeaderPanel adaptee;

  MSLMBusHeaderPanel_jBRead_actionAdapter(MSL2MBusHeaderPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jBRead_actionPerformed(e);
  }
}
