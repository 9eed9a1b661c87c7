/*
 * Edits four EDLDevice timeouts: start, data, max and update. Each value sits in an integer field
 * with an "ms" label. initComponents titles the border, lays out the fields, loads the current
 * values through init and registers for device changes. save copies the field values back to the
 * device. dataChanged reloads the fields after any change and sets isReceived.
 */
package torronex.Gui.Device.EDL;

import torronex.Device.EDL.EDLDevice;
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

public class EDLTimeOutPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener,
		WriteListener, ReceiveListener 
{

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EDL.Res");
	EDLDevice device = null;
	


	/**
	 * The no-argument constructor builds the layout only; device stays null and init is not
	 * called.
	 */
	public EDLTimeOutPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public EDLTimeOutPanel(MainFrame frame, BasicMainPanel panel, EDLDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The title is set before jbInit attaches the border to jPanel1. init must follow jbInit, and
	 * it needs a non-null device. The change listener is registered even if this block throws.
	 */
	public void initComponents() {
		try {

			titledBorder1.setTitle("Timeout Einstellungen");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		device.addChangeListener(this);	
	}

	public String getPanelName() {
		return "Timeout";
	}
	

	/**
	 * Absolute positions: the rows sit 30 px apart at y 41, 71, 101 and 131. Fields start at x
	 * 115, and each "ms" label sits at x 201, 3 px below its row.
	 */
	private void jbInit() throws Exception  {
		this.setLayout(null);
		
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

	/**
	 * Each getter result is narrowed with an int cast before display. The fields are rebuilt from
	 * the device each time, so unsaved edits are replaced.
	 */
	public void init() {
		jTFStartTimeOut.setValue((int)device.getStartTimeOut());
		jTFDataTimeOut.setValue((int)device.getDataTimeOut());
		jTFMaxTimeOut.setValue((int)device.getMaxTimeOut());
		jTFUpdateTimeOut.setValue((int)device.getUpdateTimeOut());
		validate();
	}
	
	/**
	 * Writes all four values in one pass; the device is not re-read here.
	 */
	public void save() {
		device.setStartTimeOut(jTFStartTimeOut.getInt());
		device.setDataTimeOut(jTFDataTimeOut.getInt());
		device.setMaxTimeOut(jTFMaxTimeOut.getInt());
		device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Reacts the same way to every change type: it marks data as received, reloads all fields and
	 * reactivates the main panel.
	 */
	public synchronized void dataChanged(Object source, int type) {
		isReceived = true;
		init();
		panel.setActive();
		
		invalidate();
		validate();
	}
	

	/**
	 * The error text is dropped; the only effect is reactivating the main panel.
	 */
	public void writeError(Object source, int type, String text) {
		panel.setActive();
	}

	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	/**
	 * Set to true by dataChanged and not reset in this class.
	 */
	public boolean isReceived = false;
	/**
	 * All four fields are constructed with the arguments 0 and 99999999.
	 */
	RTIntField jTFStartTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFDataTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFMaxTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFUpdateTimeOut = new RTIntField(0, 99999999);
	
	public void write(Object source, String text) {

	}

	/**
	 * Only null data has an effect: it is reported as "no data" through writeError, which
	 * reactivates the panel. Non-null data is ignored.
	 */
	public void receive(byte[] data) {
		try {
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setInActive() {
	}

	public void setActive() {

	}
	private JLabel msLabel;
	private JLabel msLabel_1;
	private JLabel msLabel_2;
	private JLabel msLabel_3;

	/**
	 * This method initializes msLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMsLabel() {
		if (msLabel == null) {
			msLabel = new JLabel();
			msLabel.setText("ms");
			// y 44 lines the label up with the start field at y 41; the other three labels follow
			// the same 3 px offset.
			msLabel.setBounds(201, 44, 54, 14);
		}
		return msLabel;
	}

	/**
	 * This method initializes msLabel_1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMsLabel_1() {
		if (msLabel_1 == null) {
			msLabel_1 = new JLabel();
			msLabel_1.setText("ms");
			msLabel_1.setBounds(201, 74, 54, 14);
		}
		return msLabel_1;
	}

	/**
	 * This method initializes msLabel_2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMsLabel_2() {
		if (msLabel_2 == null) {
			msLabel_2 = new JLabel();
			msLabel_2.setText("ms");
			msLabel_2.setBounds(201, 104, 54, 14);
		}
		return msLabel_2;
	}

	/**
	 * This method initializes msLabel_3	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	protected JLabel getMsLabel_3() {
		if (msLabel_3 == null) {
			msLabel_3 = new JLabel();
			msLabel_3.setText("ms");
			msLabel_3.setBounds(201, 134, 54, 14);
		}
		return msLabel_3;
	}
}
