/*
 * Runs a relay test on an EABox2 device and shows the outcome per relay in the twelve name fields.
 * Pressing the toggle button resets the device's analog input types, meter counts and relay
 * states, writes them, and reads the relay configuration. After that the relays are switched on
 * one at a time, with the meter counts read back after each switch. Each step is started from
 * dataChanged, when the device reports that the previous writer or reader has finished; a
 * short-lived thread sleeps 100 ms and then issues the next write or read. The fields
 * currentRelais, checkCount, count, maxRelais and isStartet carry the state between steps, and the
 * toggle button's selection is checked before each step so the user can stop the chain.
 */
package torronex.Gui.Device.EABox2;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2MeterCountReader;
import torronex.Device.EABox2.Reader.EABox2RelaisKonfigReader;
import torronex.Device.EABox2.RelaisValue;
import torronex.Device.EABox2.Writer.EABox2AnalogInputWriter;
import torronex.Device.EABox2.Writer.EABox2MeterCountWriter;
import torronex.Device.EABox2.Writer.EABox2RelaisOnOffWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Acts as its own data-change, error, write and ready listener, so every BasicReader batch started
 * here reports back to this same instance.
 */
public class EABox2TestRelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {
	private JInfoPanel infoPanel;

	/**
	 * Selected while a test runs; deselecting it, by the user or by stopTest, makes isCheckReady
	 * true and ends the chain at its next step.
	 */
	private JToggleButton bStartTest;
	private JPanel panel_1;
	private JPanel panel;
	/**
	 * Static bundle loaded once per class; the texts below are still set as literals, not taken
	 * from it.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox2.Res");

	MainFrame frame = null;

	EABox2Device device = null;

	EABox2LPPanel eaBox2LPPanel = null;

	private JLabel lb_1;
	private JLabel lb_2;
	private JLabel lb_3;
	private JLabel lb_4;
	private JLabel lb_5;
	private JLabel lb_6;
	private JLabel lb_7;
	private JLabel lb_8;
	private JLabel lb_9;
	private JLabel lb_10;
	private JLabel lb_11;
	private JLabel lb_12;
	/**
	 * Filled by initList in row order, so index i in labelList, nameList, onList and offList all
	 * refer to relay row i + 1.
	 */
	ArrayList<JLabel> labelList = new ArrayList();
	private MyTextField jTFName1;
	private MyTextField jTFName2;
	private MyTextField jTFName3;
	private MyTextField jTFName4;
	private MyTextField jTFName5;
	private MyTextField jTFName6;
	private MyTextField jTFName7;
	private MyTextField jTFName8;
	private MyTextField jTFName9;
	private MyTextField jTFName10;
	private MyTextField jTFName11;
	private MyTextField jTFName12;
	/**
	 * The name fields double as result displays: during a test each receives "<meter count> von
	 * <pass>".
	 */
	ArrayList<MyTextField> nameList = new ArrayList();
	private JRadioButton rBOn1;
	private JRadioButton rBOn2;
	private JRadioButton rBOn3;
	private JRadioButton rBOn4;
	private JRadioButton rBOn5;
	private JRadioButton rBOn6;
	private JRadioButton rBOn7;
	private JRadioButton rBOn8;
	private JRadioButton rBOn9;
	private JRadioButton rBOn10;
	private JRadioButton rBOn11;
	private JRadioButton rBOn12;
	ArrayList<JRadioButton> onList = new ArrayList();
	private JRadioButton rBOff1;
	private JRadioButton rBOff2;
	private JRadioButton rBOff3;
	private JRadioButton rBOff4;
	private JRadioButton rBOff5;
	private JRadioButton rBOff6;
	private JRadioButton rBOff7;
	private JRadioButton rBOff8;
	private JRadioButton rBOff9;
	private JRadioButton rBOff10;
	private JRadioButton rBOff11;
	private JRadioButton rBOff12;
	ArrayList<JRadioButton> offList = new ArrayList();
	/**
	 * One group per row makes the On and Off buttons of that row mutually exclusive.
	 */
	ButtonGroup relais1 = new ButtonGroup();
	ButtonGroup relais2 = new ButtonGroup();
	ButtonGroup relais3 = new ButtonGroup();
	ButtonGroup relais4 = new ButtonGroup();
	ButtonGroup relais5 = new ButtonGroup();
	ButtonGroup relais6 = new ButtonGroup();
	ButtonGroup relais7 = new ButtonGroup();
	ButtonGroup relais8 = new ButtonGroup();
	ButtonGroup relais9 = new ButtonGroup();
	ButtonGroup relais10 = new ButtonGroup();
	ButtonGroup relais11 = new ButtonGroup();
	ButtonGroup relais12 = new ButtonGroup();
	ButtonGroup konfig = new ButtonGroup();

	boolean[] namesChanged = new boolean[3];

	boolean onOffChanged = false;

	boolean konfigChanged = false;
	boolean konfigReaded = false;
	/**
	 * Counters for batched reads and writes; none of the methods shown here reads or changes them.
	 */
	int countNamesReader = 0;
	int countWriter = 0;
	int toWriteSize = 0;
	boolean rwActive = false;

	/**
	 * Builds only the layout; initList and init are not called here, so the lists stay empty and
	 * device is null.
	 */
	public EABox2TestRelaisPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the device but builds no components; initComponents must run before the panel is
	 * used.
	 */
	public EABox2TestRelaisPanel(MainFrame frame, BasicMainPanel panel, EABox2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents() {
		try {
			// Order matters: initList reads the fields that jbInit creates, and init indexes the
			// lists that initList fills.
			jbInit();
			initList();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return "Test Relais";
	}

	/**
	 * Copies the device's stored relay states into the radio buttons, so it can be called again
	 * after each notice to refresh the view.
	 */
	public void init() {
		invalidate();

		RelaisValue r = device.getRelaisValue();
		// Four relays per unit reported by getRelaisPresent(); the lists hold twelve entries, so
		// this relies on at most 3 units, for example 2 units gives rows 0 to 7.
		for (int i = 0; i < r.getRelaisPresent() * 4; i++) {
			// Off is set explicitly as well as On so the row shows the device value even if a
			// button had already been selected.
			offList.get(i).setSelected(!r.getOnOff()[i]);
			onList.get(i).setSelected(r.getOnOff()[i]);
		}
		validate();
	}

	public void initList() {
		labelList.add(lb_1);
		labelList.add(lb_2);
		labelList.add(lb_3);
		labelList.add(lb_4);
		labelList.add(lb_5);
		labelList.add(lb_6);
		labelList.add(lb_7);
		labelList.add(lb_8);
		labelList.add(lb_9);
		labelList.add(lb_10);
		labelList.add(lb_11);
		labelList.add(lb_12);

		nameList.add(jTFName1);
		nameList.add(jTFName2);
		nameList.add(jTFName3);
		nameList.add(jTFName4);
		nameList.add(jTFName5);
		nameList.add(jTFName6);
		nameList.add(jTFName7);
		nameList.add(jTFName8);
		nameList.add(jTFName9);
		nameList.add(jTFName10);
		nameList.add(jTFName11);
		nameList.add(jTFName12);

		onList.add(rBOn1);
		onList.add(rBOn2);
		onList.add(rBOn3);
		onList.add(rBOn4);
		onList.add(rBOn5);
		onList.add(rBOn6);
		onList.add(rBOn7);
		onList.add(rBOn8);
		onList.add(rBOn9);
		onList.add(rBOn10);
		onList.add(rBOn11);
		onList.add(rBOn12);

		offList.add(rBOff1);
		offList.add(rBOff2);
		offList.add(rBOff3);
		offList.add(rBOff4);
		offList.add(rBOff5);
		offList.add(rBOff6);
		offList.add(rBOff7);
		offList.add(rBOff8);
		offList.add(rBOff9);
		offList.add(rBOff10);
		offList.add(rBOff11);
		offList.add(rBOff12);

		relais1.add(rBOn1);
		relais1.add(rBOff1);
		relais2.add(rBOn2);
		relais2.add(rBOff2);
		relais3.add(rBOn3);
		relais3.add(rBOff3);
		relais4.add(rBOn4);
		relais4.add(rBOff4);
		relais5.add(rBOn5);
		relais5.add(rBOff5);
		relais6.add(rBOn6);
		relais6.add(rBOff6);
		relais7.add(rBOn7);
		relais7.add(rBOff7);
		relais8.add(rBOn8);
		relais8.add(rBOff8);
		relais9.add(rBOn9);
		relais9.add(rBOff9);
		relais10.add(rBOn10);
		relais10.add(rBOff10);
		relais11.add(rBOn11);
		relais11.add(rBOff11);
		relais12.add(rBOn12);
		relais12.add(rBOff12);
	}

	public void save() {
	}

	/**
	 * Same unregistration as panelLostFocus, guarded for the case where the no-argument
	 * constructor left device null.
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener((DataChangeListener) this);
		}
	}

	/**
	 * Absolute layout: row n sits at y = 33 + 29 × (n − 1), so row 1 is at 33 and row 12 at 352;
	 * names are at x 35, On at x 180, Off at x 245.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 552));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		this.add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		panel_1.setLayout(null);
		this.add(panel_1, BorderLayout.CENTER);

		JPanel panel_2 = new JPanel();
		panel_2.setBounds(10, 11, 326, 376);
		panel_1.add(panel_2);
		panel_2.setLayout(null);

		JLabel lblStatus = new JLabel();
		lblStatus.setBounds(35, 11, 66, 16);
		panel_2.add(lblStatus);
		lblStatus.setText("Status");

		lb_1 = new JLabel();
		lb_1.setBounds(10, 33, 19, 23);
		panel_2.add(lb_1);
		lb_1.setText("1.");

		jTFName1 = new MyTextField();
		jTFName1.setBounds(35, 33, 113, 23);
		panel_2.add(jTFName1);

		lb_2 = new JLabel();
		lb_2.setBounds(10, 62, 19, 23);
		panel_2.add(lb_2);
		lb_2.setText("2.");

		jTFName2 = new MyTextField();
		jTFName2.setBounds(35, 62, 113, 23);
		panel_2.add(jTFName2);

		lb_3 = new JLabel();
		lb_3.setBounds(10, 91, 19, 23);
		panel_2.add(lb_3);
		lb_3.setText("3.");

		jTFName3 = new MyTextField();
		jTFName3.setBounds(35, 91, 113, 23);
		panel_2.add(jTFName3);

		lb_4 = new JLabel();
		lb_4.setBounds(10, 120, 19, 23);
		panel_2.add(lb_4);
		lb_4.setText("4.");

		jTFName4 = new MyTextField();
		jTFName4.setBounds(35, 120, 113, 23);
		panel_2.add(jTFName4);

		lb_5 = new JLabel();
		lb_5.setBounds(10, 149, 19, 23);
		panel_2.add(lb_5);
		lb_5.setText("5.");

		jTFName5 = new MyTextField();
		jTFName5.setBounds(35, 149, 113, 23);
		panel_2.add(jTFName5);

		lb_6 = new JLabel();
		lb_6.setBounds(10, 178, 19, 23);
		panel_2.add(lb_6);
		lb_6.setText("6.");

		jTFName6 = new MyTextField();
		jTFName6.setBounds(35, 178, 113, 23);
		panel_2.add(jTFName6);

		lb_7 = new JLabel();
		lb_7.setBounds(10, 207, 19, 23);
		panel_2.add(lb_7);
		lb_7.setText("7.");

		jTFName7 = new MyTextField();
		jTFName7.setBounds(35, 207, 113, 23);
		panel_2.add(jTFName7);

		lb_8 = new JLabel();
		lb_8.setBounds(10, 236, 19, 23);
		panel_2.add(lb_8);
		lb_8.setText("8.");

		jTFName8 = new MyTextField();
		jTFName8.setBounds(35, 236, 113, 23);
		panel_2.add(jTFName8);

		lb_9 = new JLabel();
		lb_9.setBounds(10, 265, 19, 23);
		panel_2.add(lb_9);
		lb_9.setText("9.");

		jTFName9 = new MyTextField();
		jTFName9.setBounds(35, 265, 113, 23);
		panel_2.add(jTFName9);

		lb_10 = new JLabel();
		lb_10.setBounds(10, 294, 19, 23);
		panel_2.add(lb_10);
		lb_10.setText("10.");

		jTFName10 = new MyTextField();
		jTFName10.setBounds(35, 294, 113, 23);
		panel_2.add(jTFName10);

		lb_11 = new JLabel();
		lb_11.setBounds(10, 323, 19, 23);
		panel_2.add(lb_11);
		lb_11.setText("11.");

		jTFName11 = new MyTextField();
		jTFName11.setBounds(35, 323, 113, 23);
		panel_2.add(jTFName11);

		lb_12 = new JLabel();
		lb_12.setBounds(10, 352, 19, 23);
		panel_2.add(lb_12);
		lb_12.setText("12.");

		jTFName12 = new MyTextField();
		jTFName12.setBounds(35, 352, 113, 23);
		panel_2.add(jTFName12);

		rBOn1 = new JRadioButton("An");
		rBOn1.setBounds(180, 33, 63, 23);
		panel_2.add(rBOn1);

		rBOff1 = new JRadioButton("Aus");
		rBOff1.setBounds(245, 33, 63, 23);
		panel_2.add(rBOff1);

		rBOn2 = new JRadioButton("An");
		rBOn2.setBounds(180, 62, 63, 23);
		panel_2.add(rBOn2);

		rBOff2 = new JRadioButton("Aus");
		rBOff2.setBounds(245, 62, 63, 23);
		panel_2.add(rBOff2);

		rBOn3 = new JRadioButton("An");
		rBOn3.setBounds(180, 91, 63, 23);
		panel_2.add(rBOn3);

		rBOff3 = new JRadioButton("Aus");
		rBOff3.setBounds(245, 91, 63, 23);
		panel_2.add(rBOff3);

		rBOn4 = new JRadioButton("An");
		rBOn4.setBounds(180, 120, 63, 23);
		panel_2.add(rBOn4);

		rBOff4 = new JRadioButton("Aus");
		rBOff4.setBounds(245, 120, 63, 23);
		panel_2.add(rBOff4);

		rBOn5 = new JRadioButton("An");
		rBOn5.setBounds(180, 149, 63, 23);
		panel_2.add(rBOn5);

		rBOff5 = new JRadioButton("Aus");
		rBOff5.setBounds(245, 149, 63, 23);
		panel_2.add(rBOff5);

		rBOn6 = new JRadioButton("An");
		rBOn6.setBounds(180, 178, 63, 23);
		panel_2.add(rBOn6);

		rBOff6 = new JRadioButton("Aus");
		rBOff6.setBounds(245, 178, 63, 23);
		panel_2.add(rBOff6);

		rBOn7 = new JRadioButton("An");
		rBOn7.setBounds(180, 207, 63, 23);
		panel_2.add(rBOn7);

		rBOff7 = new JRadioButton("Aus");
		rBOff7.setBounds(245, 207, 63, 23);
		panel_2.add(rBOff7);

		rBOn8 = new JRadioButton("An");
		rBOn8.setBounds(180, 236, 63, 23);
		panel_2.add(rBOn8);

		rBOff8 = new JRadioButton("Aus");
		rBOff8.setBounds(245, 236, 63, 23);
		panel_2.add(rBOff8);

		rBOn9 = new JRadioButton("An");
		rBOn9.setBounds(180, 265, 63, 23);
		panel_2.add(rBOn9);

		rBOff9 = new JRadioButton("Aus");
		rBOff9.setBounds(245, 265, 63, 23);
		panel_2.add(rBOff9);

		rBOn10 = new JRadioButton("An");
		rBOn10.setBounds(180, 294, 63, 23);
		panel_2.add(rBOn10);

		rBOff10 = new JRadioButton("Aus");
		rBOff10.setBounds(245, 294, 63, 23);
		panel_2.add(rBOff10);

		rBOn11 = new JRadioButton("An");
		rBOn11.setBounds(180, 323, 63, 23);
		panel_2.add(rBOn11);

		rBOff11 = new JRadioButton("Aus");
		rBOff11.setBounds(245, 323, 63, 23);
		panel_2.add(rBOff11);

		rBOn12 = new JRadioButton("An");
		rBOn12.setBounds(180, 352, 63, 23);
		panel_2.add(rBOn12);

		rBOff12 = new JRadioButton("Aus");
		rBOff12.setBounds(245, 352, 63, 23);
		panel_2.add(rBOff12);

		JPanel panel_4 = new JPanel();
		panel_4.setBounds(346, 23, 285, 116);
		panel_1.add(panel_4);
		panel_4.setLayout(null);

		bStartTest = new JToggleButton();
		bStartTest.setBounds(20, 61, 169, 23);
		panel_4.add(bStartTest);
		// The listener inspects the selection after the click, so a press starts a test and a
		// second press only deselects and stops it.
		bStartTest.addActionListener(new LesenButtonActionListenerA());
		bStartTest.setText("Test starten");
		// These getters create their components lazily, so calling them here places them on
		// panel_4 on first use.
		panel_4.add(getLblNewLabel());
		panel_4.add(getRtCount());
	}

	public void setInActive() {
	}

	public void setActive() {
	}

	/**
	 * Stays false during the setup batch so that its configuration and on/off notices do not start
	 * stepping early; it turns true only when the meter count writer finishes.
	 */
	boolean isStartet = false;

	/**
	 * Setup batch for a test run. It sets every analog input type to 8, zeroes every meter count,
	 * switches the known relays off, and queues four jobs in order: analog input writer, relay
	 * on/off writer, relay configuration reader and meter count writer.
	 */
	public void readDataKonfig() {
		isStartet = false;
		ArrayList<BasicReader> list = new ArrayList();

		for (int i = 0; i < device.getAnalogValue().getType().length; i++) {
			device.getAnalogValue().setType(i, 8);
		}
		EABox2AnalogInputWriter eaBox2AnalogInputWriter = new EABox2AnalogInputWriter(device);
		list.add(eaBox2AnalogInputWriter);

		for (int i = 0; i < device.getMeterCount().length(); i++) {
			device.getMeterCount().setValue(i, 0L);
		}

		// maxRelais comes from the last configuration notice; before any has arrived it is 0, so
		// this loop then clears nothing.
		for (int i = 0; i < this.maxRelais; i++) {
			device.getRelaisValue().setOnOff(i, false);
		}
		EABox2RelaisOnOffWriter eaBox2RelaisOnOffWriter = new EABox2RelaisOnOffWriter(device);
		list.add(eaBox2RelaisOnOffWriter);

		// Its notice updates maxRelais in dataChanged before the meter count writer's completion
		// starts the first step.
		EABox2RelaisKonfigReader eaBox2RelaisKonfigReader = new EABox2RelaisKonfigReader(device);
		list.add(eaBox2RelaisKonfigReader);

		EABox2MeterCountWriter eaBox2MeterCountWriter = new EABox2MeterCountWriter(device);
		list.add(eaBox2MeterCountWriter);

		// The panel is passed three times as the listener roles the reader expects, so progress
		// and errors come back through write, writeError and dataChanged.
		BasicReader.startReader(this, this, this, list);

		setInActive();
	}

	/**
	 * One step's read: fetches the meter counts, and the resulting notice in dataChanged records
	 * the count for the current relay.
	 */
	public void readDataOnOff() {
		ArrayList<BasicReader> list = new ArrayList();

		EABox2MeterCountReader eaBox2MeterCountReader = new EABox2MeterCountReader(device);

		list.add(eaBox2MeterCountReader);

		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	/**
	 * Sends the relay pattern prepared by writeNext; the writer is allowed three tries before
	 * giving up.
	 */
	public void writeData() {
		ArrayList<BasicReader> list = new ArrayList();

		EABox2RelaisOnOffWriter eaBox2RelaisOnOffWriter = new EABox2RelaisOnOffWriter(device);

		list.add(eaBox2RelaisOnOffWriter);

		eaBox2RelaisOnOffWriter.setTryCount(3);
		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	/**
	 * Failures only call setActive, which does nothing here, so a failed step does not advance or
	 * stop the chain by itself.
	 */
	public void writeError(Object source, int type, String text) {
		setActive();
	}

	/**
	 * Messages from IPortReader sources are dropped, keeping raw port traffic out of the info
	 * panel; everything else is appended there.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			try {
				infoPanel.write(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class LesenButtonActionListenerA implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (bStartTest.isSelected()) {
				startTest();
			} else {
				stopTest();
			}
		}
	}

	public void isReady(Object object) {

	}

	public EABox2LPPanel getEABox2LPPanel() {
		return eaBox2LPPanel;
	}

	public void setEABox2LPPanel(EABox2LPPanel eaBox2LPPanel) {
		this.eaBox2LPPanel = eaBox2LPPanel;
	}

	/**
	 * Prints every notice to the debug output; it has the same signature as dataChanged but is not
	 * that method.
	 */
	public synchronized void dataChangedx(Object source, int type) {
		Debug.println("source:" + source + " " + type);
	}

	/**
	 * Synchronized so notices are handled one at a time; the work of each step runs in a new
	 * thread so this method returns before the 100 ms pause.
	 */
	public synchronized void dataChanged(Object source, int type) {
		if (type == 9999) {
			this.write(source, "\r\nERROR");
		} else if (type == 519) {
			// relay configuration received: number of relays is known now
			maxRelais = device.getRelaisValue().getRelaisPresent() * 4;
			init();
			if (isStartet) {
				Thread t = new Thread() {
					public void run() {

						// During a running test a configuration notice continues with the current
						// relay without advancing currentRelais.
						if (!isCheckReady() && currentRelais < maxRelais) {
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeNext();
						}
					}
				};
				t.start();
			}
		} else if (type == 99999 && source instanceof EABox2MeterCountWriter) {
			// Completion of the meter count writer ends the setup batch: isStartet is raised and
			// the first relay is switched on after 100 ms.
			Thread t = new Thread() {
				public void run() {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					writeNext();

				}
			};
			isStartet = true;
			t.start();
		} else if (type == 99999 && source instanceof EABox2RelaisOnOffWriter) {
			// Each finished relay write during a test is followed by a meter count read, which in
			// turn produces the notice that advances the test.
			if (isStartet) {
				Thread t = new Thread() {
					public void run() {
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						readDataOnOff();

					}
				};
				t.start();
			}
		} else if (type == 260) {
			// meter counts received: show result for the current relay and continue
			init();

			if (isStartet) {
				Thread t = new Thread() {
					public void run() {

						// Advance case: record the count for the relay that was just switched and
						// move on. With maxRelais 8, after relay index 7 currentRelais becomes 8,
						// and writeNext then switches every relay off.
						if (!isCheckReady() && currentRelais < maxRelais) {
							// Shows the device's meter count for this relay next to the pass
							// number, for example "2 von 2" during the second pass.
							nameList.get(currentRelais).setText(device.getMeterCount().getValue(currentRelais) +" von "+ checkCount);
							currentRelais++;
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeNext();
						} else if (!isCheckReady() && checkCount < count) {
							// New pass: restart at relay 0. With count 3, passes 1, 2 and 3 run,
							// and the notice after the third pass's all-off write reaches
							// stopTest.
							currentRelais = 0;
							checkCount++;

							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeNext();
						}

						else {
							// Reached when the user deselected the button or the last pass is
							// done; it only deselects the button, and no further step is
							// scheduled.
							stopTest();
						}

					}

				};
				t.start();
			}
		}
	}

	/**
	 * True once the toggle is deselected; every step checks this before scheduling the next write.
	 */
	public boolean isCheckReady() {
		return !bStartTest.isSelected();
	}

	/**
	 * Number of passes requested, copied from the count field at start; checkCount is the current
	 * pass starting at 1, currentRelais is the zero-based relay being tested.
	 */
	int count = 0;
	int checkCount = 0;
	int currentRelais = 0;
	int maxRelais = 0;
	private JLabel lblNewLabel;
	private RTIntField rtCount;

	/**
	 * Clears all twelve result fields, takes the pass count (3 unless edited), and starts the
	 * setup batch; stepping begins only after that batch reports back.
	 */
	public void startTest() {
		for (int i = 0; i < 12; i++) {
			this.nameList.get(i).setText("");
		}
		count = this.getRtCount().getInt();
		currentRelais = 0;
		checkCount = 1;
		readDataKonfig();
	}

	/**
	 * Builds a pattern with exactly the relay at currentRelais switched on. When currentRelais
	 * equals maxRelais, no index matches and all relays are switched off.
	 */
	public void writeNext() {
		for (int i = 0; i < maxRelais; i++) {
			if (i == currentRelais) {
				device.getRelaisValue().setOnOff(i, true);
			} else {
				device.getRelaisValue().setOnOff(i, false);
			}

		}
		writeData();
	}

	public void stopTest() {
		Debug.println("Stopp");
		// setSelected does not fire an ActionEvent, so this does not re-enter the button listener.
		bStartTest.setSelected(false);
	}
	

	/**
	 * Notices reach this panel only while it is registered, so a test chain pauses if the panel
	 * loses focus between steps.
	 */
	public void panelGetFocus() {
		device.addChangeListener((DataChangeListener) this);
		
	}

	public void panelLostFocus() {
		device.removeChangeListener((DataChangeListener) this);
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Anzahl:");
			lblNewLabel.setBounds(20, 16, 46, 14);
		}
		return lblNewLabel;
	}
	protected RTIntField getRtCount() {
		if (rtCount == null) {
			rtCount = new RTIntField();
			// Default of three passes when the user does not change the field.
			rtCount.setText("3");
			rtCount.setBounds(98, 13, 91, 23);
		}
		return rtCount;
	}
}
