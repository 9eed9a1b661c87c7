/*
 * Edits the database connection and service settings held by the shared ServicePara and writes
 * them back to init.txt. The constructor lays out fixed-position fields, then init overwrites
 * their starting texts with the values ServicePara loaded. The server type decides whether the log
 * checkbox is shown. Saving runs on a separate thread that stores the settings and tests the
 * database connection, and it closes the dialog only when that test passes. checkJob applies the
 * read checkbox to the running job control at once.
 */
package torronex.Gui.Service;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DBHandler;
import torronex.Device.SV9.SV9Device;
import torronex.Main;
import torronex.job.JobMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ServiceConfigDialog extends JDialog {
	private JTextField jTFPoll;
	private JLabel jLPoll;
	static ResourceBundle res= 
		ResourceBundle.getBundle("res.Gui.Service.Res");
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField jTFHost = new JTextField();
	JLabel jLabel2 = new JLabel();
	JTextField jTFInstance = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField jTFUser = new JTextField();
	JLabel jLabel4 = new JLabel();
	JPasswordField jPassword = new JPasswordField();
	JButton jBSave = new JButton();
	JButton jButton1 = new JButton();
	String host=null;
	String instance=null;
	String password=null;
	String user=null;
	String port=null;
	ServicePara servicePara=null;
	JCheckBox jCBLogData = new JCheckBox();
	JCheckBox jCBReadData = new JCheckBox();
	JLabel jLPort = new JLabel();
	JTextField jTFPort = new JTextField();

	public ServiceConfigDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
			servicePara=ServicePara.getDefault();
			init();
			// For server types other than the two listed, data logging is forced on and its
			// checkbox hidden, so realSave always stores true for them.
			if(Main.getType()!=Main.COMSERVER_VIDA&&Main.getType()!=Main.COMSERVER_DEFAULT){
				jCBLogData.setSelected(true);
				jCBLogData.setEnabled(false);
				jCBLogData.setVisible(false);
			}
			// the poll interval only applies when an SV9 device is present
			boolean poll =false;
			for (BasicDevice device :BasicDevice.list()){
				if (device instanceof SV9Device){
					poll=true;
					break;
				}
			}
			// Both poll widgets are created hidden by their getters, so they stay hidden unless a
			// device matched.
			getJTFPoll().setVisible(poll);
			getJLPoll().setVisible(poll);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public ServiceConfigDialog() {
		// Builds a non-modal dialog with a fresh Frame as its owner.
		this(new Frame(), "ServiceConfigDialog", false);
		getContentPane().setPreferredSize(new Dimension(400, 500));
	}

	private void jbInit() throws Exception {
		panel1.setLayout(null);
		jLabel1.setText(res.getString("datenbankrechner_"));
		jLabel1.setBounds(new Rectangle(25, 6, 118, 23));
		// These starting texts are replaced by init with the values loaded into ServicePara.
		jTFHost.setText("localhost");
		jTFHost.setBounds(new Rectangle(158, 6, 168, 24));
		jLabel2.setText("Instance:");
		jLabel2.setBounds(new Rectangle(25, 39, 118, 23));
		jTFInstance.setText("webdb");
		jTFInstance.setBounds(new Rectangle(158, 38, 168, 24));
		jLabel3.setText(res.getString("benutzer_"));
		jLabel3.setBounds(new Rectangle(25, 70, 118, 23));
		jTFUser.setText("web");
		jTFUser.setBounds(new Rectangle(158, 69, 168, 24));
		jLabel4.setText(res.getString("passwort_"));
		jLabel4.setBounds(new Rectangle(25, 104, 118, 23));
		jPassword.setText("web");
		jPassword.setBounds(new Rectangle(158, 103, 168, 24));
		jBSave.setBounds(new Rectangle(87, 239, 102, 28));
		jBSave.setText(res.getString("speichern"));
		jBSave.addActionListener(
				new ServiceConfigDialog_jBSave_actionAdapter(this));
		jButton1.setBounds(new Rectangle(215, 239, 121, 28));
		jButton1.setText(res.getString("beenden"));
		jButton1.addActionListener(
				new ServiceConfigDialog_jButton1_actionAdapter(this));
		jCBLogData.setToolTipText("");
		jCBLogData.setText("Daten loggen");
		jCBLogData.setBounds(new Rectangle(25, 189, 126, 25));
		jCBReadData.setSelected(true);
		jCBReadData.setText("Auslesen");
		jCBReadData.setBounds(new Rectangle(162, 191, 162, 22));
		jLPort.setText("Port:");
		jLPort.setBounds(new Rectangle(25, 132, 126, 24));
		jTFPort.setText("2001");
		jTFPort.setBounds(new Rectangle(158, 132, 167, 23));
		getContentPane().add(panel1);
		panel1.add(jBSave, null);
		panel1.add(jButton1, null);
		panel1.add(jCBReadData, null);
		panel1.add(jCBLogData, null);
		panel1.add(jLabel1, null);
		panel1.add(jTFHost, null);
		panel1.add(jLabel2, null);
		panel1.add(jLabel3, null);
		panel1.add(jLabel4, null);
		panel1.add(jTFInstance, null);
		panel1.add(jTFUser, null);
		panel1.add(jPassword, null);
		panel1.add(jLPort, null);
		panel1.add(jTFPort, null);
		// The poll widgets come from lazy getters, so the constructor can later toggle the same
		// instances.
		panel1.add(getJLPoll());
		panel1.add(getJTFPoll());
	}
	/**
	 * Must run after servicePara is set; the port and poll numbers are shown as decimal text.
	 */
	public void init(){
		jTFHost.setText(servicePara.getHost());
		jTFInstance.setText(servicePara.getInstance());
		jPassword.setText(servicePara.getPassword());
		jTFPort.setText(""+servicePara.getPort());
		getJTFPoll().setText(""+servicePara.getPollIntervall());
		jTFUser.setText(servicePara.getUser());
		jCBLogData.setSelected(servicePara.logData());
		jCBReadData.setSelected(servicePara.readData());
	}
	public void save() throws Exception{
		// The work runs on its own thread, so the connection check and the pauses do not block the
		// dialog. On success the save button turns green and the dialog closes after one second.
		// On failure the button turns red and the dialog stays open for another try.
		Thread t=new Thread(){
			public void run(){
				try{
					realSave();
					boolean ok=DBHandler.getDefault().check();
					if(ok){
						jBSave.setBackground(Color.green);
						sleep(1000);
						dispose();
					}
					else{
						jBSave.setBackground(Color.red);
						sleep(3000);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	public void realSave()throws Exception{
		servicePara.setHost(nvl(jTFHost.getText()));
		servicePara.setInstance(nvl(jTFInstance.getText()));
		servicePara.setUser(nvl(jTFUser.getText()));
		// getPassword returns a char array, which is turned into a String before storing.
		String password=String.valueOf(jPassword.getPassword());
		servicePara.setPassword(password);
		servicePara.setLogData(jCBLogData.isSelected());
		servicePara.setReadData(jCBReadData.isSelected());
		// Port text that cannot be parsed falls back to 2001 inside ServicePara, and poll text
		// likewise falls back to 120.
		servicePara.setPort(jTFPort.getText());
		servicePara.setPollIntervall(getJTFPoll().getText());
		// Writes init.txt; an exception here reaches the save thread, which prints it and skips
		// the connection check.
		servicePara.save();
	}

	/**
	 * Left-pads to three characters: "7" becomes "007" and "42" becomes "042"; other lengths are
	 * returned unchanged.
	 */
	public String addN(String t){
		String ret=t;
		if(t.length()==1){
			ret="00"+t;
		}
		else if(t.length()==2){
			ret="0"+t;
		}
		return ret;
	}
	public String nvl(String s){
		if(s==null) return "";
		return s;
	}
	public void jButton1_actionPerformed(ActionEvent e) {
		dispose();
	}
	public void jBSave_actionPerformed(ActionEvent e) {
		try{
			save();
			// Runs as soon as the save thread starts, without waiting for it, and reads the
			// checkbox directly rather than the saved value.
			checkJob();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Pauses the job control when reading is unchecked and unpauses it when checked; does nothing
	 * if there is no JobMain or job control.
	 */
	public void checkJob(){
		JobMain jm=JobMain.getDefault();
		if(jm!=null){
			if(jm.getJobControl()!=null){
				jm.getJobControl().setPause(!jCBReadData.isSelected());
			}
		}
	}
	/**
	 * Built lazily and hidden by default; the constructor shows it only when an SV9 device exists.
	 */
	protected JLabel getJLPoll() {
		if(jLPoll==null){
			jLPoll=new JLabel();
			jLPoll.setVisible(false);
			jLPoll.setText("Pollintervall [Sek.]:");
			jLPoll.setBounds(25, 162, 126, 24);
		}
		return jLPoll;
	}
	protected JTextField getJTFPoll() {
		if(jTFPoll==null){
			jTFPoll=new JTextField();
			jTFPoll.setVisible(false);
			jTFPoll.setBounds(158, 162, 167, 23);
		}
		return jTFPoll;
	}
}
