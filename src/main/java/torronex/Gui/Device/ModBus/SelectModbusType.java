/*
 * A combo box that lists data type names in the order of ModbusDataType.list(). That list is kept
 * in parallel, so a combo index maps to its type object. Selection can be made by name (ignoring
 * case) or by integer code, and getSelected returns the type object for the current index.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.ModBus.ModbusDataType;
import torronex.Serial;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectModbusType extends JComboBox
{
	private static final long serialVersionUID = 5306917327920071744L;

	ArrayList<ModbusDataType> list = new ArrayList<ModbusDataType>();

	public SelectModbusType()
	{
		init();
	}

	public void init()
	{
		// The list is replaced before items are added, so item i always names list entry i.
		list = ModbusDataType.list();
		
		try {
			for (ModbusDataType p : list) {
				addItem(p.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** setzt vorauswahl */
	public void select(ModbusDataType modbusDataType)
	{
		int i = 0;
		// Does nothing for a null type, and also does nothing when Serial.getDefault() is null.
		// Otherwise the first type whose name matches, ignoring case, is selected.
		if (modbusDataType == null || Serial.getDefault() == null)
			return;

		for (ModbusDataType p : list) {
			if (p.getName().equalsIgnoreCase(modbusDataType.getName())) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	/** setzt vorauswahl */
	public void select(int type)
	{
		int i = 0;
		// The first entry with the given code is selected; an unknown code leaves the selection as
		// it was.
		for (ModbusDataType p : list) {
			if (p.getType() == type) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}


	/** gib aktuellen eintrag zurück */
	public ModbusDataType getSelected()
	{
		// With no selection the first entry is chosen, so the result is never null while the list
		// has entries.
		if (getSelectedIndex() < 0) {
			setSelectedIndex(0);
		}

		return list.get(getSelectedIndex());
	}

	/** anzahl der eintraege */
	public int getItemCount()
	{
		// Counts the parallel list, which holds one entry per item added in init.
		return list.size();
	}
}
