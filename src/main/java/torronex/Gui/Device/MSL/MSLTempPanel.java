/*
 * Shows eight temperature values from an MSL device, converted from raw integers to degrees, and
 * offers three actions. A one-off read starts an MSLTempReader. A start/stop toggle runs a
 * background thread that keeps starting readers and waits for each reply. An "Init Dallas" action
 * writes relay flags and, once the device reports the write, triggers a temperature read. State is
 * shared between the Swing thread, the poll thread and listener callbacks: isReceived, toRead,
 * tempReader and pollThread. Replies arrive through dataChanged and writeError, which re-enable
 * the main panel.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLTempReader;
import torronex.Device.MSL.Writer.MSLRelaisWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSLTempPanel extends DeviceSubPanel implements DataChangeListener,
		ErrorListener, WriteListener, ReceiveListener {
	private JInfoPanel infoPanel;
	MSLDevice device = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	MSLTempReader tempReader = null;
	MSLRelaisWriter eaBoxRelaisWriter = null;
	/**
	 * Static and shared by all instances; initComponents may replace it with the ResProEnergy
	 * bundle.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL.Res");
	/**
	 * Seconds per wait step in the poll loop, parsed from jTFSecond when polling starts.
	 */
	int pause = 1;
	/**
	 * Set when a relay write or poll cycle starts; a CHANGE_DATA_WRITE notification consumes it to
	 * start a temperature read.
	 */
	boolean toRead = false;

	public MSLTempPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MSLTempPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The bundle swap precedes jbInit so labels use the chosen bundle. jTFSecond is set to "2"
	 * after jbInit, because jbInit sets it to "0".
	 */
	public void initComponents() {
		if (Main.getType() == Main.COMSERVER_COFELY) {
			res = ResourceBundle
					.getBundle("res.Gui.Device.MSL.ResProEnergy");
		}

		try {
			initList();
			titledBorder1.setTitle(res.getString("werte") + " in °C");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			jTFSecond.setText("2");
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}

	/**
	 * Insertion order maps list index i to getTemperature()[i] in init.
	 */
	public void initList() {
		list.add(jTFValue1);
		list.add(jTFValue2);
		list.add(jTFValue3);
		list.add(jTFValue4);
		list.add(jTFValue5);
		list.add(jTFValue6);
		list.add(jTFValue7);
		list.add(jTFValue8);
	}

	public String getPanelName() {
		return res.getString("temperaturen");
	}

	/**
	 * jPanel1 uses a two-column GridBagLayout, with labels in column 0 and values in column 1 on
	 * rows 0 to 7. Everything else is placed absolutely.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(22, 25, 224, 278));
		jBRead.setBounds(new Rectangle(44, 41, 121, 24));
		jBRead.setText("Lesen");
		jBRead.addActionListener(new MSLTempPanel_jBRead_actionAdapter(this));
		jLabel1.setText("Alle ");
		jLabel1.setBounds(new Rectangle(44, 89, 32, 18));
		jTFSecond.setText("0");
		jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));
		jLabel2.setText("sec. lesen");
		jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
		jTStart.setText("Start");
		jTStart.setBounds(new Rectangle(44, 118, 121, 24));
		jTStart.addActionListener(new MSLTempPanel_jTStart_actionAdapter(this));
		jLNr1.setText(res.getString("nr1"));
		jLNr2.setText(res.getString("nr2"));
		jLNr3.setText(res.getString("nr3"));
		jLNr4.setText(res.getString("nr4"));
		jLNr5.setText(res.getString("nr5"));
		jLNr6.setText(res.getString("nr6"));
		jLNr7.setText(res.getString("nr7"));
		jLNr8.setText(res.getString("nr8"));
		jPanel2.setLayout(null);
		jBInitDallas.setBounds(new Rectangle(254, 237, 202, 25));
		jBInitDallas.setText("Init Dallas Sensoren");
		jBInitDallas
				.addActionListener(new MSLTempPanel_jBInitDallas_actionAdapter(
						this));
		jPanel2.setBounds(new Rectangle(256, 29, 189, 177));
		jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(11, 4, 0, 0), 17, 6));
		jPanel1.add(jLNr8, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 4, 24, 0), 20, 6));
		jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(11, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue5, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue6, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue7, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 7, 0, 10), 71, 1));
		jPanel1.add(jTFValue8, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 7, 24, 10), 71, 1));
		this.add(jBInitDallas, null);
		this.add(jPanel1, null);
		this.add(jPanel2, null);
		jPanel2.add(jTFSecond, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jTStart, null);
		jPanel2.add(jBRead, null);
		this.add(getInfoPanel(), null);
	}

	/**
	 * Raw values are cast to double before dividing, so halves survive. For example, raw 45 shows
	 * as 22.5. In the COFELY variant, entries 6 and 7 (i > 5) are divided by 20 instead, so raw
	 * 450 shows as 22.5.
	 */
	public void init() {
		int i = 0;
		for (MyTextField t : list) {
			if (Main.getType() == Main.COMSERVER_COFELY && i > 5)
				t.setText("" + ((double) device.getTemperature()[i]) / 20);
			else
				t.setText("" + ((double) device.getTemperature()[i]) / 2);
			i++;
		}
		validate();
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Only data-write and temperature notifications are handled. After a data write, the callback
	 * thread sleeps 2000 ms and then starts a read if toRead is set, clearing the flag. Both cases
	 * then mark the reply received, refresh the fields and re-enable the main panel.
	 */
	public synchronized void dataChanged(Object source, int type) {
		if (type == MSLDevice.CHANGE_DATA_WRITE || type == MSLDevice.CHANGE_TEMP) {
			if (type == MSLDevice.CHANGE_DATA_WRITE) {
				try {
					Thread.currentThread().sleep(2000);
				} catch (InterruptedException i) {
				}
				if (toRead) {
					readTemp();
					toRead = false;
				}
			}
			isReceived = true;
			init();
			panel.setActive();
		}
	}

	/**
	 * Setting isReceived also ends the poll thread's wait loop, so an error counts as a reply.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		isReceived = true;
		panel.setActive();
	}

	int toogle = 0;
	/**
	 * Identity of the current poll thread; a running loop exits once this no longer refers to
	 * itself, so starting a new poll retires the old one.
	 */
	volatile Thread pollThread = null;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	JLabel jLabel1 = new JLabel();
	MyTextField jTFSecond = new MyTextField();
	JLabel jLabel2 = new JLabel();
	JToggleButton jTStart = new JToggleButton();
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	JLabel jLNr5 = new JLabel();
	JLabel jLNr6 = new JLabel();
	JLabel jLNr7 = new JLabel();
	JLabel jLNr8 = new JLabel();
	MyTextField jTFValue1 = new MyTextField();
	MyTextField jTFValue2 = new MyTextField();
	MyTextField jTFValue3 = new MyTextField();
	MyTextField jTFValue4 = new MyTextField();
	MyTextField jTFValue5 = new MyTextField();
	MyTextField jTFValue6 = new MyTextField();
	MyTextField jTFValue7 = new MyTextField();
	MyTextField jTFValue8 = new MyTextField();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Volatile because listener callbacks write it and the poll thread reads it.
	 */
	public volatile boolean isReceived = false;
	JButton jBInitDallas = new JButton();

	public void write(Object source, String text) {
		if (!(source instanceof IPortReader))
			infoPanel.write(text);
	}

	public void receive(byte[] data) {
		try {
			if (data == null)
				writeError(this, 0, "no data");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBInitDallas.setEnabled(false);
		jBRead.setEnabled(false);
		jTStart.setEnabled(false);
	}

	public void setActive() {
		jBInitDallas.setEnabled(true);
		jBRead.setEnabled(true);
		jTStart.setEnabled(true);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		readTemp();
	}

	/**
	 * Builds a new reader per call and disables the main panel until dataChanged or writeError
	 * re-enables it.
	 */
	protected void readTemp() {
		tempReader = new MSLTempReader(device);
		BasicReader.startReader(this, this, tempReader);
		panel.setInActive();
	}

	/**
	 * Non-numeric interval text throws NumberFormatException before any thread starts.
	 */
	public void jTStart_actionPerformed(ActionEvent e) {
		if (jTStart.isSelected()) {
			jTStart.setText("Stop");
			pause = Integer.parseInt(jTFSecond.getText());
			Thread t = new Thread() {
				public void run() {
					// Runs until the toggle is deselected or a newer poll thread replaces this
					// one.
					while (jTStart.isSelected() && pollThread == this) {
						// Stops the previous reader before replacing it, so only one reader is
						// active per cycle.
						if (tempReader != null)
							tempReader.stopIt();
						toRead = true;
						tempReader = new MSLTempReader(device);
						// Reset before the reader starts, so a quick reply still ends the wait
						// below.
						isReceived = false;
						BasicReader
								.startReader(MSLTempPanel.this,
										MSLTempPanel.this, tempReader);
						// Waits in steps of pause seconds until a reply or stop. With pause 2 and
						// a reply after 3 s, two sleeps pass, so the next read starts after about
						// 4 s. With pause 0 the loop rechecks without delay.
						do {
							try {
								sleep(1000L * pause);
							} catch (InterruptedException ie) {
							}
						} while (!isReceived && jTStart.isSelected());
					}
				}
			};
			pollThread = t;
			t.start();
		} else {
			jTStart.setText("Start");
		}
	}

	/**
	 * Turns relay 0 on and leaves the other seven off, then writes to device address 1. toRead
	 * makes the write confirmation trigger a temperature read.
	 */
	public void jBInitDallas_actionPerformed(ActionEvent e) {
		toRead = true;
		boolean[] r = new boolean[8];
		r[0] = true;
		r[1] = false;
		device.setRelaisFlags(r);

		writeRelais(1);
	}

	/**
	 * The address is narrowed to a char for the writer; the info panel is cleared and the main
	 * panel stays disabled until a reply or error.
	 */
	protected void writeRelais(int deviceAdress) {
		toRead = true;
		infoPanel.reset();
		eaBoxRelaisWriter = new MSLRelaisWriter(device, (char) deviceAdress);
		BasicReader.startReader(this, this, eaBoxRelaisWriter);
		panel.setInActive();
	}

	/**
	 * Created once; jbInit calls this, so infoPanel exists before any handler uses it.
	 */
	protected JInfoPanel getInfoPanel() {
		if (this.infoPanel == null) {
			this.infoPanel = JInfoPanel.create();
			this.infoPanel.setBounds(22, 314, 434, 61);
		}

		return this.infoPanel;
	}
}
