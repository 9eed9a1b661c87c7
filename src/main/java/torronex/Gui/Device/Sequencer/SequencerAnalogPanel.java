/*
 * Shows a sequencer device's four analog inputs as tabs in a tabbed pane, with a read/write button
 * bar below the tabs and an info panel at the bottom. After the three-argument constructor,
 * initComponents must run: it builds the layout, creates one SequencerAnalogSubPanel per channel,
 * fills each from the device and registers this panel as a change listener. Reading passes a list
 * of reader objects to BasicReader.startReader, with this panel handling errors, messages and
 * completion. Writing first copies every sub-panel's fields into the device, then starts the
 * writers and saves the device. The write button stays disabled until a read has been started.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerAnalogInput1Reader;
import torronex.Device.Sequencer.Reader.SequencerAnalogInput2Reader;
import torronex.Device.Sequencer.Reader.SequencerAnalogInput3Reader;
import torronex.Device.Sequencer.Reader.SequencerAnalogValueReader;
import torronex.Device.Sequencer.Reader.SequencerVarioDataReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerAnalogInput1Writer;
import torronex.Device.Sequencer.Writer.SequencerAnalogInput2Writer;
import torronex.Device.Sequencer.Writer.SequencerAnalogInput3Writer;
import torronex.Device.Sequencer.Writer.SequencerVarioDataWriter;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SequencerAnalogPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReadyListener {
	private JInfoPanel infoPanel;
	private JPanel eastPanel;
	private JPanel westPanel;
	private JPanel northPanel;
	private JTabbedPane tabbedPane;
	private JPanel tabHolderPanel;
	private JButton lesenButton;
	private JButton schreibenButton;
	private JPanel buttonPanel;
	private JSplitPane splitPane;
	private JPanel infoHolderPanel;
	private JPanel mainPanel;
	/**
	 * Shared bundle for the tab titles, button texts and the validation messages used when
	 * writing.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.Sequencer.Res");

	MainFrame frame = null;
	SequencerDevice device = null;
	/**
	 * One entry per tab, in tab order, so the list position equals the tab index used by
	 * setSubPanelTitle and the channel index of each sub-panel.
	 */
	ArrayList<SequencerAnalogSubPanel> subPanels = new ArrayList<SequencerAnalogSubPanel>();

	/**
	 * Becomes true in readData and is the only input setActive uses to enable the write button.
	 */
	boolean hasRead = false;

	/**
	 * Erzeugt ein AnalogPanel zur Verarbeitung von Analogger&auml;te-Daten<br>
	 * <br>
	 * Es wird ein Layout generiert<br>
	 */

	public SequencerAnalogPanel() {
		// Builds only the layout; no device is set, so initSub and init cannot run on an instance
		// made this way.
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SequencerAnalogPanel(MainFrame frame, BasicMainPanel panel,
			SequencerDevice device) {

		// The layout is not built here, so the caller has to follow with initComponents.
		super(frame, panel, device);

		this.device = device;
	}

	public void initComponents() {

		// Order matters: jbInit creates the tabbed pane that initSub fills, init walks the
		// sub-panels initSub created, and the listener is added last so notifications only arrive
		// once all tabs exist. Any exception is printed and swallowed, which can leave the panel
		// partly built.
		try {
			jbInit();
			initSub();
			init();
			device.addChangeListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPanelName() {
		return "Analogsensor";
	}

	public void initSub() {
		SequencerAnalogSubPanel p = null;
		// Channels 0 to 3; the tab title is the device's channel name when non-empty, otherwise
		// the localized label plus a 1-based number, e.g. index 2 with an empty name gives
		// "<label> 3".
		for (int i = 0; i < 4; i++) {
			p = new SequencerAnalogSubPanel(frame, this, device, i);
			if (device.getAnalogInput().getChannelName()[i] != null
					&& device.getAnalogInput().getChannelName()[i].length() > 0)
				tabbedPane.add(p, device.getAnalogInput().getChannelName()[i]);
			else
				tabbedPane.add(p, res.getString("analoger_eingang") + " "
						+ (i + 1));
			subPanels.add(p);
		}
	}

	/**
	 * Called from a sub-panel's name field on focus loss and from init; a null or whitespace-only
	 * title falls back to the default label, here with two spaces before the number.
	 */
	public void setSubPanelTitle(int index, String title) {
		// The invalidate/validate pair makes the tab headers lay out again after their width
		// changes.
		invalidate();
		if (title == null || title.trim().length() <= 0)
			tabbedPane.setTitleAt(index, res.getString("analoger_eingang")
					+ "  " + (index + 1));
		else
			tabbedPane.setTitleAt(index, title);
		validate();
	}

	/**
	 * Puts a 120-pixel info panel at the bottom and, above it, a vertical split pane with the tabs
	 * on top and the buttons underneath.
	 */
	private void jbInit() throws Exception {
		this.setMinimumSize(new Dimension(0, 0));
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(584, 414));
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);

		{
			infoHolderPanel = new JPanel();
			BorderLayout infoHolderPanelLayout = new BorderLayout();
			infoHolderPanel.setLayout(infoHolderPanelLayout);
			infoHolderPanel.setPreferredSize(new Dimension(0, 120));
			mainPanel.add(infoHolderPanel, BorderLayout.SOUTH);
			infoPanel = JInfoPanel.create();
			infoHolderPanel.add(infoPanel, BorderLayout.CENTER);
		}
		{
			splitPane = new JSplitPane();
			splitPane.setDividerSize(3);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setDividerLocation(0.95);
			mainPanel.add(splitPane, BorderLayout.CENTER);
			{
				buttonPanel = new JPanel();
				buttonPanel.setMinimumSize(new Dimension(0, 50));
				buttonPanel.setPreferredSize(new Dimension(0, 30));
				// With no layout manager the two buttons are placed only by their setBounds
				// coordinates.
				buttonPanel.setLayout(null);
				splitPane.setRightComponent(buttonPanel);
				{
					schreibenButton = new JButton();
					schreibenButton
							.addActionListener(new SchreibenButtonActionListener());
					schreibenButton
							.setText(SequencerAnalogPanel.res
									.getString("schreiben"));
					// hasRead is still false here, so writing is impossible before the first read.
					schreibenButton.setEnabled(hasRead);
					schreibenButton.setBounds(32, 10, 93, 23);
					buttonPanel.add(schreibenButton);
				}
				{
					lesenButton = new JButton();
					lesenButton
							.addActionListener(new LesenButtonActionListener());
					lesenButton.setText(SequencerAnalogPanel.res
							.getString("lesen"));
					lesenButton.setBounds(231, 10, 93, 23);
					buttonPanel.add(lesenButton);
				}
			}
			{
				tabHolderPanel = new JPanel();
				tabHolderPanel.setPreferredSize(new Dimension(0, 350));
				tabHolderPanel.setLayout(new BorderLayout());
				splitPane.setLeftComponent(tabHolderPanel);
				tabbedPane = new JTabbedPane();
				tabHolderPanel.add(tabbedPane);
			}
			{
				northPanel = new JPanel();
				northPanel.setPreferredSize(new Dimension(0, 10));
				tabHolderPanel.add(northPanel, BorderLayout.NORTH);
			}
			{
				westPanel = new JPanel();
				westPanel.setPreferredSize(new Dimension(10, 0));
				tabHolderPanel.add(westPanel, BorderLayout.WEST);
			}
			{
				eastPanel = new JPanel();
				eastPanel.setPreferredSize(new Dimension(10, 0));
				tabHolderPanel.add(eastPanel, BorderLayout.EAST);
			}
		}
	}

	/**
	 * Reloads every sub-panel from the device, then retitles only the tabs whose name field is
	 * non-empty; tabs with an empty name keep their current title. The counter i tracks the tab
	 * index because the list order equals the tab order.
	 */
	public void init() {
		int i = 0;
		for (SequencerAnalogSubPanel p : subPanels) {
			p.init();
			if (p.jTFName.getText() != null && p.jTFName.getText().length() > 0)
				setSubPanelTitle(i, p.jTFName.getText());

			i++;
		}
		validate();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Gui.Device.DeviceSubPanel#setInActive()
	 */
	public void setInActive() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Gui.Device.DeviceSubPanel#setActive()
	 */
	public void setActive() {
		// Runs again on each device change and when a reader run finishes, so the button follows
		// hasRead.
		schreibenButton.setEnabled(hasRead);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Gui.Device.DeviceSubPanel#removeListener()
	 */
	public void removeListener() {
		// Guarded because the no-argument constructor leaves device null.
		if (device != null)
			device.removeChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.DataChangeListener#dataChanged(java.lang.Object,
	 * int)
	 */
	public void dataChanged(Object sender, int type) {
		// Only analog-input or analog-value changes reload the fields, which overwrites any
		// unsaved edits in the tabs; every other change type only refreshes the button state.
		if (type == SequencerDevice.CHANGE_ANALOG_INPUT || type == SequencerDevice.CHANGE_ANALOG_VALUE)
			init();

		setActive();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.ErrorListener#writeError(java.lang.Object,
	 * int, java.lang.String)
	 */
	public void writeError(Object sender, int errorCount, String text) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.WriteListener#write(java.lang.Object,
	 * java.lang.String)
	 */
	public void write(Object sender, String text) {
		if (!(sender instanceof IPortReader)) { // nur Meldungen, die nicht vom IPortReader kommen
			infoPanel.write(text);
		}
	}

	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			readData();
		}
	}

	/**
	 * The vario data is read only when the device reports it invalid, and then it is read first.
	 * The three input readers and the value reader always follow, in that order.
	 */
	public void readData() {
		ArrayList<BasicReader> readerList = new ArrayList<BasicReader>();

		if (!device.getVarioData().isValid()) {
			SequencerVarioDataReader sequencerVarioDataReader = new SequencerVarioDataReader(
					device);
			readerList.add(sequencerVarioDataReader);
		}

		SequencerAnalogInput1Reader sequencerAnalogInput1Reader = new SequencerAnalogInput1Reader(
				device);
		readerList.add(sequencerAnalogInput1Reader);
		SequencerAnalogInput2Reader sequencerAnalogInput2Reader = new SequencerAnalogInput2Reader(
				device);
		readerList.add(sequencerAnalogInput2Reader);

		SequencerAnalogInput3Reader sequencerAnalogInput3Reader = new SequencerAnalogInput3Reader(
				device);
		readerList.add(sequencerAnalogInput3Reader);

		SequencerAnalogValueReader sequencerAnalogValueReader = new SequencerAnalogValueReader(
				device);
		readerList.add(sequencerAnalogValueReader);

		// This panel takes all three listener roles; completion arrives in isReady.
		BasicReader.startReader(this, this, this, readerList);

		// Set as soon as the readers are started, not when they finish, so the next setActive call
		// already enables writing.
		hasRead = true;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Tools.ReadyListener#isReady(java.lang.Object)
	 */
	public void isReady(Object sender) {

		// A finished reader or writer run re-evaluates the write button.
		setActive();
	}

	private class SchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {

			// count is the 1-based channel number shown in the message.
			int count = 0;
			String s = null;
			for (SequencerAnalogSubPanel p : subPanels) {
				count++;
				// Only channels taking part in vario are checked; the first one with type 0 or 21
				// stops the loop. For example, channel 3 with vario on and type 21 gives the
				// "error_analog2" text followed by "Anlage: 3".
				if (p.getVarioActive()) {
					if (p.getType() == 0) {
						s = res.getString("error_analog1");
						s += "\r\nAnlage: " + count;
						break;
					} else if (p.getType() == 21) {
						s = res.getString("error_analog2");
						s += "\r\nAnlage: " + count;
						break;
					}
				}
			}

			// Any hit blocks the whole write; the writers run only when no channel failed.
			if (s != null) {
				JOptionPane.showMessageDialog(SequencerAnalogPanel.this, s, "Fehler", JOptionPane.ERROR_MESSAGE);
			} else {
				writeData();
			}

		}
	}

	public void writeData() {

		// Copies the fields into the device first, so the writers send what is on screen.
		save();

		ArrayList<BasicReader> writeList = new ArrayList<BasicReader>();

		SequencerAnalogInput1Writer sequencerAnalogInput1Writer = new SequencerAnalogInput1Writer(
				device);
		writeList.add(sequencerAnalogInput1Writer);

		SequencerAnalogInput2Writer sequencerAnalogInput2Writer = new SequencerAnalogInput2Writer(
				device);
		writeList.add(sequencerAnalogInput2Writer);

		SequencerAnalogInput3Writer sequencerAnalogInput3Writer = new SequencerAnalogInput3Writer(
				device);
		writeList.add(sequencerAnalogInput3Writer);

		// The vario data writer is always included, unlike reading, where its reader is added only
		// when the data is invalid.
		SequencerVarioDataWriter sequencerVarioDataWriter = new SequencerVarioDataWriter(
				device);
		writeList.add(sequencerVarioDataWriter);

		BasicReader.startReader(this, this, this, writeList);

		// permanent speichern
		if (device != null) {
			try {
				device.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each sub-panel keeps the flag and uses it for its own field locking.
	 */
	public void setVario(boolean vario) {
		for (SequencerAnalogSubPanel p : subPanels)
			p.setVario(vario);
	}

	public void save() {
		for (SequencerAnalogSubPanel p : subPanels)
			p.save();

	}

}
