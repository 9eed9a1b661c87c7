/*
 * Builds a fixed-pixel Swing sub-panel for a GSMDevice that shows relay and input states, lets the
 * user read or switch relays and read inputs, and prints messages in an info panel. Each button
 * handler resets the info panel, creates a fresh reader or writer, starts it through
 * BasicReader.startReader with this panel as both listener arguments, and calls
 * panel.setInActive(). Results arrive in dataChanged and errors in writeError; both set
 * isReceived, refresh the flag panels and call panel.setActive(). initComponents must run before
 * any handler, because it builds the components and registers this panel with the device.
 */
package torronex.Gui.Device.GSM;

import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.Reader.GSMInputReader;
import torronex.Device.GSM.Reader.GSMRelaisReader;
import torronex.Device.GSM.Reader.GSMSynchronReader;
import torronex.Device.GSM.Writer.GSMRelaisWriter;
import torronex.Device.GSM.Writer.GSMSynchronWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class GSMRelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

	/**
	 * Created lazily by getInfoPanel, which jbInit calls, so write and the button handlers need
	 * jbInit to have run first.
	 */
	private JInfoPanel infoPanel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.GSM.Res");

	// set in constructor
	GSMDevice device = null;

	// define only if needed
	GSMRelaisWriter gsmRelaisWriter = null;
	GSMRelaisReader gsmRelaisReader = null;
	GSMSynchronWriter gsmSynchronWriter = null;
	GSMSynchronReader gsmSynchronReader = null;
	GSMInputReader gsmInputReader = null;
	/**
	 * Set by dataChanged and writeError and cleared by the polling thread in
	 * jTBActive_actionPerformed, which waits on it.
	 */
	public boolean isReceived = false;

	/**
	 * Builds the components without a device and without calling init, so the flag panels keep
	 * their initial state.
	 */
	public GSMRelaisPanel() {
		try {
			titledRelaisBorder.setTitle("Relais");
			titledBorderInput.setTitle(res.getString("eingaenge"));
			titledBorderSynchron.setTitle(res.getString("synchroneingang"));
			titledBorderInput.setTitleJustification(TitledBorder.CENTER);
			titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
			titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the device; the components are built later by initComponents.
	 */
	public GSMRelaisPanel(MainFrame mainFrame, BasicMainPanel basicMainPanel, GSMDevice gsmDevice) {
		super(mainFrame, basicMainPanel, gsmDevice);
		this.device = gsmDevice;
	}

	@Override
	public void initComponents() {
		// The exceptions are printed and swallowed, so the device listener below is still
		// registered even if building the components fails.
		try {
			titledRelaisBorder.setTitle("Relais");
			titledBorderInput.setTitle(res.getString("eingaenge"));
			titledBorderSynchron.setTitle(res.getString("synchroneingang"));
			titledBorderInput.setTitleJustification(TitledBorder.CENTER);
			titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
			titledBorderSynchron.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration is undone by removeListener; without it, dataChanged would never run and
		// the buttons would stay disabled after a read or write.
		device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("relais_eingaenge");
	}

	private void jbInit() throws Exception {

		component1 = Box.createHorizontalStrut(8);

		// A null layout means every child needs explicit bounds, as set below and in getInfoPanel.
		setLayout(null);
		jPRelais.setLayout(borderLayout1);
		jPRelais.setBorder(titledRelaisBorder);
		// The relay group spans x 12 to 234, and the input group at x 247 with width 231 ends at x
		// 478, leaving a 13-pixel gap.
		jPRelais.setBounds(new Rectangle(12, 16, 222, 218));
		jBReadRelais.setText(res.getString("lesen"));
		jBReadRelais.addActionListener(new GSMRelaisPanel_jBReadRelais_actionAdapter(this));
		jBWriteRelais.setText(res.getString("schalten"));
		jBWriteRelais.addActionListener(new GSMRelaisPanel_jBWriteRelais_actionAdapter(this));
		jPInput.setBorder(titledBorderInput);
		jPInput.setBounds(new Rectangle(247, 16, 231, 218));
		jPInput.setLayout(borderLayout2);
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new GSMRelaisPanel_jBRead_actionAdapter(this));
		jTBActive.setText(res.getString("aktiv"));
		jTBActive.addActionListener(new GSMRelaisPanel_jTBActive_actionAdapter(this));

		jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
		jPRelais.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jBReadRelais, null);
		jPanel1.add(component1, null);
		jPanel1.add(jBWriteRelais, null);
		jPInput.add(statusPanel, BorderLayout.CENTER);
		jPInput.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jBRead, null);
		jPanel2.add(component2, null);
		jPanel2.add(jTBActive, null);
		add(jPInput, null);
		add(jPRelais, null);
		add(getInfoPanel());

	}

	@Override
	public void init() {

		// Copies both device flag arrays into the panels; OnOffPanel.setFlags reads one entry per
		// row, so the relay array needs at least eight entries.
		statusPanel.setFlags(device.getInputFlags());
		onOffPanelRelais.setFlags(device.getRelaisFlags());
		validate();
	}

	@Override
	public void save() {
	}

	@Override
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	@Override
	public void dataChanged(Object source, int what) {
		isReceived = true;
		// Event code 18 refreshes the input panel and 17 the relay panel; the init call that
		// follows refreshes both anyway.
		if (what == 18) {
			statusPanel.setFlags(device.getInputFlags());
		} else if (what == 17) {
			onOffPanelRelais.setFlags(device.getRelaisFlags());
		}

		// general
		init();
		// Re-enables the controls that the handler disabled when it started the reader or writer.
		panel.setActive();
	}

	@Override
	public void writeError(Object source, int what, String text) {
		isReceived = true;
		// The text goes through write, so it is shown unless the source is an IPortReader.
		write(source, text);
		panel.setActive();
	}

	int toogle = 0;
	/**
	 * Size 1 leaves only row "Nr. 1" visible, but getFlags still returns eight flags, hidden rows
	 * included.
	 */
	OnOffPanel onOffPanelRelais = new OnOffPanel(1);
	JPanel jPRelais = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	TitledBorder titledRelaisBorder = new TitledBorder("");
	JPanel jPanel1 = new JPanel();
	JButton jBReadRelais = new JButton();
	Component component1 = Box.createHorizontalStrut(8);
	JButton jBWriteRelais = new JButton();
	JPanel jPInput = new JPanel();
	TitledBorder titledBorderInput = new TitledBorder("");
	BorderLayout borderLayout2 = new BorderLayout();
	StatusPanel statusPanel = new StatusPanel(2);
	JPanel jPanel2 = new JPanel();
	JButton jBRead = new JButton();
	Component component2 = Box.createHorizontalStrut(8);
	JToggleButton jTBActive = new JToggleButton();
	TitledBorder titledBorderSynchron = new TitledBorder("");

	@Override
	public void write(Object source, String text) {
		// Messages coming from an IPortReader are dropped; everything else goes into the info
		// panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	@Override
	public void receive(byte[] buffer) {
		try {
			// Only a null buffer is acted on, reported as "no data" through writeError; data in a
			// non-null buffer is ignored here.
			if (buffer == null) {
				this.writeError(this, 0, "no data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setInActive() {
		jBRead.setEnabled(false);
		jBReadRelais.setEnabled(false);
		jBWriteRelais.setEnabled(false);
		jTBActive.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBRead.setEnabled(true);
		jBReadRelais.setEnabled(true);
		jBWriteRelais.setEnabled(true);
		jTBActive.setEnabled(true);
	}

	/**
	 * Writes the relay flags of the panel to the device.
	 * 
	 * @param e
	 */
	public void jBWriteRelais_actionPerformed(ActionEvent e) {

		// The device takes the panel's flags before the writer is created, so the writer sends the
		// current selection.
		device.setRelaisFlags(onOffPanelRelais.getFlags());

		// writer reader
		infoPanel.reset();
		// A new writer is created for each click and kept in the field, replacing the previous
		// one.
		gsmRelaisWriter = new GSMRelaisWriter(device, 1);
		BasicReader.startReader(this, this, gsmRelaisWriter);
		// set all buttons inactive
		panel.setInActive();
	}

	public void jBReadRelais_actionPerformed(ActionEvent e) {

		infoPanel.reset();
		gsmRelaisReader = new GSMRelaisReader(device);
		BasicReader.startReader(this, this, gsmRelaisReader);
		// set all buttons inactive
		panel.setInActive();
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		gsmInputReader = new GSMInputReader(device);
		BasicReader.startReader(this, this, gsmInputReader);
		// set all buttons inactive
		panel.setInActive();
	}

	/**
	 * While the toggle is selected, a background thread restarts the input reader and then waits
	 * in one-second steps until dataChanged or writeError sets isReceived. The toggle is only checked again
	 * after that, so unselecting it stops polling after the next reported change.
	 */
	public void jTBActive_actionPerformed(ActionEvent e) {

		// The loop runs off the event thread, so the one-second sleeps do not block the UI.
		if (jTBActive.isSelected()) {
			jTBActive.setText("Stop");
			Thread t = new Thread() {
				@Override
				public void run() {

					while (jTBActive.isSelected()) {

						if (gsmInputReader != null) {
							// Stops the previous input reader, whether from an earlier loop pass
							// or from the Read button, before a new one is started.
							gsmInputReader.stopIt();
						}
						gsmInputReader = new GSMInputReader(device);
						// Cleared before the reader starts so that a notification arriving during
						// startup still ends the wait below.
						isReceived = false;
						BasicReader.startReader(GSMRelaisPanel.this, GSMRelaisPanel.this, gsmInputReader);
						do {
							try {
								// Interruptions are ignored, so the wait ends only when isReceived
								// becomes true.
								sleep(1000);
							} catch (InterruptedException ex) {
							}
						} while (!isReceived);
					}
				}
			};
			t.start();
		} else {
			// Only the label changes; the running thread notices the deselection after its current
			// wait ends.
			jTBActive.setText(res.getString("aktiv"));
		}
	}

	/**
	 * Same sequence as the other read handlers, but it creates a GSMSynchronReader.
	 */
	public void jBReadSynchron_actionPerformed(ActionEvent e) {

		infoPanel.reset();
		gsmSynchronReader = new GSMSynchronReader(device);
		BasicReader.startReader(this, this, gsmSynchronReader);
		// set all buttons inactive
		panel.setInActive();

	}

	/**
	 * Starts the synchronous writer through BasicReader.startReader, like the readers, and
	 * disables the controls until a callback arrives.
	 */
	public void jBWriteSynchron_actionPerformed(ActionEvent e) {

		infoPanel.reset();
		gsmSynchronWriter = new GSMSynchronWriter(device);
		BasicReader.startReader(this, this, gsmSynchronWriter);
		// set all buttons inactive
		panel.setInActive();
	}

	protected JInfoPanel getInfoPanel() {
		// The first call creates the panel and later calls return the same one. The 466 width
		// spans x 12 to 478, matching the two group panels above, and y 247 is 13 pixels below
		// their bottom edge at 234.
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(12, 247, 466, 118);
		}
		return infoPanel;
	}
}
