/*
 * Tab content for one M-Bus definition: a header with the definition's type name above a
 * scrollable table of its channel rows. Each call to init builds a fresh table and
 * MSL2MBusTableModel from the definition. Since the model works on the definition's row list,
 * edits in the table change the definition. initComponents must run after construction, because
 * jbInit creates the label and scroll pane that init uses.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL2MBusChannelSubPanel extends DeviceSubPanel {

	/**
	 * Unser MSL2Device
	 */
	MSL2Device device = null;

	/**
	 * Der MBus Kanal
	 */
	CMBusDefinition mBusDefinition = null;

	private JLabel typeLabel;

	/**
	 * Unsere Tabelle
	 */
	MSL2MBusTable table = null;
	MSL2MBusTableModel model = null;

	/** Liste mit Text-Feldern */
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();

	private JScrollPane scrollPane;
	private JPanel panel;
	/**
	 * Index des M-Bus
	 */
	int mBusIndex = 0;

	boolean isActive = true;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

	public MSL2MBusChannelSubPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Der Konstruktor
	 * 
	 * @param frame
	 * @param panel
	 * @param device
	 * @param mBusDefinition
	 */
	public MSL2MBusChannelSubPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device, CMBusDefinition mBusDefinition) {
		super(frame, panel, device);
		this.device = device;
		this.mBusDefinition = mBusDefinition;
	}

	@Override
	public void initComponents() {
		try {
			jbInit();
			init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return "MBus";
	}

	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		{
			panel = new JPanel();
			// Width 0 is enough because BorderLayout.NORTH stretches the panel across; only the
			// height of 50 counts.
			panel.setPreferredSize(new Dimension(0, 50));
			// A null layout lets the type label sit at its absolute bounds.
			panel.setLayout(null);
			add(panel, BorderLayout.NORTH);
			{
				typeLabel = new JLabel();
				typeLabel.setText("Type");
				typeLabel.setBounds(213, 10, 124, 14);
				panel.add(typeLabel);
			}
		}
		{
			scrollPane = new JScrollPane();
			add(scrollPane, BorderLayout.CENTER);
		}
	}

	/**
	 * Init stellt alle Daten dar
	 */
	@Override
	public void init() {
		// A new table and model are created on every call, and the new table replaces the previous
		// viewport view.
		table = new MSL2MBusTable();
		scrollPane.setViewportView(table);
		model = new MSL2MBusTableModel(mBusDefinition);
		table.setModel(model);
		// Overwrites the placeholder text "Type" set in jbInit.
		typeLabel.setText(mBusDefinition.getTypeName());
		// Revalidates so the layout takes up the replaced viewport view and the new label text.
		this.validate();
	}

	// speichern
	@Override
	public void save() {

	}

	public int getMBusIndex() {
		return mBusIndex;
	}

	@Override
	public void setInActive() {

	}

	@Override
	public void setActive() {

	}

	@Override
	public void removeListener() {
	}

	@Override
	public void dataChanged(Object source, int type) {

	}

}
