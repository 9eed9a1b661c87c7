/*
 * Shows a device's logged time values as tables in tabs. The device constructor takes the device
 * from the given owner panel and calls init, which rebuilds the tab pane with two tabs, each a
 * scroll pane around a table whose model is built on that device. The no-argument constructor only
 * lays out four empty scroll-pane tabs and creates no models. fireTableDataChanged forwards a
 * refresh to every model that exists at that moment, so the tables redraw from the device's
 * current data.
 */
package torronex.Gui.Device.AD44;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Tabpanel zur Anzeige der Zeitwerte des
 * Datenloggers
 */
public class AD44LPTabPanel extends JPanel
{

	AD44LPPanel AD44LPPanel = null;
	AD44Device device = null;

	LPTable jTableMin = new LPTable();
	LPTable jTableMax = new LPTable();
	LPTable jTableMittel = new LPTable();
	LPTable jTableMomentan = new LPTable();


	LPTableModel modelMin = null;
	LPTableModel modelMax = null;
	LPTableModel modelMittel = null;
	LPTableModel modelMomentan = null;

	EventTable jTableEvent = new EventTable();
	EventTableModel modelEvent = null;

	/**
	 * Konstruktor für ein leeres Panel
	 */
	public AD44LPTabPanel()
	{
		jbInit();
	}

	/**
	 * Erzeugt ein neues Panel
	 *
	 */
	public AD44LPTabPanel(AD44LPPanel AD44LPPanel)
	{
		super();
		this.AD44LPPanel = AD44LPPanel;
		this.device = AD44LPPanel.getAD44Device();
		Debug.println("Device:" + device);
		init();
	}

	/**
	 * Erzeugt die Panels und die nötigen Scrollbars neu
	 *
	 */
	public void init()
	{

		device.getLPConfig();

		setLayout(new BorderLayout());

		// Removing the old tab pane first lets init run more than once without stacking a second
		// pane into the BorderLayout.
		if (tabbedPane != null)
		{
			remove(tabbedPane);
		}


		// The tab pane is replaced, not reused, so tabs left over from jbInit or an earlier init
		// call disappear.
		tabbedPane = new JTabbedPane();


		add(tabbedPane);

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

		// The scroll bar's range model clamps 1000 to its current maximum.
		scrollPaneMomentan.getVerticalScrollBar().setValue(1000);

		// In this path only two tabs are created.
		tabbedPane.addTab("Momentanwerte", null, scrollPaneMomentan, null);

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
	 * Erzeugt das Panel mit den
	 * Tabs und den Scrollpanes
	 */
	private void jbInit()
	{
		// Only the empty layout is built here; init is never called from this path, so no table
		// models exist and fireTableDataChanged does nothing.
		setLayout(new BorderLayout());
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

	private JTabbedPane tabbedPane;

	private JScrollPane scrollPaneMax;
	private JScrollPane scrollPaneMittel;
	private JScrollPane scrollPaneMomentan;
	private JScrollPane scrollPaneMin;
	private JScrollPane scrollPaneEvent;

	/**
	 * The null checks are needed because a model exists only after init has created it.
	 */
	public void fireTableDataChanged()
	{
		if (modelMin != null)
		{
			modelMin.fireTableDataChanged();
		}
		if (modelMax != null)
		{
			modelMax.fireTableDataChanged();
		}
		if (modelMittel != null)
		{
			modelMittel.fireTableDataChanged();
		}
		if (modelMomentan != null)
		{
			modelMomentan.fireTableDataChanged();
		}
		if (modelEvent != null)
		{
			modelEvent.fireTableDataChanged();
		}
	}

	public AD44Device getDevice()
	{
		return device;
	}

	/**
	 * Only the reference is replaced; the models that init built still hold the earlier device
	 * until init runs again.
	 */
	public void setDevice(AD44Device device)
	{
		this.device = device;
	}
}
