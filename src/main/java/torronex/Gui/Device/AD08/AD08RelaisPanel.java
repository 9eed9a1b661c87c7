/*
 * Shows the AD08 device's relay program in two tables and reads it from or writes it to the device
 * through BasicReader.startReader. The full constructor builds no components, so initComponents
 * must run first. It builds the layout in jbInit, gives both tables new models in init, and
 * registers the panel as a change listener on the device, which removeListener undoes. Starting a
 * read or write disables the read button; isReady, writeError and dataChanged enable it again.
 * Device notifications can also print an error line or rebuild the models.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08RelaisProgramReader;
import torronex.Device.AD08.Writer.AD08RelaisProgramWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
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

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class AD08RelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener,
		ReadyListener {

	private JPanel panel_2;

	private JInfoPanel infoPanel;
	private JButton schreibenButton;
	private JButton lesenButton;
	private JPanel panel_1;
	private JPanel panel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD08.Res");

	MainFrame frame = null;
	AD08Device device = null;

	AD08LPPanel ad08LPPanel = null;
	private JScrollPane scrollPane;
	private JTable jTableIn;
	private JPanel panel_3;
	private JScrollPane scrollPane_1;
	private JTable jTableOut;

	RelaisProgramTableModel modelIn = null;
	RelaisProgramTableModel modelOut = null;

	/**
	 * Builds the layout at once but adds no models or device listener, since device is null here.
	 */
	public AD08RelaisPanel() {
		super();

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every component null, and init and setInActive dereference components, so
	 * initComponents must come first.
	 */
	public AD08RelaisPanel(MainFrame frame, BasicMainPanel mainPanel, AD08Device ad08Device) {
		super(frame, mainPanel, ad08Device);
		this.device = ad08Device;
	}

	/**
	 * Order matters: init sets models on tables that jbInit creates, and the listener is added
	 * last. Exceptions are printed and swallowed, which can leave the panel partly built.
	 */
	public void initComponents() {
		try {
			jbInit();
			init();
			device.addChangeListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPanelName() {
		return "Relais";
	}

	/**
	 * Replaces both models with new ones built from device. The model made with true goes to the
	 * "Überschreitungen" table and the one made with false to the "Unterschreitungen" table.
	 * invalidate and validate around the swap let the panel lay out again.
	 */
	public void init() {
		this.invalidate();

		modelIn = new RelaisProgramTableModel(device, true);
		modelOut = new RelaisProgramTableModel(device, false);
		jTableIn.setModel(modelIn);
		jTableOut.setModel(modelOut);

		this.validate();
	}

	/**
	 * Failures are only printed, so writeData goes on to start the writer even when saving threw.
	 */
	public void save() {
		try {
			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	// 9999 reports a device error, 506 causes the tables to be rebuilt
	public synchronized void dataChanged(Object source, int idx) {
		if (idx == 9999) {
			// The leading "\r\n" puts the error text on a new line in the info panel, and write
			// drops it if the source is an IPortReader.
			write(source, "\r\nERROR");
		}
		else if (idx == 506){
			init();
		}
		// Runs for every index, so any notification re-enables the read button.
		setActive();
	}

	/**
	 * panel_1 has a null layout, so the buttons and the two titled table frames sit at fixed pixel
	 * positions, while the info panel fills a strip 100 pixels high at the bottom.
	 */
	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 552));
		
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);

		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListenerA());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(35, 311, 93, 23);
		panel_1.add(lesenButton);

		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(149, 309, 106, 26);
		panel_1.add(schreibenButton);

		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "Überschreitungen", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_2.setBounds(25, 13, 643, 115);
		panel_1.add(panel_2);
		panel_2.setLayout(new BorderLayout(0, 0));
		panel_2.add(getScrollPane(), BorderLayout.CENTER);
		panel_1.add(getPanel_3());
	}

	/**
	 * Disables only the read button; the write button stays enabled while a transfer runs.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
	}

	/**
	 * Unlike setInActive, this tolerates being called before jbInit has created the button.
	 */
	public void setActive() {
		if (lesenButton != null)
			lesenButton.setEnabled(true);
	}

	/**
	 * Wraps one relay-program reader in a list, passes this panel three times to startReader, then
	 * disables the read button until isReady, writeError or dataChanged enables it again.
	 */
	public void readData() {
		ArrayList<BasicReader> readers = new ArrayList<BasicReader>();
		AD08RelaisProgramReader rreader = new AD08RelaisProgramReader(device);
		readers.add(rreader);

		BasicReader.startReader(this, this, this, readers);
		setInActive();
	}

	/**
	 * Saves the device first, then starts the writer through the same list and startReader call
	 * that readData uses.
	 */
	public void writeData() {
		save();
		ArrayList<BasicReader> readers = new ArrayList<BasicReader>();
		AD08RelaisProgramWriter rwriter = new AD08RelaisProgramWriter(device);
		readers.add(rwriter);
		BasicReader.startReader(this, this, this, readers);

		setInActive();
	}

	public void writeError(Object source, int idx, String error) {
		setActive();
	}

	/**
	 * Messages whose source is an IPortReader never reach the info panel, and display errors are
	 * printed and ignored.
	 */
	public void write(Object source, String msg) {
		if (!(source instanceof IPortReader))
			try {
				infoPanel.write(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	private class LesenButtonActionListenerA implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeData();
		}
	}

	public void isReady(Object source) {
		setActive();
	}

	public AD08LPPanel getAd08LPPanel() {
		return ad08LPPanel;
	}

	public void setAd08LPPanel(AD08LPPanel ad08LPPanel) {
		this.ad08LPPanel = ad08LPPanel;
	}
	/**
	 * Created on the first call and reused afterwards, wrapping the first table; jbInit calls it
	 * once to fill the "Überschreitungen" frame.
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getJTableIn());
		}
		return scrollPane;
	}
	private JTable getJTableIn() {
		if (jTableIn == null) {
			jTableIn = new JTable();
		}
		return jTableIn;
	}
	/**
	 * jTableOut is created only here, so init depends on jbInit having called this method first.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setBorder(new TitledBorder(null, "Unterschreitungen", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			panel_3.setBounds(25, 156, 643, 115);
			panel_3.setLayout(new BorderLayout(0, 0));
			scrollPane_1 = new JScrollPane();
			panel_3.add(scrollPane_1, BorderLayout.CENTER);
			jTableOut = new JTable();
			scrollPane_1.setViewportView(jTableOut);
		}
		return panel_3;
	}
}
