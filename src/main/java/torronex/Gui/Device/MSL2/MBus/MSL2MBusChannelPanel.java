/*
 * Device sub-panel that shows one tab per M-Bus definition of an MSL2 device and lets the user add
 * or remove definitions. The Neu button opens a modal type-selection dialog and appends a
 * definition whose index is the current count. Entfernen drops the last definition. Both paths
 * rebuild every tab from device.mBusDefinitions(), the list shared by this panel, its sub-panels
 * and the device. initComponents must run before the panel is used, because it creates the Neu
 * button and lays out the components.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.CMBusType;
import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Unser Panel
 */
public class MSL2MBusChannelPanel extends DeviceSubPanel {

	private JButton entfernenButton;

	/** Unser MSL2DEvice */
	MSL2Device device = null;

	/** Unser MainFrame */
	MainFrame frame = null;

	/** Liste mit Text-Feldern */
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

	/**
	 * Unsere SubPanels
	 */
	ArrayList<MSL2MBusChannelSubPanel> mBusSubPanels = new ArrayList<MSL2MBusChannelSubPanel>();

	/**
	 * Builds only the layout with the field's default button; no device is set, so no tabs are
	 * created.
	 */
	public MSL2MBusChannelPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores references; the components are built later by initComponents.
	 */
	public MSL2MBusChannelPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
		super(frame, panel, device);
		this.frame = frame;
		this.device = device;
	}

	@Override
	public void initComponents() {
		try {
			// The factory button replaces the field's initial JButton before jbInit, so the
			// listener, text and bounds set in jbInit land on the factory button.
			jBNewMBus = ButtonFactory.getDefault().getButton(ButtonFactory.NEW);
			jbInit();
			initMBus();
			init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return "MBus-Kanal";
	}

	private void jbInit() throws Exception {
		// A null layout means every child is placed by the absolute bounds given below.
		setLayout(null);
		jPanel2.setLayout(null);
		jPanel2.setBorder(null);
		jPanel2.setBounds(new Rectangle(35, 422, 427, 40));
		jTabMBus.setBounds(new Rectangle(10, 51, 503, 365));
		add(jPanel2);
		add(jTabMBus);
		jBNewMBus.setText("Neu");
		jBNewMBus.addActionListener(new JBNewMBusActionListener());
		jBNewMBus.setBounds(35, 10, 121, 24);
		add(jBNewMBus);
		add(getEntfernenButton());
	}

	/**
	 * Baut die Tabs f\u00fcr alle MBus-Ger\u00e4te neu auf
	 */
	public void initMBus() {
		MSL2MBusChannelSubPanel subPanel = null;
		// Old tabs are cleared first so that repeated calls do not show duplicate tabs.
		jTabMBus.removeAll();
		for (CMBusDefinition mBusDefinition : device.mBusDefinitions()) {
			subPanel = new MSL2MBusChannelSubPanel(frame, panel, device, mBusDefinition);
			subPanel.initComponents();
			// The tab title uses the definition's own index, not the tab position.
			jTabMBus.add(subPanel, "MBus-Ger\u00e4t " + mBusDefinition.getIndex());
			mBusSubPanels.add(subPanel);
		}

	}

	@Override
	public void init() {
	}

	// speichern
	@Override
	public void save() {

	}

	@Override
	public void removeListener() {
	}

	@Override
	public synchronized void dataChanged(Object source, int type) {

		// Notifications about added SMS or events are ignored. Any other change type marks the
		// data as received, re-runs init and reactivates the parent panel.
		if (type != MSL2Device.CHANGE_ADD_SMS && type != MSL2Device.CHANGE_ADD_EVENT) {
			isReceived = true;
			init();
			panel.setActive();
		}
	}

	public void writeError(Object source, int type, String text) {
		panel.setActive();
	}

	int toogle = 0;

	TitledBorder titledBorder1 = new TitledBorder("");

	JButton jBNewMBus = new JButton();

	JPanel jPanel2 = new JPanel();

	/** Merker, ob notwendige Daten */
	public boolean isReceived = false;

	JTabbedPane jTabMBus = new JTabbedPane();

	JPanel jPTank = new JPanel();

	public void write(Object source, String text) {
		boolean isPortReader = source instanceof IPortReader;
	}

	public void receive(byte[] data) {
		try {
			// Only a null array is handled; it is reported through writeError, which just
			// reactivates the parent panel.
			if (data == null) {
				writeError(this, 0, "no data");
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setInActive() {

	}

	@Override
	public void setActive() {

	}

	/**
	 * Entfernen des MBus-Kanals
	 */
	public void removeMBusTab() {
		if (device.mBusDefinitions().size() > 0) {
			// Only the last definition is removed. When definitions are always added with the
			// count as index, the remaining ones keep indices 0..n-1. For example, with three
			// definitions the one with index 2 goes.
			device.mBusDefinitions().remove(device.mBusDefinitions().size() - 1);
			initMBus();
		}
	}

	/**
	 * Neuen MBus-Kanal erstellen
	 */
	public void createNew() {
		CMBusType selected = null;
		// The dialog is modal, so setVisible blocks until it is disposed. getMBusType afterwards
		// returns the user's choice, or null.
		SelectMBusTypeDialog dialog = new SelectMBusTypeDialog(this.frame, "Auswahl", true);
		dialog.pack();

		int x = frame.getX() + 100;
		int y = frame.getY() + 10;
		// Places the dialog 100 pixels right of and 10 pixels below the frame's corner, at 400 by
		// 410 pixels, overriding the packed size.
		dialog.setBounds(x, y, 400, 410);
		dialog.setVisible(true);

		selected = dialog.getMBusType();
		if (selected != null) {
			// The new index equals the current count. With definitions 0 and 1 present, the new
			// one gets 2. Because initMBus adds tabs in list order, it becomes tab 2, which
			// setSelectedIndex then shows.
			int index = device.mBusDefinitions().size();
			CMBusDefinition definition = new CMBusDefinition(index, selected.getType(), null);
			device.mBusDefinitions().add(definition);
			initMBus();
			jTabMBus.setSelectedIndex(index);
		}

	}

	/**
	 * Action listener for the Neu JButton.
	 */
	private class JBNewMBusActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			createNew();
		}
	}

	/**
	 * Action listener for the Entfernen JButton.
	 */
	private class EntfernenButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			removeMBusTab();
		}
	}

	/**
	 * This method initializes entfernenButton
	 * 
	 * @return javax.swing.JButton
	 */
	protected JButton getEntfernenButton() {
		// Created lazily, once, so the button and its listener are reused each time jbInit adds
		// it.
		if (entfernenButton == null) {
			entfernenButton = ButtonFactory.getDefault().getButton(ButtonFactory.REMOVE);
			entfernenButton.addActionListener(new EntfernenButtonActionListener());
			entfernenButton.setText("Entfernen");
			entfernenButton.setBounds(182, 11, 130, 23);
		}
		return entfernenButton;
	}

}
