/*
 * Shows the device's eight analog channels in a table and refreshes them by starting chains of
 * device readers. The Lesen button starts one read. The Start toggle runs a Reader thread that
 * repeats reads at the period typed in seconds. Device change events arrive in dataChanged, which
 * refreshes the table or the interval-end field and enables reading again. The Chart button opens
 * a chart window with the same period. Worker messages appear in the info panel at the bottom.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08AnalogInputReader;
import torronex.Device.AD08.Reader.AD08AnalogStateReader;
import torronex.Device.AD08.Reader.AD08AnalogValueReader;
import torronex.Device.AD08.Reader.AD08CurrentValueReader;
import torronex.Device.AD08.Reader.AD08IntervallEndeReader;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.AD08.Chart.AD08ChartFrame;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class AD08ValuePanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {

	private JLabel intervallendeLabel;

	private MyTextField jTFIntervallEnde;

	private JButton chartButton;

	private JToggleButton startToggleButton;

	private JLabel sekLesenLabel;

	/**
	 * Read period in seconds; startReading and callChart multiply it by 1000, so 10 becomes 10000
	 * ms.
	 */
	private RTIntField jTFPeriod;

	private JLabel alleLabel;

	private AnalogTable analogTable;

	private JScrollPane scrollPane;

	private JPanel panel_2;

	private JInfoPanel infoPanel;

	private JButton lesenButton;

	AnalogTableModel model = null;

	private JPanel panel_1;

	private JPanel panel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");

	MainFrame frame = null;

	AD08Device device = null;

	String unit = "°C";

	public AD08ValuePanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public AD08ValuePanel(MainFrame frame, BasicMainPanel mainPanel, AD08Device device) {
		super(frame, mainPanel, device);
		this.frame = frame;
		this.device = device;

	}

	/**
	 * jbInit must run before init, because init puts the model on the table that jbInit creates.
	 * The period starts at 10 seconds.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();
			jTFPeriod.setText("10");
			device.addChangeListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPanelName() {
		return "Werte";
	}

	public void init() {
		model = new AnalogTableModel(device);
		analogTable.setModel(model);
		validate();
	}

	public void save() {
		try {
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Background reader thread from startReading; it stays set after stopping and is reused as the
	 * target of isReady.
	 */
	Reader reader = null;

	/**
	 * Synchronized so that events from several workers are handled one at a time. Code 9999 writes
	 * ERROR, 1008 redraws all table cells, and 305 shows the device's interval end as a date and
	 * time. Any other code only re-enables reading, and every event ends by enabling the Lesen
	 * button.
	 */
	public synchronized void dataChanged(Object sender, int cmd) {
		if (cmd == 9999) {
			write(sender, "\r\nERROR");
		} else if (cmd == 1008) {
			model.fireTableDataChanged();
		} else if (cmd == 305) {
			jTFIntervallEnde.invalidate();
			jTFIntervallEnde.setText(Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss", device.getIntervallEnde()));
			jTFIntervallEnde.validate();
		}
		setActive();
	}

	/**
	 * Builds three areas: a top bar of absolutely placed controls, the table in a scroll pane in
	 * the center, and the info panel at the bottom.
	 */
	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(668, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		this.add(panel, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel.add(infoPanel);

		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		this.add(panel_1, BorderLayout.CENTER);

		scrollPane = new JScrollPane();
		panel_1.add(scrollPane, BorderLayout.CENTER);

		analogTable = new AnalogTable();
		scrollPane.setViewportView(analogTable);

		panel_2 = new JPanel();
		panel_2.setMinimumSize(new Dimension(0, 50));
		panel_2.setPreferredSize(new Dimension(0, 50));
		panel_2.setLayout(null);
		this.add(panel_2, BorderLayout.NORTH);

		lesenButton = new JButton();
		lesenButton.setBounds(10, 10, 95, 19);
		panel_2.add(lesenButton);
		lesenButton.addActionListener(new LesenButtonActionListener_1());
		lesenButton.setText("Lesen");

		alleLabel = new JLabel();
		alleLabel.setText("Alle");
		alleLabel.setBounds(128, 11, 28, 16);
		panel_2.add(alleLabel);

		jTFPeriod = new RTIntField(0, 60000);
		jTFPeriod.setBounds(167, 9, 34, 20);
		panel_2.add(jTFPeriod);

		sekLesenLabel = new JLabel();
		sekLesenLabel.setText("Sek. lesen");
		sekLesenLabel.setBounds(208, 11, 71, 16);
		panel_2.add(sekLesenLabel);

		startToggleButton = new JToggleButton();
		startToggleButton.addActionListener(new StartToggleButtonActionListener());
		startToggleButton.setText("Start");
		startToggleButton.setBounds(285, 10, 71, 19);
		panel_2.add(startToggleButton);

		chartButton = new JButton();
		chartButton.addActionListener(new ChartButtonActionListener());
		chartButton.setText("Chart");
		chartButton.setBounds(381, 10, 71, 19);
		panel_2.add(chartButton);

		jTFIntervallEnde = new MyTextField();
		jTFIntervallEnde.setEditable(false);
		jTFIntervallEnde.setBounds(565, 9, 123, 20);
		panel_2.add(jTFIntervallEnde);

		intervallendeLabel = new JLabel();
		intervallendeLabel.setText("Intervallende:");
		intervallendeLabel.setBounds(471, 11, 88, 16);
		panel_2.add(intervallendeLabel);
	}

	public void setInActive() {
		lesenButton.setEnabled(false);
	}

	public void setActive() {
		lesenButton.setEnabled(true);
	}
	
	boolean isFirst = true;
	
	/**
	 * The analog input reader is added only on the first call for each panel instance. Every later
	 * call reads interval end, analog values, states and current values, in that order. Lesen
	 * stays disabled until dataChanged or writeError enables it again.
	 */
	public void readData() {
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		if (isFirst) {
			AD08AnalogInputReader inputReader = new AD08AnalogInputReader(device);
			list.add(inputReader);
			isFirst = false;
		}
		AD08IntervallEndeReader intervallEndeReader = new AD08IntervallEndeReader(device);
		list.add(intervallEndeReader);
		AD08AnalogValueReader analogValueReader = new AD08AnalogValueReader(device);
		list.add(analogValueReader);
		AD08AnalogStateReader analogStateReader = new AD08AnalogStateReader(device);
		list.add(analogStateReader);
		AD08CurrentValueReader currentValueReader = new AD08CurrentValueReader(device);
		list.add(currentValueReader);
		
		BasicReader.startReader(this, this, this, list);
		setInActive();
	}

	/**
	 * Passes the worker's completion on to the running Reader, if any, so it can schedule the next
	 * cycle.
	 */
	public void isReady(Object source) {
		if (reader != null) {
			reader.ready();
		}
	}

	public void readAnalogInput() {
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD08AnalogInputReader ad08AnalogInputReader = new AD08AnalogInputReader(device);
		list.add(ad08AnalogInputReader);
		BasicReader.startReader(this, this, this, list);
	}

	/**
	 * Only re-enables reading; the error text is not shown.
	 */
	public void writeError(Object source, int errorType, String text) {
		setActive();
	}

	/**
	 * Messages from IPortReader sources are dropped here. Other messages go to the info panel, and
	 * display errors are printed.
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

	private class LesenButtonActionListener_1 implements ActionListener {
		public void actionPerformed(final ActionEvent arg0) {
			AD08ValuePanel.this.readData();
		}
	}

	private class ChartButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent arg0) {
			AD08ValuePanel.this.callChart();
		}
	}

	private class StartToggleButtonActionListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {
			AD08ValuePanel.this.startReading();
		}
	}

	/**
	 * The chart gets the same period in milliseconds and opens 100 px right and 50 px below the
	 * main frame, 800 by 600.
	 */
	public void callChart() {
		long period = this.jTFPeriod.getInt() * 1000L;
		AD08ChartFrame f = new AD08ChartFrame(frame, device, period);
		f.setBounds(frame.getX() + 100, frame.getY() + 50, 800, 600);
		f.setVisible(true);

	}

	long period = 0;

	/**
	 * Any running reader is stopped first. The thread is then polled up to 100 times, 100 ms
	 * apart, so the wait lasts at most about 10 seconds. After that, the toggle's new state
	 * decides whether a fresh Reader starts with the new period or the label goes back to Start.
	 */
	public void startReading() {
		period = this.jTFPeriod.getInt() * 1000L;
		int x;
		if (reader != null) {
			reader.stopIt();
			x = 0;
			while (x++ < 100) {
				if (reader.isAlive() == false) {
					break;
				} else {
					try {
						Thread.sleep((long) 100);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		if (startToggleButton.isSelected() == false) {
			startToggleButton.setText("Start");
		} else {
			startToggleButton.setText("Stopp");
			reader = new Reader(this, period);
			reader.start();
		}
	}

}
