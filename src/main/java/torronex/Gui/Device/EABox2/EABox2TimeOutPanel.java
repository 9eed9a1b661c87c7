/*
 * Shows and edits four device timeouts for an EABox2 device (start, data, max and update), each in
 * milliseconds within 0..99999999. The device constructor only stores the device, so
 * initComponents must be called next: it builds the fixed-position form, fills the fields from the
 * device through init and then registers the panel as a change listener. After that, every
 * dataChanged call reloads all four fields from the device. save copies the field values back into
 * the device, and removeListener undoes the registration.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.EABox2.EABox2Device;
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

public class EABox2TimeOutPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JLabel msLabel_3;
	private JLabel msLabel_2;
	private JLabel msLabel_1;
	private JLabel msLabel;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.EABox.Res");
	EABox2Device device = null;

	/**
	 * The layout is built at once, but device stays null, so init, save or initComponents on such
	 * an instance would throw a NullPointerException.
	 */
	public EABox2TimeOutPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is laid out here; the caller has to call initComponents before the panel is shown.
	 */
	public EABox2TimeOutPanel(MainFrame frame, BasicMainPanel panel,
			EABox2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The fields are filled only after jbInit has placed them. The change listener is registered
	 * outside the try, so it is added even when layout or loading throws.
	 */
	public void initComponents() {
		try {
			titledBorder1.setTitle("Timeout Einstellungen");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return "Timeout";
	}

	/**
	 * Absolute positions: labels sit at x=12, fields at x=115 and the "ms" labels at x=201. Rows
	 * are 30 px apart from y=41 (41, 71, 101, 131), and each "ms" label sits 3 px lower than its
	 * row.
	 */
	private void jbInit() throws Exception {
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
	 * Each device value is cast to int before it goes into its field. validate then re-lays out
	 * the form after the update.
	 */
	public void init() {
		jTFStartTimeOut.setValue((int) device.getStartTimeOut());
		jTFDataTimeOut.setValue((int) device.getDataTimeOut());
		jTFMaxTimeOut.setValue((int) device.getMaxTimeOut());
		jTFUpdateTimeOut.setValue((int) device.getUpdateTimeOut());
		validate();
	}

	/**
	 * Writes the fields back in the same order that init reads them.
	 */
	public void save() {
		device.setStartTimeOut(jTFStartTimeOut.getInt());
		device.setDataTimeOut(jTFDataTimeOut.getInt());
		device.setMaxTimeOut(jTFMaxTimeOut.getInt());
		device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
	}

	/**
	 * Guards against the null device left by the no-argument constructor.
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Synchronized so that overlapping notifications reload the fields one at a time. invalidate
	 * followed by validate forces a fresh layout of the refreshed fields.
	 */
	public synchronized void dataChanged(Object source, int type) {
		isReceived = true;
		init();
		setActive();
		this.invalidate();
		this.validate();
	}

	/**
	 * The error text is ignored; only setActive is called, and it has no body in this class.
	 */
	public void writeError(Object source, int type, String text) {
		setActive();
	}

	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	/**
	 * Set to true on the first device change notification and never reset in this class.
	 */
	public boolean isReceived = false;
	/**
	 * Each field accepts whole numbers from 0 to 99999999 milliseconds.
	 */
	RTIntField jTFStartTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFDataTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFMaxTimeOut = new RTIntField(0, 99999999);
	RTIntField jTFUpdateTimeOut = new RTIntField(0, 99999999);

	@Override
	public void write(Object source, String text) {
	}

	/**
	 * Only a null array has an effect: it is reported through writeError. Non-null data is
	 * ignored.
	 */
	@Override
	public void receive(byte[] b) {
		try {
			if (b == null) {
				writeError(this, 0, "no data");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setInActive() {
	}

	@Override
	public void setActive() {
	}

	/**
	 * Created on first call and reused afterwards, so jbInit adds the same label instance each
	 * time.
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
