/*
 * Lets the user read and switch nine SV9 relays, trigger power cycles, and read or set the relay
 * mask. Each button starts a reader or writer through BasicReader, with the panels disabled via
 * panel. Results come back through dataChanged, which updates the matching switch panel from the
 * device and reactivates the panels. The relay-write and power-cycle handlers send one command per
 * changed channel from a background thread. They wait on the volatile isReceived flag between
 * commands, which dataChanged sets. powerCycleIndex tells dataChanged which power-cycle switch to
 * clear once a reply arrives.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.BasicReader;
import torronex.Device.SV9.Reader.SV9RelaisMaskReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9PowerCycleWriter;
import torronex.Device.SV9.Writer.SV9RelaisMaskWriter;
import torronex.Device.SV9.Writer.SV9RelaisWriter;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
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
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SV9RelaisPanel extends DeviceSubPanel implements DataChangeListener,
		ErrorListener, WriteListener, ReceiveListener {

	private JInfoPanel infoPanel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
	SV9Device device = null;
	SV9RelaisWriter gsmRelaisWriter = null;
	SV9RelaisReader gsmRelaisReader = null;
	/**
	 * Volatile because the background write threads poll it while dataChanged sets it from another
	 * thread.
	 */
	public volatile boolean isReceived = false;
	int toogle = 0;
	/**
	 * Nine channels, matching the nine-element flag arrays that init and the switch panels use.
	 */
	OnOffPanel onOffPanelRelais = new OnOffPanel(9);
	JPanel jPRelais = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	TitledBorder titledRelaisBorder = new TitledBorder("");
	JPanel jPanel1 = new JPanel();
	JButton jBReadRelais = new JButton();
	Component component1 = Box.createHorizontalStrut(8);
	JButton jBWriteRelais = new JButton();
	TitledBorder titledBorderInput = new TitledBorder("");
	SwitchPanel switchPanelPowerCycle = new SwitchPanel(9);
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	TitledBorder titledBorderPowerCycle = new TitledBorder("PowerCycle");
	JPanel jPanel3 = new JPanel();
	JButton jBPowerCycle = new JButton();
	/**
	 * Index of the power-cycle channel being sent, or -1 when none is; -1 disables the switch
	 * clearing in dataChanged.
	 */
	int powerCycleIndex = -1;
	JPanel jPanel4 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("Aktiv");
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel5 = new JPanel();
	JButton jBReadMask = new JButton();
	JButton jBSetMask = new JButton();
	SwitchPanel switchMaskPanel = new SwitchPanel(9);

	/**
	 * Constructor for main item
	 */
	public SV9RelaisPanel() {
		try {
			titledRelaisBorder.setTitle("Relais");
			titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
			titledBorderPowerCycle.setTitleJustification(TitledBorder.CENTER);
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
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
	public SV9RelaisPanel(MainFrame frame, BasicMainPanel panel, SV9Device device) {
		// Layout building is left to initComponents, which also registers this panel with the
		// device.
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			titledRelaisBorder.setTitle("Relais");
			titledRelaisBorder.setTitleJustification(TitledBorder.CENTER);
			titledBorderPowerCycle.setTitleJustification(TitledBorder.CENTER);
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			device.addChangeListener(this);
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPanelName() {
		// The title is looked up in the resource bundle, so a missing key throws
		// MissingResourceException.
		return res.getString("relais_eingaenge");
	}

	/**
	 * Initialize panel
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		component1 = Box.createHorizontalStrut(8);
		this.setLayout(null);
		jPRelais.setLayout(borderLayout1);
		jPRelais.setBorder(titledRelaisBorder);
		jPRelais.setBounds(new Rectangle(12, 16, 222, 336));
		jBReadRelais.setText(res.getString("lesen"));
		jBReadRelais.addActionListener(new SV9RelaisPanel_jBReadRelais_actionAdapter(this));
		jBWriteRelais.setText(res.getString("schalten"));
		jBWriteRelais.addActionListener(new SV9RelaisPanel_jBWriteRelais_actionAdapter(this));

		jPanel2.setLayout(borderLayout2);
		jPanel2.setBorder(titledBorderPowerCycle);
		jPanel2.setBounds(new Rectangle(244, 16, 129, 335));
		jPanel3.setMinimumSize(new Dimension(162, 33));
		jBPowerCycle.setText("Schalten");
		jBPowerCycle.addActionListener(new SV9RelaisPanel_jBPowerCycle_actionAdapter(this));
		jPanel4.setBorder(titledBorder1);
		jPanel4.setBounds(new Rectangle(383, 16, 171, 336));
		jPanel4.setLayout(borderLayout3);
		jBReadMask.setText("Lesen");
		jBReadMask.addActionListener(new SV9RelaisPanel_jBReadMask_actionAdapter(this));
		jBSetMask.setText("Setzen");
		jBSetMask.addActionListener(new SV9RelaisPanel_jBSetMask_actionAdapter(this));
		jPRelais.add(onOffPanelRelais, BorderLayout.CENTER);
		jPRelais.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jBReadRelais);
		jPanel1.add(component1);
		jPanel1.add(jBWriteRelais);

		jPanel2.add(switchPanelPowerCycle, BorderLayout.CENTER);
		jPanel2.add(jPanel3, BorderLayout.SOUTH);
		jPanel3.add(jBPowerCycle);

		jPanel4.add(jPanel5, BorderLayout.SOUTH);
		jPanel5.add(jBReadMask);
		jPanel5.add(jBSetMask);
		jPanel4.add(switchMaskPanel, BorderLayout.CENTER);

		this.add(jPRelais, null);
		this.add(jPanel2, null);
		this.add(jPanel4, null);
		this.add(getInfoPanel());

	}

	/**
	 * Init values
	 */
	public void init() {
		// Relay switches show the device's current flags, while the power-cycle switches always
		// start cleared.
		onOffPanelRelais.setFlags(device.getRelaisFlags());
		boolean[] b = new boolean[9];
		for (int i = 0; i < b.length; i++) {
			b[i] = false;
		}
		switchPanelPowerCycle.setFlags(b);
		switchPanelPowerCycle.setOnlyOne();
		this.validate();
	}

	public void save() {

	}

	/**
	 * Remove listener
	 */
	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	public void dataChanged(Object source, int type) {
		// Any change type ends a pending wait in the write threads, including changes not handled
		// below.
		isReceived = true;
		// 17: relais data received, 38: relais mask received
		if (type == SV9Device.CHANGE_FLAG_RELAIS) {
			onOffPanelRelais.setFlags(device.getRelaisFlags());
		} else if (type == SV9Device.CHANGE_FLAG_RELAIS_MASK) {
			switchMaskPanel.setFlags(device.getRelaisMaskFlags());
		}
		// After a power-cycle reply the sent switch is turned back off, so it shows as a trigger
		// and not as a lasting state.
		if (powerCycleIndex > -1) {
			switchPanelPowerCycle.setFlag(powerCycleIndex, false);
		}
		panel.setActive();
	}

	/**
	 * Handle error send from ReaderThread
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
		// Unlike the online panel, error texts are shown in the info panel, unless their source is
		// an IPortReader.
		this.write(source, text);
		// isReceived is not set here, so after an error a write thread waits its full timeout
		// before sending the next channel.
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
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	@Override
	public void receive(byte[] data) {
		try {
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
	public void setInActive() {
		jBReadRelais.setEnabled(false);
		jBWriteRelais.setEnabled(false);
		jBPowerCycle.setEnabled(false);
		jBReadMask.setEnabled(false);
		jBSetMask.setEnabled(false);
	}

	/**
	 * Activate buttons and menues
	 */
	public void setActive() {
		jBReadRelais.setEnabled(true);
		jBWriteRelais.setEnabled(true);
		jBPowerCycle.setEnabled(true);
		jBReadMask.setEnabled(true);
		jBSetMask.setEnabled(true);
	}

	public void jBWriteRelais_actionPerformed(ActionEvent e) {
		// Runs off the event thread, so the 200 ms waits do not block the user interface.
		new Thread() {
			public void run() {
		SV9SingleRelaisWriter singleRelaisWriter = null;
		// Only channels whose switch differs are sent, one command each, with the flag currently
		// shown for that channel.
		for (Integer i : onOffPanelRelais.changed()) {
			panel.setInActive();
			// Cleared before the writer starts, so only a reply that arrives after this point ends
			// the wait.
			isReceived = false;
			singleRelaisWriter = new SV9SingleRelaisWriter(device, i.intValue(), onOffPanelRelais.getFlags()[i.intValue()]);
			BasicReader.startReader(SV9RelaisPanel.this, SV9RelaisPanel.this, singleRelaisWriter);
			int count = 0;
			// count is compared before it is incremented, so at most 70 sleeps of 200 ms, about 14
			// s, are spent per channel before moving on.
			while (!isReceived && count++ < 70) {
				try {
					Thread.currentThread().sleep(200);
				} catch (InterruptedException e1) {
				}
			}
		}
		// Resetting marks the current switch states as unchanged, so the next press sends only new
		// changes.
		onOffPanelRelais.reset();
		powerCycleIndex = -1;
			}
		}.start();
	}

	public void jBReadRelais_actionPerformed(ActionEvent e) {
		panel.setInActive();
		infoPanel.reset();
		gsmRelaisReader = new SV9RelaisReader(device);
		BasicReader.startReader(this, this, gsmRelaisReader);
		// A plain read cancels any pending power-cycle clearing in dataChanged.
		powerCycleIndex = -1;
	}

	public void jBPowerCycle_actionPerformed(ActionEvent e) {
		new Thread() {
			public void run() {
		SV9PowerCycleWriter powerCycleWriter = null;
		for (Integer i : switchPanelPowerCycle.changed()) {
			powerCycleWriter = new SV9PowerCycleWriter(device, i.intValue(), switchPanelPowerCycle.getFlags()[i.intValue()]);
			// Each changed power-cycle channel is sent with its current flag, one after another.
			panel.setInActive();
			BasicReader.startReader(SV9RelaisPanel.this, SV9RelaisPanel.this, powerCycleWriter);
			isReceived = false;
			int count = 0;
			// Set before waiting, so the dataChanged call that ends the wait clears this channel's
			// switch.
			powerCycleIndex = i.intValue();
			// At most 60 sleeps of 200 ms, about 12 s per channel, before the next one is sent.
			while (!isReceived && count++ < 60) {
				try {
					Thread.currentThread().sleep(200);
				} catch (InterruptedException e1) {
				}
			}
		}
		switchPanelPowerCycle.reset();
		powerCycleIndex = -1;
			}
		}.start();
	}

	public void jBSetMask_actionPerformed(ActionEvent e) {
		// The writer receives only the device, so the mask flags are stored on the device before
		// it starts.
		device.setRelaisMaskFlags(switchMaskPanel.getFlags());
		infoPanel.reset();
		panel.setInActive();
		SV9RelaisMaskWriter r = new SV9RelaisMaskWriter(device);
		BasicReader.startReader(this, this, r);
	}

	public void jBReadMask_actionPerformed(ActionEvent e) {
		readMask();
		powerCycleIndex = -1;
	}

	/**
	 * The reply arrives as a relay mask change, which dataChanged shows in switchMaskPanel.
	 */
	public void readMask() {
		infoPanel.reset();
		panel.setInActive();
		SV9RelaisMaskReader reader = new SV9RelaisMaskReader(device);
		BasicReader.startReader(this, this, reader);
		powerCycleIndex = -1;
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			// Created on first use and reused by jbInit, write and the reset calls, which assumes
			// jbInit has already run.
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(12, 358, 537, 91);
		}
		return infoPanel;
	}
}
