/*
 * Swing sub-panel that shows nine state values of an SV9Device as read-only text and lets the user
 * trigger a state read. The read button disables the parent panel and starts an SV9StateReader
 * through BasicReader.startReader, with this panel as listener. When the device reports
 * CHANGE_STATE, dataChanged reloads all nine fields from device.getStates() through getText; any
 * notification re-enables the parent panel. Errors and other messages are written to a lazily
 * created info panel, unless their source is an IPortReader. With the three-argument constructor,
 * initComponents must run before the panel is used.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9StateReader;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SV9StatePanel extends DeviceSubPanel implements
  ErrorListener,WriteListener,DataChangeListener {
	private JInfoPanel infoPanel;
	private static final long serialVersionUID = -7559189252779789077L;
    static ResourceBundle res=ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
  MainFrame frame=null;
  SV9Device device=null;
  JButton jBRead = new JButton();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  SV9StateReader paraReader=null;
  boolean hasRead=false;
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFState1 = new MyTextField(); 
  JLabel jLabel2 = new JLabel();
  MyTextField jTFState2 = new MyTextField(); 
  JLabel jLabel3 = new JLabel();
  MyTextField jTFState3 = new MyTextField(); 
  JLabel jLabel4 = new JLabel();
  MyTextField jTFState4 = new MyTextField(); 
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  MyTextField jTFState6 = new MyTextField(); 
  MyTextField jTFState7 = new MyTextField(); 
  MyTextField jTFState8 = new MyTextField();
  String oldMin4mA = null;
  String oldMax20mA = null;
  String oldMinNTC = null;
  String oldMaxNTC = null;
  String oldMaxI1 = null;
  String oldMaxI2 = null;
  String oldMaxI3 = null;
  JLabel jLabel5 = new JLabel();
  MyTextField jTFState5 = new MyTextField();
  JLabel jLabel9 = new JLabel();
  MyTextField jTFState9 = new MyTextField();

  /**
   * Builds the components at once with no device, so init and the read action cannot be used on
   * such an instance.
   */
  public SV9StatePanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves the components unbuilt; initComponents must follow, once device is set.
   */
  public SV9StatePanel(MainFrame frame,BasicMainPanel panel,SV9Device device) {
    super(frame,panel,device);
    this.device=device;
  }

  public void initComponents() {
    try {
      jbInit();
      // sub type 1 only shows the first three states
      if(device.getSubType()==1) {
        jTFState4.setVisible(false);
        jTFState5.setVisible(false);
        jTFState6.setVisible(false);
        jTFState7.setVisible(false);
        jTFState8.setVisible(false);
        jTFState9.setVisible(false);



        jLabel4.setVisible(false);
        jLabel5.setVisible(false);
        jLabel6.setVisible(false);
        jLabel7.setVisible(false);
        jLabel8.setVisible(false);
        jLabel9.setVisible(false);
      }
 		  // The fields hidden above are still filled by init; only their visibility changes.
 		  init();
      // Registered only after init, so the fields hold the device's stored values before any
      // change notification arrives.
      device.addChangeListener(this);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public String getPanelName() {
    return "Status";
  }

  /**
   * Expects getStates to return at least nine entries; a shorter array throws
   * ArrayIndexOutOfBoundsException at the first missing index.
   */
  public void init() {
    invalidate();
    int[]s=device.getStates();
    jTFState1.setText(getText(s[0]));
    jTFState2.setText(getText(s[1]));
    jTFState3.setText(getText(s[2]));
    jTFState4.setText(getText(s[3]));
    jTFState5.setText(getText(s[4]));
    jTFState6.setText(getText(s[5]));
    jTFState7.setText(getText(s[6]));
    jTFState8.setText(getText(s[7]));
    jTFState9.setText(getText(s[8]));
		validate();
  }

  public void save() {
  }

  /**
   * Maps a raw state code to its display text: 1 gives "AN", 0 "AUS", 2 "GESPERRT", and any other
   * value, for example 3 or -1, gives "FEHLER".
   */
  public String getText(int state) {
    if(state==1)
      return "AN";
    else if(state==0)
      return "AUS";
    else if(state==2)
      return "GESPERRT";
    else
      return "FEHLER";
  }

  public void removeListener() {
  	if(device!=null)
		  device.removeChangeListener(this);
  }

	/**
	 * Fields refresh only for CHANGE_STATE, but the parent panel is re-enabled on every
	 * notification, so any answer ends the disabled state started by the read.
	 */
	public void dataChanged(Object source,int type) {
    if(type==SV9Device.CHANGE_STATE)
  		init();
    panel.setActive();
    hasRead=true;
  }

  /**
   * Shows the raw bytes as text, decoded with the platform's default charset.
   */
  public void receive(byte[] b){
    write(this,new String(b));
  }

	/**
	 * The numeric type is prefixed to the message; type 3 with "timeout" is shown as "3 timeout".
	 */
	public void writeError(Object source,int type,String error) {
		write(source,type+" "+error);
	}

	/**
	 * Messages from an IPortReader source are dropped; others need the info panel, which jbInit
	 * creates.
	 */
	public void write(Object source,String msg) {
  	if(!(source instanceof IPortReader))
    	infoPanel.write(msg);
	}

  public void setInActive() {
    jBRead.setEnabled(false);
  }

  public void setActive() {
    jBRead.setEnabled(true);
  }

  /**
   * The states and the read button sit at absolute positions in jPanel3, whose layout is null; the
   * info panel goes into jPanel1 at the bottom.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout2);
    jBRead.setBounds(new Rectangle(154, 202, 114, 19));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new SV9StatePanel_jBRead_actionAdapter(this));
    jPanel3.setLayout(null);
    this.setMinimumSize(new Dimension(200, 209));
    jPanel3.setPreferredSize(new Dimension(0, 0));
    jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
    jPanel1.setPreferredSize(new Dimension(0, 100));
    jPanel1.setLayout(new BorderLayout());
    jLabel1.setText("Status 1:");
    jLabel1.setBounds(new Rectangle(21, 20, 75, 20));
    jTFState1.setEditable(false);
    jTFState1.setBounds(new Rectangle(106, 20, 96, 20));
    jLabel2.setText("Status 2:");
    jLabel2.setBounds(new Rectangle(20, 49, 75, 20));
    jTFState2.setEditable(false);
    jTFState2.setBounds(new Rectangle(106, 49, 96, 20));
    jLabel3.setText("Status 3:");
    jLabel3.setBounds(new Rectangle(19, 82, 75, 20));
    jTFState3.setEditable(false);
    jTFState3.setBounds(new Rectangle(106, 82, 96, 20));
    jLabel4.setText("Status 4:");
    jLabel4.setBounds(new Rectangle(19, 111, 75, 20));
    jTFState4.setEditable(false);
    jTFState4.setBounds(new Rectangle(106, 111, 96, 20));
    jLabel6.setText("Status 6:");
    jLabel6.setBounds(new Rectangle(265, 20, 73, 19));
    jLabel7.setText("Status 7:");
    jLabel7.setBounds(new Rectangle(265, 49, 72, 19));
    jLabel8.setText("Status 8:");
    jLabel8.setBounds(new Rectangle(265, 82, 67, 19));
    jTFState6.setEditable(false);
    jTFState6.setBounds(new Rectangle(348, 20, 83, 20));
    jTFState7.setEditable(false);
    jTFState7.setBounds(new Rectangle(348, 49, 83, 20));
    jTFState8.setEditable(false);
    jTFState8.setBounds(new Rectangle(348, 82, 83, 20));
    jLabel5.setText("Status 5");
    jLabel5.setBounds(new Rectangle(19, 138, 81, 20));
    jTFState5.setEditable(false);
    jTFState5.setBounds(new Rectangle(106, 138, 96, 20));
    jLabel9.setText("Status 9:");
    jLabel9.setBounds(new Rectangle(265, 111, 79, 19));
    jTFState9.setEditable(false);
    jTFState9.setBounds(new Rectangle(349, 111, 83, 20));
    jPanel3.add(jLabel1, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(jTFState3, null);
    jPanel3.add(jLabel4, null);
    jPanel3.add(jTFState4, null);
    jPanel3.add(jTFState1, null);
    jPanel3.add(jLabel7, null);
    jPanel3.add(jLabel8, null);
    jPanel3.add(jTFState7, null);
    jPanel3.add(jTFState8, null);
    jPanel3.add(jLabel6, null);
    jPanel3.add(jTFState6, null);
    jPanel3.add(jLabel5, null);
    jPanel3.add(jTFState5, null);
    jPanel3.add(jLabel9, null);
    jPanel3.add(jTFState9, null);
    jPanel3.add(jTFState2, null);
    jPanel3.add(jBRead, null);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getInfoPanel(),BorderLayout.CENTER);
    // With a null constraint, BorderLayout places jPanel3 in the center, filling the space above
    // jPanel1.
    this.add(jPanel3, null);


  }

  /**
   * Disables the parent panel first; it is re-enabled only when dataChanged is called.
   */
  public void jBRead_actionPerformed(ActionEvent e) {
    panel.setInActive();
    paraReader=new SV9StateReader(device);
    BasicReader.startReader(this,this,paraReader);
  }

  /**
   * Stops a running reader, if one was started, and re-enables the parent panel without waiting
   * for an answer.
   */
  public void jBCancel_actionPerformed(ActionEvent e) {
    if(paraReader!=null)
      paraReader.stopIt();
    panel.setActive();

  }

  /**
   * Created on first call and reused afterwards; jbInit makes the first call.
   */
  protected JInfoPanel getInfoPanel(){
      if(infoPanel == null){
        infoPanel = JInfoPanel.create();
      }
      return infoPanel;
  }
}
