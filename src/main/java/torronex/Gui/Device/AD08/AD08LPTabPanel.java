/*
 * Builds a tabbed view of the AD08 device's load-profile tables, with one tab per value type that
 * the device's LPConfig enables, plus an events tab. The constructor that takes a panel gets the
 * device from that panel and calls init. init throws away any earlier tab pane and builds fresh
 * tables and models. The no-argument constructor only lays out four empty placeholder tabs and has
 * no device. fireTableDataChanged refreshes whichever models init has created, and setDevice only
 * swaps the reference, so init must run again for the tabs to follow a new device.
 */
package torronex.Gui.Device.AD08;

import torronex.Debug;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.LPConfig;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class AD08LPTabPanel extends JPanel {

	private JScrollPane scrollPaneMin;
	private JScrollPane scrollPaneMax;

	private JScrollPane scrollPaneMittel;
	private JScrollPane scrollPaneMomentan;
	private JScrollPane scrollPaneEvent;
	private JTabbedPane tabbedPane;

	AD08LPPanel ad08LPPanel = null;
	AD08Device device = null;

	LPTable jTableMin = new LPTable(), jTableMax = new LPTable(), jTableMittel = new LPTable(),
			jTableMomentan = new LPTable();

	/**
	 * These stay null until init creates one for each enabled type, and fireTableDataChanged skips
	 * the null ones.
	 */
	LPTableModel modelMin = null, modelMax = null, modelMittel = null, modelMomentan = null;

	EventTable jTableEvent = new EventTable();
	EventTableModel modelEvent = null;

	public AD08LPTabPanel() {
		jbInit();
	}

	public AD08LPTabPanel(AD08LPPanel ad08LPPanel) {
		this.ad08LPPanel = ad08LPPanel;
		this.device = ad08LPPanel.getAD08Device();
		Debug.println("Device:" + device);

		init();
	}

	/**
	 * Requires device to be set, because the first step reads its LPConfig.
	 */
	public void init() {
		LPConfig lpConfig = device.getLPConfig();
		this.setLayout(new BorderLayout());
		// Removing the old pane first stops repeated init calls from stacking several tab panes in
		// the BorderLayout center.
		if (tabbedPane != null) {
			remove(tabbedPane);
		}
		tabbedPane = new JTabbedPane();
		add(tabbedPane);

		// table model types: 1 = min, 2 = max, 3 = mean, 4 = instantaneous
		if (lpConfig.isMomentan()) {
			scrollPaneMomentan = new JScrollPane();
			modelMomentan = new LPTableModel(device, LPTableModel.TYPE_MOMENTAN);
			jTableMomentan = new LPTable(true);
			jTableMomentan.invalidate();
			jTableMomentan.setModel(modelMomentan);
			jTableMomentan.initColumnSizes();
			jTableMomentan.validate();

			scrollPaneMomentan.invalidate();
			scrollPaneMomentan.getViewport().removeAll();
			scrollPaneMomentan.getViewport().add(jTableMomentan);
			scrollPaneMomentan.validate();
			// Sets the vertical scroll position to 1000, which the scroll bar's range model clamps
			// to its current range.
			scrollPaneMomentan.getVerticalScrollBar().setValue(1000);

			tabbedPane.addTab("Momentanwerte", null, scrollPaneMomentan, null);
		}
		if (lpConfig.isMittel()) {
			scrollPaneMittel = new JScrollPane();

			modelMittel = new LPTableModel(device, LPTableModel.TYPE_MITTEL);
			jTableMittel = new LPTable(true);
			jTableMittel.invalidate();
			jTableMittel.setModel(modelMittel);
			jTableMittel.initColumnSizes();
			jTableMittel.validate();

			scrollPaneMittel.invalidate();
			scrollPaneMittel.getViewport().removeAll();
			scrollPaneMittel.getViewport().add(jTableMittel);
			scrollPaneMittel.validate();
			scrollPaneMittel.getVerticalScrollBar().setValue(1000);

			tabbedPane.addTab("Mittelwerte", null, scrollPaneMittel, null);

		}
		if (lpConfig.isMin()) {
			scrollPaneMin = new JScrollPane();

			modelMin = new LPTableModel(device, LPTableModel.TYPE_MIN);
			jTableMin = new LPTable(true);
			jTableMin.invalidate();
			jTableMin.setModel(modelMin);
			jTableMin.initColumnSizes();
			jTableMin.validate();

			scrollPaneMin.invalidate();
			scrollPaneMin.getViewport().removeAll();
			scrollPaneMin.getViewport().add(jTableMin);
			scrollPaneMin.validate();
			scrollPaneMin.getVerticalScrollBar().setValue(1000);

			tabbedPane.addTab("Min. Werte", null, scrollPaneMin, null);
		}
		if (lpConfig.isMax()) {
			scrollPaneMax = new JScrollPane();

			modelMax = new LPTableModel(device, LPTableModel.TYPE_MAX);
			jTableMax = new LPTable(true);
			jTableMax.invalidate();
			jTableMax.setModel(modelMax);
			jTableMax.initColumnSizes();
			jTableMax.validate();

			scrollPaneMax.invalidate();
			scrollPaneMax.getViewport().removeAll();
			scrollPaneMax.getViewport().add(jTableMax);
			scrollPaneMax.validate();
			scrollPaneMax.getVerticalScrollBar().setValue(1000);

			tabbedPane.addTab("Max. Werte", null, scrollPaneMax, null);

		}


		// The events tab does not depend on LPConfig and is added on every init.
		scrollPaneEvent = new JScrollPane();

		modelEvent = new EventTableModel(device);
		jTableEvent = new EventTable(true);
		jTableEvent.invalidate();
		jTableEvent.setModel(modelEvent);
		jTableEvent.initColumnSizes();
		jTableEvent.validate();

		scrollPaneEvent.invalidate();
		scrollPaneEvent.getViewport().removeAll();
		scrollPaneEvent.getViewport().add(jTableEvent);
		scrollPaneEvent.validate();
		scrollPaneEvent.getVerticalScrollBar().setValue(1000);

		tabbedPane.addTab("Ereignisse", null, scrollPaneEvent, null);

	}

	/**
	 * Used only by the no-argument constructor; it creates empty scroll panes with no tables, no
	 * models and no events tab, so fireTableDataChanged does nothing in this state.
	 */
	private void jbInit() {
		this.setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		add(tabbedPane);

		scrollPaneMomentan = new JScrollPane();
		tabbedPane.addTab("Momentanwerte", null, scrollPaneMomentan, null);

		scrollPaneMittel = new JScrollPane();
		tabbedPane.addTab("Mittelwerte", null, scrollPaneMittel, null);

		scrollPaneMin = new JScrollPane();
		tabbedPane.addTab("Min. Werte", null, scrollPaneMin, null);

		scrollPaneMax = new JScrollPane();
		tabbedPane.addTab("Max. Werte", null, scrollPaneMax, null);

	}

	/**
	 * Each model that exists is told to redraw its table from the device's data, and this may be
	 * called before init because null models are skipped.
	 */
	public void fireTableDataChanged() {
		if (modelMin != null)
			modelMin.fireTableDataChanged();
		if (modelMax != null)
			modelMax.fireTableDataChanged();
		if (modelMittel != null)
			modelMittel.fireTableDataChanged();
		if (modelMomentan != null)
			modelMomentan.fireTableDataChanged();
		if (modelEvent != null)
			modelEvent.fireTableDataChanged();
	}

	public AD08Device getDevice() {
		return device;
	}

	public void setDevice(AD08Device device) {
		this.device = device;
	}

}
