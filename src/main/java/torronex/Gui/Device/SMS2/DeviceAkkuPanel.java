/*
 * Edits the battery settings of an SMS2 device: the battery voltage in mV, shown read-only, the
 * alarm delay and the alarm text. Read and write each run an SMSHandler when the device uses an
 * SMS connection. Otherwise they start a DeviceReader or DeviceWriter through BasicReader. During
 * a transfer the owning panel is set inactive. Results come back through dataChanged or
 * smsHandlerReady, which reload the fields from the device and reactivate the panel. Messages from
 * the transfer are written to an info panel below the buttons.
 */
package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.DeviceWriter;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMSHandler;
import torronex.Device.SMS2.SMSHandlerListener;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTCheckTextArea;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SwingStarter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeviceAkkuPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, SMSHandlerListener {
  private JLabel label;
	private JInfoPanel infoPanel;
	/**
	 * Localized labels and messages, loaded once for all instances.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SMS2.Res");
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	RTIntField jTFAkku = new RTIntField();
	MainFrame frame = null;
	SMS2Device device = null;
	JButton jBRead = new JButton();
	JButton jBWrite = new JButton();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel7 = new JLabel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	DeviceReader deviceReader = null;
	RTCheckTextArea jTAAlertNetText = new RTCheckTextArea(30);
	boolean channelOne = false;
	boolean channelTwo = false;
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	RTIntField jTFAlertDelay = new RTIntField();
	JLabel jLabel5 = new JLabel();

	/**
	 * Set from outside; when present, writing saves through it with saveAll instead of saving only
	 * this panel's fields.
	 */
	SMS2InputPanel sms2InputPanel = null;

	public DeviceAkkuPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public DeviceAkkuPanel(MainFrame frame, BasicMainPanel panel,
			SMS2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			// The change listener is registered before the layout is built; for the three listed
			// server types the hint label under the alarm text is then hidden.
			device.addChangeListener(this);
			jbInit();
			if (Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_STULZ_SERIAL || Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
			  this.getLabel().setVisible(false);
			}
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public String getPanelName() {
		return res.getString("akku");
	}

	/**
	 * Copies the device values into the three fields; it is called from dataChanged and from the
	 * thread that smsHandlerReady hands to SwingStarter.
	 */
	public synchronized void init() {
		this.invalidate();
		jTAAlertNetText.setText(device.getAlertNetText());
		jTFAkku.setText("" + device.getAkku());
		jTFAlertDelay.setText("" + device.getAlertDelayNet());
		validate();
	}

	/**
	 * Copies the field contents back into the device, which must happen before a write starts.
	 */
	public void save() {
		device.setAlertNetText(jTAAlertNetText.getText());
		device.setAkku(jTFAkku.getInt());
		device.setAlertDelayNet(jTFAlertDelay.getInt());
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	public void dataChanged(Object source, int type) {
		// A change of type 9999 from a DeviceReader that reports a modem error adds a disconnect
		// message; every change, this one included, then reloads the fields and reactivates the
		// panel.
		if (type == 9999 && source instanceof DeviceReader) {
			DeviceReader d = (DeviceReader) source;
			if (d.isModemError()) {
				write(d, res.getString("verbindung_wird_getrennt"));
			}
		}
		this.init();
		this.panel.setActive();
	}

	private void jbInit() throws Exception {
		// Null layout: all components use fixed pixel bounds, and the fields and labels inside
		// jPanel2 are placed relative to that panel.
		this.setLayout(null);

		jLabel1.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 12));
		jLabel1.setText(res.getString("akku"));
		jLabel1.setBounds(new Rectangle(72, 17, 112, 21));
		jTFAkku.setEditable(false);
		jTFAkku.setText("");
		jTFAkku.setBounds(new Rectangle(129, 63, 72, 22));
		jBRead.setBounds(new Rectangle(44, 284, 117, 26));
		jBRead.setText(res.getString("lesen"));
		jBRead
				.addActionListener(new DeviceAkkuPanel_jBRead_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(198, 284, 135, 26));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite
				.addActionListener(new DeviceAkkuPanel_jBWrite_actionAdapter(this));
		jLabel7.setText("mV");
		jLabel7.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel7.setBounds(new Rectangle(206, 63, 44, 22));
		this.setPreferredSize(new Dimension(668, 400));
		this.setMinimumSize(new Dimension(0, 0));
		jTAAlertNetText.setText("");
		jTAAlertNetText.setBounds(new Rectangle(11, 175, 324, 37));
		jTAAlertNetText.setBorder(BorderFactory.createLoweredBevelBorder());
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(22, 5, 347, 250));
		jLabel3.setText(res.getString("spannung"));
		jLabel3.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel3.setBounds(new Rectangle(9, 62, 89, 24));
		// The three listed server types get a different alarm text label than all other types.
		if (Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_STULZ_SERIAL || Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
			jLabel2.setText(res.getString("alarmtextakkustulz"));
		} else {
			jLabel2.setText(res.getString("alarmtextakku"));
		}
		jLabel2.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel2.setBounds(new Rectangle(9, 150, 326, 22));
		jLabel4.setText(res.getString("alarmverzoegerung"));
		jLabel4.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 12));
		jLabel4.setBounds(new Rectangle(9, 95, 112, 22));
		jTFAlertDelay.setText("");
		jTFAlertDelay.setBounds(new Rectangle(129, 95, 72, 22));
		jLabel5.setText("[0-255] min");
		jLabel5.setFont(new Font("Arial", Font.PLAIN, 12));
		jLabel5.setBounds(new Rectangle(206, 95, 70, 22));
		
		this.add(jBRead, null);
		this.add(jBWrite, null);
		this.add(jPanel2);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jLabel2);
		jPanel2.add(jLabel4, null);
		jPanel2.add(jLabel3, null);
		jPanel2.add(jTFAkku, null);
		jPanel2.add(jTFAlertDelay, null);
		jPanel2.add(jLabel5, null);
		jPanel2.add(jLabel7, null);
		jPanel2.add(jTAAlertNetText, null);
		jPanel2.add(getLabel());
		this.add(getInfoPanel());
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		// Uses the field directly, so jbInit must already have created the info panel.
		infoPanel.reset();
		if (device.isSMSConnection()) {
			device.setWriteListener(this);
			device.setErrorListener(this);
			// SMS connections run an SMSHandler with 3 and the flag false, where the write handler
			// passes true; other connections use a DeviceReader for index 0.
			SMSHandler smsHandler = new SMSHandler(this, device,
					3, false);
			smsHandler.start();
		} else {
			deviceReader = new DeviceReader(device, 0);
			BasicReader.startReader(this, this, deviceReader);
		}
		// The owning panel stays inactive until dataChanged, smsHandlerReady or writeError
		// reactivates it.
		panel.setInActive();
	}

	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		device.setWriteListener(this);
		device.setErrorListener(this);

		// Saving comes first so the device holds the edited values when the transfer starts.
		if(sms2InputPanel != null){
			this.sms2InputPanel.saveAll();
		}else{
			this.save();
		}

		if (device.isSMSConnection()) {
			device.setWriteListener(this);
			device.setErrorListener(this);
			SMSHandler smsHandler = new SMSHandler(this, device,
					3, true);
			smsHandler.start();
		} else {
			// Non-SMS writes get a DeviceWriter for the device and start it the same way as a
			// read.
			DeviceWriter d = DeviceWriter.getDeviceWriter(device);
			BasicReader.startReader(this, this, d);
		}
		panel.setInActive();
	}

	/**
	 * The field refresh and setHasRead(true) run in the thread given to SwingStarter, whatever the
	 * status, while the owning panel is reactivated at once.
	 */
	public void smsHandlerReady(boolean status) {
		Thread t = new Thread() {
			public void run() {
				init();
				device.setHasRead(true);
			}
		};
		SwingStarter.start(t);
		panel.setActive();
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	/**
	 * Write stays disabled until device.hasRead() is true; smsHandlerReady sets it after an SMS
	 * transfer.
	 */
	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(device.hasRead());
	}

	/**
	 * Shows the error and reactivates the panel so the buttons work again after a failed transfer.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		panel.setActive();
	}

	/**
	 * Text from an IPortReader source is dropped, so only messages from other sources reach the
	 * info panel.
	 */
	public void write(Object source, String text) {		
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(22, 325, 347, 100);
		}
		return infoPanel;
	}

	/**
	 * Hint label under the alarm text, built on first use; initComponents hides it for certain
	 * server types.
	 */
	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setFont(new Font("Arial", Font.PLAIN, 10));
			label.setText(res.getString("keine_umlaute"));
			label.setBounds(67, 218, 231, 16);
		}
		return label;
	}

	public SMS2InputPanel getSms2InputPanel() {
		return sms2InputPanel;
	}

	public void setSms2InputPanel(SMS2InputPanel sms2InputPanel) {
		this.sms2InputPanel = sms2InputPanel;
	}
}
