/*
 * A configuration tab that shows the device's channels in a table, adds and deletes channels, and
 * reads channel values once or repeatedly. initComponents must come first: it registers the panel
 * as a change listener, builds the widgets in jbInit, then init binds the table model and the sync
 * checkbox. readData builds one ModBusChannelReader per channel and hands them to BasicReader with
 * this panel as listener. Reader messages go to the info panel, and isReady redraws the table. The
 * "Automatisch" checkbox starts a RefreshThread that calls readData roughly every five seconds,
 * and save writes the sync flag back to the device.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.Common.BasicReader;
import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Device.ModBus.Reader.ModBusChannelReader;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** konfigurationspanel für modbus device */
public class ModBusPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
	private JButton deleteButton;
	private JButton neuerKanalButton;
	private ModbusChannelTable modbusChannelTable;
	private ModbusChannelTableModel model = null;
	private JScrollPane scrollPane;
	private JPanel panel;
	private javax.swing.JButton lesenButton;
	private JInfoPanel infoPanel;
	private JPanel panel_1;
	private JPanel panel_7;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.ModBus.Res");

	MainFrame frame = null;

	ModBusDevice device = null;

	/**
	 * Only stored and returned through its accessors.
	 */
	ModBusInputPanel msl3InputPanel = null;

	public ModBusPanel()
	{
		super();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** konstruktor */
	public ModBusPanel(MainFrame frame, BasicMainPanel panel, ModBusDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	/** init inhalte */
	public void init()
	{
		// The model works on the list from device.modBusChannel(), which deleteChannel also
		// removes from. That is why fireTableDataChanged is enough to show the change.
		model = new ModbusChannelTableModel(device);
		modbusChannelTable.setModel(model);

		// The checkbox mirrors the device flag here; the flag goes back to the device only in
		// save.
		getCbSyncChannel().setSelected(device.syncChannel());
	}

	/** init gui objekte */
	public void initComponents()
	{
		// The order is required: jbInit creates the table that init sets a model on. Reversing it
		// would hit a null table, and the exception would only be printed.
		try {
			device.addChangeListener(this);
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean hasFocus = false;

	public void panelGetFocus()
	{
		hasFocus = true;
	}

	public void panelLostFocus()
	{
		hasFocus = false;
	}

	public String getPanelName()
	{
		return "Konfiguration";
	}

	// init gui
	private void jbInit() throws Exception
	{
		setLayout(new BorderLayout());

		panel_7 = new JPanel();
		panel_7.setLayout(new BorderLayout());
		add(panel_7, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		// Width 0 with a BorderLayout parent lets the info area stretch across, while its height
		// stays 120 pixels.
		panel_1.setPreferredSize(new Dimension(0, 120));
		panel_7.add(panel_1, BorderLayout.SOUTH);

		// infoPanel
		infoPanel = JInfoPanel.create();
		panel_1.add(infoPanel, BorderLayout.CENTER);

		// oberes panel mit buttons
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 50));
		// The button bar has no layout manager, so the two checkboxes rely on the bounds set in
		// their getters.
		panel.setLayout(null);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setBounds(63, 10, 93, 23);
		panel.add(lesenButton);
		lesenButton.setText("Lesen");

		neuerKanalButton = new JButton();
		neuerKanalButton.addActionListener(new NeuerKanalButtonActionListener());
		neuerKanalButton.setText("Neuer Kanal");
		neuerKanalButton.setBounds(224, 8, 106, 26);
		panel.add(neuerKanalButton);

		deleteButton = new JButton();
		deleteButton.addActionListener(new DeleteButtonActionListener());
		deleteButton.setText("Kanal löschen");
		deleteButton.setBounds(366, 8, 147, 26);
		panel.add(deleteButton);

		panel_7.add(panel, BorderLayout.NORTH);

		panel.add(getCbSyncChannel());

		panel.add(getCbAuto());

		scrollPane = new JScrollPane();
		panel_7.add(scrollPane, BorderLayout.CENTER);

		// Column renderers and widths are set only when init supplies the ModbusChannelTableModel,
		// not at construction.
		modbusChannelTable = new ModbusChannelTable(true);
		scrollPane.setViewportView(modbusChannelTable);
	}

	boolean initMode = false;
	private JCheckBox cbSyncChannel;

	private JCheckBox cbAuto;

	/** channel readerliste */
	public static ArrayList<BasicReader> readList(ModBusDevice device)
	{
		// Always returns a new empty list, whatever device is passed.
		return new ArrayList<BasicReader>();
	}

	// sperrt lesen button
	public void setInActive()
	{
		// Unlike setActive there is no null check, so this needs jbInit to have run.
		lesenButton.setEnabled(false);
	}

	// gibt lesen button frei
	public void setActive()
	{
		if (lesenButton != null) {
			lesenButton.setEnabled(true);
		}
	}

	// entferne listener
	public void removeListener()
	{
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	// data was changed
	public void dataChanged(Object source, int typ)
	{
	}

	// schreibt fehlermeldung
	public void writeError(Object source, int id, String text)
	{
		write(source, text);
	}

	// schreibt text ins infopanel
	public void write(Object source, String text)
	{
		// Messages whose source is an IPortReader are dropped; all other messages are appended to
		// the info panel.
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	// device ist bereit
	public void isReady(Object object)
	{
		// Redraws every row from the channel list, so values stored in the channels by the readers
		// appear.
		model.fireTableDataChanged();
	}



	/** stoppt den reader */
	public void cancel()
	{
		// Goes through BasicReader's static stopReader, not through any list held by this panel.
		BasicReader.stopReader();
	}

	public void writeData()
	{

	}

	// liest alle kanaele
	public void readData()
	{
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		ModBusChannelReader mBusReader = null;

		// One reader per channel, each given a try count of 2 and a pause of 1000 ms. For example,
		// three channels give three readers in channel order.
		for (ModBusChannel c : device.modBusChannel()) {
			mBusReader = new ModBusChannelReader(c);
			mBusReader.setTryCount(2);
			list.add(mBusReader);
			mBusReader.setPause(1000L);
		}

		// The panel itself is passed for each of the three listener arguments; it implements the
		// error, write and ready listener interfaces.
		BasicReader.startReader(this, this, this, list);

	}

	/* Handle ----------------------------------------- */
	private class EntfernenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
		}
	}

	private class LesenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			readData();
		}

	}

	private class NeuerKanalButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			createChannel();
		}
	}

	private class DeleteButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			deleteChannel();
		}
	}

	public void save()
	{
		try {
			// The checkbox state is copied to the device before device.save, so the saved data
			// includes it. A failure is only printed, and the user sees nothing.
			device.setSyncChannel(getCbSyncChannel().isSelected());
			device.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteChannel()
	{
		// Null when no row is selected, in which case nothing changes.
		ModBusChannel c = modbusChannelTable.getModBusChannel();
		if (c != null) {
			// Removal is from the device's own list, and column 0 renumbers afterwards because it
			// is computed from the row position.
			device.modBusChannel().remove(c);
			model.fireTableDataChanged();
		}
	}

	public void createChannel()
	{
		ModBusChannelDialog dialog = new ModBusChannelDialog(frame, device);
		// Blocks until the modal dialog closes; the redraw that follows shows a new channel if the
		// device added one to its list.
		dialog.setVisible(true);
		model.fireTableDataChanged();
	}

	public ModBusInputPanel getMsl3InputPanel()
	{
		return msl3InputPanel;
	}

	public void setMsl3InputPanel(ModBusInputPanel msl3InputPanel)
	{
		this.msl3InputPanel = msl3InputPanel;
	}

	public void enableWrite()
	{
	}

	protected JCheckBox getCbSyncChannel()
	{
		if (cbSyncChannel == null) {
			cbSyncChannel = new JCheckBox("Kanalnamen synchronisieren");
			cbSyncChannel.setBounds(563, 10, 211, 23);
		}
		return cbSyncChannel;
	}

	protected JCheckBox getCbAuto()
	{
		if (cbAuto == null) {
			cbAuto = new JCheckBox("Automatisch");
			cbAuto.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Selecting the box starts periodic reading and clearing it stops it; the
					// listener fires on every state change.
					if (cbAuto.isSelected()) {
						autoOn();
					} else {
						autoOff();
					}
				}
			});
			cbAuto.setBounds(787, 12, 147, 18);
		}
		return cbAuto;
	}

	RefreshThread refreshThread = null;

	public void autoOn()
	{
		// Stopping first ensures that a repeated autoOn leaves at most one refresh thread from
		// this panel running.
		autoOff();
		refreshThread = new RefreshThread(this);
		refreshThread.start();
	}

	public void autoOff()
	{
		if (refreshThread != null) {
			// The reference is kept after stopping; a second stopIt on the same thread only clears
			// a flag and counts down an already open latch.
			refreshThread.stopIt();
		}
	}
	
}
