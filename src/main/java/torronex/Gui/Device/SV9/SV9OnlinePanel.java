/*
 * Shows live SV9 measurements (three phase values, their sum, current and temperature) and lets
 * the user read them once or repeatedly. A read disables the panels through panel and starts an
 * SV9OnlineReader via BasicReader. The device then reports back through dataChanged, which refills
 * the fields from getSV9OnlineData and reactivates the panels. Cyclic mode runs a background
 * thread that calls read, polls readReady every 200 ms and then sleeps out the rest of the period.
 * readReady and readMode are shared between the Swing handlers, the listener callbacks and that
 * thread. initComponents must run before any read, since it registers the listener and builds the
 * layout.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9OnlineReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.SV9OnlineData;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class SV9OnlinePanel extends DeviceSubPanel implements DataChangeListener,
		ErrorListener, WriteListener, ReceiveListener,
		IDeviceAddressChange {
	private JLabel jLabel8_1;
	private MyTextField jTFSumPhase;
	private JLabel jLabel3_1;
	private JInfoPanel infoPanel;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SV9.Res");
	JPanel jPVersionNr = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JPanel jPanel4 = new JPanel();
	/**
	 * Set only by the MainPanel constructor, so the no-argument constructor leaves it null and
	 * init or read would then fail.
	 */
	SV9Device device = null;
	/**
	 * Cleared by read and set again by dataChanged or writeError, whatever the change type or
	 * error, which lets the cycle thread know the current read has finished.
	 */
	boolean readReady = false;
	ActionEvent event = null;
	/**
	 * True while cyclic reading is on; the cycle thread checks it at both of its loops, so
	 * clearing it ends the waiting loop and the outer loop.
	 */
	boolean readMode = false;
	/**
	 * The thread of the current cycle. An older cycle thread ends when it is no longer this one.
	 */
	Thread cycleThread = null;
	IDeviceAddressChange deviceAddressChangeListener = null;
	String serial = null;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFPhase1 = new MyTextField();
	MyTextField jTFPhase2 = new MyTextField();
	MyTextField jTFPhase3 = new MyTextField();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFCurrent = new MyTextField();
	JLabel jLabel5 = new JLabel();
	MyTextField jTFTemperature = new MyTextField();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JButton jBRead = new JButton();
	JLabel jLabel11 = new JLabel();
	MyTextField MyTextField1 = new MyTextField();
	JLabel jLabel12 = new JLabel();
	JToggleButton jTBStart = new JToggleButton();
	/**
	 * Cycle length in milliseconds, taken from the seconds field when Start is pressed, so editing
	 * the field later has no effect until the next start.
	 */
	long period = 0;

	/**
	 * Constructor for main item
	 */
	public SV9OnlinePanel() {
		try {
			// Builds the layout at once, with no device and no listener, so the panel can be shown
			// but not filled.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor for MainPanel
	 * 
	 * @param frame
	 * @param panel
	 * @param device
	 */
	public SV9OnlinePanel(MainFrame frame, BasicMainPanel panel,
			SV9Device device) {
		// Layout building is left to initComponents, which needs the device to already be stored.
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			// The listener is registered before the fields are filled, so any change reported
			// later also reaches dataChanged.
			device.addChangeListener(this);
			jbInit();
			// Fills the fields from whatever online data the device already holds.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		return "Online";
	}

	/**
	 * Initialize panel
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Absolute positioning is used throughout, so every component's bounds are set by hand.
		this.setLayout(null);
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(14, 13, 508, 139));
		jPVersionNr.setLayout(null);
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(14, 237, 505, 56));
		jLabel1.setText("1. Phase: ");
		jLabel1.setBounds(new Rectangle(10, 11, 71, 19));
		jLabel2.setText("2. Phase:");
		jLabel2.setBounds(new Rectangle(10, 41, 71, 19));
		jLabel3.setText("3. Phase:");
		jLabel3.setBounds(new Rectangle(10, 75, 71, 19));
		jTFPhase1.setEditable(false);
		jTFPhase1.setBounds(new Rectangle(94, 11, 98, 18));
		jTFPhase2.setEditable(false);
		jTFPhase2.setBounds(new Rectangle(94, 41, 98, 18));
		jTFPhase3.setEditable(false);
		jTFPhase3.setBounds(new Rectangle(94, 75, 98, 18));
		jLabel4.setText("Strom:");
		jLabel4.setBounds(new Rectangle(281, 13, 79, 17));
		jLabel5.setText("Temperatur:");
		jLabel5.setBounds(new Rectangle(281, 41, 79, 18));
		jTFCurrent.setEditable(false);
		jTFCurrent.setBounds(new Rectangle(375, 12, 98, 18));
		jTFTemperature.setEditable(false);
		jTFTemperature.setBounds(new Rectangle(375, 41, 98, 18));
		jLabel6.setText("A");
		jLabel6.setBounds(new Rectangle(196, 11, 40, 17));
		jLabel7.setText("A");
		jLabel7.setBounds(new Rectangle(195, 42, 45, 17));
		jLabel8.setText("A");
		jLabel8.setBounds(new Rectangle(196, 75, 41, 18));
		jLabel9.setText("mA");
		jLabel9.setBounds(new Rectangle(476, 13, 25, 17));
		jLabel10.setText("°C");
		jLabel10.setBounds(new Rectangle(475, 42, 29, 17));
		jBRead.setBounds(new Rectangle(12, 18, 123, 23));
		jBRead.setText("Lesen");
		jBRead.addActionListener(new SV9OnlinePanel_jBRead_actionAdapter(this));
		jLabel11.setText("Alle ");
		jLabel11.setBounds(new Rectangle(181, 18, 32, 23));
		// Initial cycle length in seconds; the Start handler falls back to this value when the
		// field cannot be parsed.
		MyTextField1.setText("5");
		MyTextField1.setBounds(new Rectangle(226, 18, 38, 23));
		jLabel12.setText("sec lesen");
		jLabel12.setBounds(new Rectangle(267, 18, 78, 23));
		jTBStart.setText("Start");
		jTBStart.setBounds(new Rectangle(358, 17, 119, 23));
		jTBStart
				.addActionListener(new SV9OnlinePanel_jTBStart_actionAdapter(this));
		this.add(jPVersionNr, null);
		this.add(jPanel4, null);
		jPVersionNr.add(jLabel1, null);
		jPVersionNr.add(jLabel2, null);
		jPVersionNr.add(jLabel3, null);
		jPVersionNr.add(jTFPhase1, null);
		jPVersionNr.add(jLabel6, null);
		jPVersionNr.add(jLabel7, null);
		jPVersionNr.add(jLabel8, null);
		jPVersionNr.add(jTFPhase2, null);
		jPVersionNr.add(jTFPhase3, null);
		jPVersionNr.add(jTFCurrent, null);
		jPVersionNr.add(jLabel4, null);
		jPVersionNr.add(jLabel5, null);
		jPVersionNr.add(jTFTemperature, null);
		jPVersionNr.add(jLabel9, null);
		jPVersionNr.add(jLabel10, null);
		// These lazy getters create the sum row once; init later calls getJTFSumPhase and updates
		// this same field.
		jPVersionNr.add(getJLabel3_1());
		jPVersionNr.add(getJTFSumPhase());
		jPVersionNr.add(getJLabel8_1());
		jPanel4.add(jBRead, null);
		jPanel4.add(jLabel11, null);
		jPanel4.add(MyTextField1, null);
		jPanel4.add(jLabel12, null);
		jPanel4.add(jTBStart, null);
		// The info panel shows the texts passed to write.
		this.add(getInfoPanel());
	}

	/**
	 * Init values
	 */
	@Override
	public void init() {
		// The text updates are wrapped in invalidate and validate so the layout is recomputed once
		// after all of them.
		this.invalidate();
		SV9OnlineData d = device.getSV9OnlineData();
		// If the device holds no online data yet, the fields keep their previous text.
		if (d != null) {
			jTFPhase1.setText(FOFormat.formatNumber(d.getPhase1(), 1));
			jTFPhase2.setText(FOFormat.formatNumber(d.getPhase2(), 1));
			jTFPhase3.setText(FOFormat.formatNumber(d.getPhase3(), 1));
			jTFCurrent.setText(FOFormat.formatNumber(d.getCurrent(), 1));
			// Temperature is appended as it is, while the other values go through
			// FOFormat.formatNumber with argument 1.
			jTFTemperature.setText(d.getTemperature() + "");
			getJTFSumPhase().setText(
					FOFormat.formatNumber(d.getSumPhase(), 1));
		}
		this.validate();
	}

	public void changeDeviceAddress(int address) {

	}

	@Override
	public void save() {
	}

	/**
	 * Remove listener
	 */
	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	@Override
	public void dataChanged(Object source, int type) {
		// Set for any change type, so any device notification ends the cycle thread's wait, not
		// only one carrying online data.
		readReady = true;
		// 35: online data received
		if (type == SV9Device.CHANGE_ONLINE) {
			init();
			panel.setActive();
		}
	}

	public void setDeviceAddressChangeListener(IDeviceAddressChange l) {
		this.deviceAddressChangeListener = l;
	}

	/**
	 * Handle error send from ReaderThread: activate panel
	 * 
	 * @param source
	 *            Object
	 * @param errorType
	 *            int
	 * @param text
	 *            String
	 */
	@Override
	public void writeError(Object source, int errorType, String text) {
		// The error text is not displayed here; the error only ends the current wait and
		// reactivates the panels, so cyclic reading continues with the next cycle.
		readReady = true;
		panel.setActive();
	}

	/**
	 * Handle response send from ReaderThread
	 * 
	 * @param source
	 *            Object
	 * @param text
	 *            String
	 */
	@Override
	public void write(Object source, String text) {
		// Texts coming from an IPortReader are left out of the info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	@Override
	public void receive(byte[] data) {
		try {
			// A null reply is handled as an error, so a waiting cycle is released; non-null data
			// is ignored, because results arrive through dataChanged.
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deactivate buttons and menues
	 */
	@Override
	public void setInActive() {
		jBRead.setEnabled(false);
		// During cyclic reading the toggle stays enabled, so the user can still stop the cycle
		// while a read is running.
		if (!readMode) {
			jTBStart.setEnabled(false);
		}
	}

	/**
	 * Activate buttons and menues
	 */
	@Override
	public void setActive() {
		// While cycling, the single-read button stays disabled so that manual reads do not overlap
		// cycle reads; otherwise the toggle is reset to an unselected Start state.
		jBRead.setEnabled(!readMode);
		if (!readMode) {
			jTBStart.setSelected(false);
			jTBStart.setText("Start");
		}
		jTBStart.setEnabled(true);
	}

	public void read() {
		panel.setInActive();
		this.readReady = false;
		// With a closed port no reader starts and readMode is cleared, so a running cycle leaves
		// its wait loop and then its outer loop.
		if (device.getPort().isClosed()) {
			this.readMode = false;
		} else {
			SV9OnlineReader reader = new SV9OnlineReader(device);
			// The reader reports back asynchronously to this panel, both as error listener and as
			// write listener.
			BasicReader.startReader(this, this, reader);
		}
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		read();
	}

	/**
	 * Start or stop cyclic reading
	 * 
	 * @param e
	 */
	public void jTBStart_actionPerformed(ActionEvent e) {
		// Deselecting only clears readMode; the running thread notices it at its next check, which
		// can be up to a full sleep later.
		if (!jTBStart.isSelected()) {
			jTBStart.setText("Start");
			readMode = false;
			setActive();
		} else {
			readMode = true;
			jTBStart.setText("Stop");
			try {
				// The field holds seconds, so for example "5" gives 5000 ms; text that is not a
				// number resets the field to 5 and the period to 5000.
				period = Long.parseLong(MyTextField1.getText()) * 1000;
			} catch (NumberFormatException e2) {
				period = 5000;
				MyTextField1.setText("5");
			}
			Thread t = new Thread() {
				public void run() {
					long t = 0;
					long dt = 0;
					// Pressing Stop and Start quickly replaces cycleThread, so an older thread
					// that wakes with readMode true again still exits here instead of reading in
					// parallel.
					while (readMode && cycleThread == this) {
						t = System.currentTimeMillis();
						read();
						// Waits for dataChanged or writeError to set readReady, checking every 200
						// ms; clearing readMode also ends the wait.
						while (!readReady && readMode) {
							try {
								sleep(200);
							} catch (InterruptedException e1) {
							}
						}
						dt = System.currentTimeMillis() - t;
						// The time taken by the read is subtracted, so reads start about once per
						// period; for example a 1200 ms read with a 5000 ms period sleeps 3800 ms,
						// and a read longer than the period leads to the next read at once.
						if (dt < period) {
							try {
								sleep(period - dt);
							} catch (InterruptedException e2) {
							}
						}
					}
				}
			};
			cycleThread = t;
			t.start();
		}
	}

	protected JInfoPanel getInfoPanel() {
		// Created on first use and then reused, so layout building and write share one instance.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(14, 326, 507, 86);
		}
		return infoPanel;
	}

	protected JLabel getJLabel3_1() {
		if (jLabel3_1 == null) {
			jLabel3_1 = new JLabel();
			jLabel3_1.setText("Summe:");
			jLabel3_1.setBounds(10, 110, 71, 19);
		}
		return jLabel3_1;
	}

	protected MyTextField getJTFSumPhase() {
		if (jTFSumPhase == null) {
			jTFSumPhase = new MyTextField();
			jTFSumPhase.setEditable(false);
			jTFSumPhase.setBounds(94, 110, 98, 18);
		}
		return jTFSumPhase;
	}

	protected JLabel getJLabel8_1() {
		if (jLabel8_1 == null) {
			jLabel8_1 = new JLabel();
			jLabel8_1.setText("A");
			jLabel8_1.setBounds(196, 110, 41, 18);
		}
		return jLabel8_1;
	}

}
