/*
 * Shows every BasicDevice from BasicDevice.list() in a Swing list and lets callers add or remove
 * single devices and read the selected one. The devices are held twice, once in the list model for
 * display and once in a parallel ArrayList that getSelected indexes into. Every change goes
 * through add or remove, which update both in the same order.
 */
package torronex.Gui.Device;

import torronex.Device.Common.BasicDevice;

import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class DeviceList extends JList
{

	private static final long serialVersionUID = 1723709547711179675L;
	/**
	 * Parallel to the model: entry i here is the device shown at row i, so getSelected stays
	 * correct only while both collections change together.
	 */
	ArrayList<BasicDevice> list = new ArrayList<>();
	DefaultListModel model = null;

	public DeviceList()
	{
		init();
	}

	/** Listet alle Geräte auf. */
	public void init()
	{
		model = new DefaultListModel();

		// Geräte eintragen
		for (BasicDevice device : BasicDevice.list())
		{
			model.addElement(device);
			list.add(device);
		}

		setModel(model);
	}

	/** Aktualisiert die Anzeige. */
	public void add(BasicDevice device)
	{
		invalidate();
		model.addElement(device);
		list.add(device);
		validate();
	}

	/** Aktualisiert die Anzeige. */
	public void remove(BasicDevice device)
	{
		// Both calls remove the first equal element, so a device listed twice loses the same
		// position in the model and in the list.
		model.removeElement(device);
		list.remove(device);
	}

	public BasicDevice getSelected()
	{
		BasicDevice device = null;

		// With nothing selected, getSelectedIndex is -1, so the method returns null.
		if (getSelectedIndex() >= 0)
		{
			device = list.get(getSelectedIndex());
		}

		return device;
	}
}
