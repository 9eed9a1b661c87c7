/*
 * Shows and edits four timeout values of an AD44 device (start, data, max and update), each in an
 * integer field followed by an "ms" label. The three-argument constructor only stores the device,
 * so initComponents has to be called afterwards: it builds the fixed-position layout, loads the
 * device values into the fields and registers the panel as a change listener. save copies the four
 * fields back to the device, and dataChanged reloads them whenever the device reports a change.
 * removeListener ends the registration.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AD44TimeOutPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener{


	private JLabel msLabel_3;
	private JLabel msLabel_2;
	private JLabel msLabel_1;
	private JLabel msLabel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");

	AD44Device device = null;

	public AD44TimeOutPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AD44TimeOutPanel(MainFrame frame, BasicMainPanel panel, AD44Device d) {
		super(frame, panel, d);
		device = d;
	}

	/**
	 * Needs the device from the three-argument constructor. The border title is set before jbInit
	 * so the border carries it once it is attached to jPanel1.
	 */
	public void initComponents() {
		try {
			titledBorder1.setTitle("Timeout Einstellungen");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This sits outside the try, so the panel is registered even if building or loading the
		// fields threw.
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return "Timeout";
	}

	/**
	 * Null layouts on both panels, so every component is placed by absolute bounds. The rows sit
	 * at y 41, 71, 101 and 131, with the label at x 12, the field at x 115 and the ms label at x
	 * 201, three pixels lower.
	 */
	private void jbInit() throws Exception {
		setLayout(null);
		jPanel1.setLayout(null);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
		jLNr1.setText("Start: ");
		jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
		jLNr2.setText("Daten:");
		jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
		jLNr3.setText("Max:");
		jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
		jLNr4.setText("Update:");
		jLNr4.setBounds(new Rectangle(12, 131, 97, 21));
		jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21));
		jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));
		jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));
		jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
		this.add(jPanel1, null);
		jPanel1.add(jTFStartTimeOut);
		jPanel1.add(jTFDataTimeOut);
		jPanel1.add(jTFMaxTimeOut);
		jPanel1.add(jTFUpdateTimeOut);
		jPanel1.add(jLNr4);
		jPanel1.add(jLNr3);
		jPanel1.add(jLNr2);
		jPanel1.add(jLNr1);
		jPanel1.add(getMsLabel());
		jPanel1.add(getMsLabel_1());
		jPanel1.add(getMsLabel_2());
		jPanel1.add(getMsLabel_3());
	}

	public void init() {
		// Each getter result is cast to int before it is put in its field.
		jTFStartTimeOut.setValue((int) device.getStartTimeOut());
		jTFDataTimeOut.setValue((int) device.getDataTimeOut());
		jTFMaxTimeOut.setValue((int) device.getMaxTimeOut());
		jTFUpdateTimeOut.setValue((int) device.getUpdateTimeOut());
		validate();
	}

	public void save(){
		// save mirrors init field by field, so a value that was loaded and left unchanged goes
		// back to the same device setter.
		device.setStartTimeOut(jTFStartTimeOut.getInt());
		device.setDataTimeOut(jTFDataTimeOut.getInt());
		device.setMaxTimeOut(jTFMaxTimeOut.getInt());
		device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
	}

	public void removeListener(){
		if(device!=null){
			device.removeChangeListener(this);
		}
	}

	/**
	 * Reloads all four fields from the device and sets isReceived. invalidate followed by validate
	 * makes the panel lay itself out again after the values change.
	 */
	public synchronized void dataChanged(Object source, int type) {
		isReceived = true;
		init();
		setActive();
		this.invalidate();
		validate();
	}

	public void writeError(Object source, int type, String error) {
	    setActive();
	}

	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	public boolean isReceived = false;
	/**
	 * All four timeout fields are built with the same two arguments, 0 and 99999999.
	 */
	RTIntField jTFStartTimeOut = new RTIntField(0,99999999);
	RTIntField jTFDataTimeOut = new RTIntField(0,99999999);
	RTIntField jTFMaxTimeOut = new RTIntField(0,99999999);
	RTIntField jTFUpdateTimeOut = new RTIntField(0,99999999);

	public void write(Object source, String error) {
	}

	/**
	 * Null data is passed to writeError, which in this panel only calls setActive.
	 */
	public void receive(byte[] data) {
		try{
			if(data == null){
				this.writeError(this, 0, "no data");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void setInActive(){

	}
	public void setActive(){

	}
	/**
	 * Each ms label is created on first request and the same instance is returned afterwards, so
	 * running jbInit again adds existing labels instead of creating new ones.
	 */
	protected JLabel getMsLabel() {
		if (msLabel == null) {
			msLabel = new JLabel();
			msLabel.setText("ms");
			msLabel.setBounds(201, 44, 54, 14);
		}
		return msLabel;
	}
	protected JLabel getMsLabel_1() {
		if (msLabel_1 == null) {
			msLabel_1 = new JLabel();
			msLabel_1.setText("ms");
			msLabel_1.setBounds(201, 74, 54, 14);
		}
		return msLabel_1;
	}
	protected JLabel getMsLabel_2() {
		if (msLabel_2 == null) {
			msLabel_2 = new JLabel();
			msLabel_2.setText("ms");
			msLabel_2.setBounds(201, 104, 54, 14);
		}
		return msLabel_2;
	}
	protected JLabel getMsLabel_3() {
		if (msLabel_3 == null) {
			msLabel_3 = new JLabel();
			msLabel_3.setText("ms");
			msLabel_3.setBounds(201, 134, 54, 14);
		}
		return msLabel_3;
	}
}
