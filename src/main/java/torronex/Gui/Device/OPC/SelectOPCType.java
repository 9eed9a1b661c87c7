/*
 * Combo box listing the names of all OPC data types from OPCDataType.list(). It keeps that list so
 * the selected index maps back to the type. Types are selected by name, ignoring case, or by type
 * number; in both cases the first match wins.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.OPCDataType;
import torronex.Serial;

import java.util.ArrayList;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class SelectOPCType extends JComboBox{
	
	private static final long serialVersionUID = 5306917327920071744L;
	 ArrayList<OPCDataType> list = new ArrayList<OPCDataType>();
	
	public SelectOPCType() {
		init();
	}
		
	
	public void init() {
		list = OPCDataType.list();
		try {
			for(OPCDataType p: list) {
				this.addItem(p.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void select(OPCDataType modbusDataType) {
		
		int i = 0;
		// Returns without change when the argument is null or no default Serial is set.
		if(modbusDataType == null || Serial.getDefault() == null)
		{
			return;
		}
		for(OPCDataType p: list) {
			if(p.getName().equalsIgnoreCase(modbusDataType.getName())) {
				setSelectedIndex(i);
				return;
			}
			i++;
		}
	}
	
	public void select(int type) {
		
		int i = 0;
		for(OPCDataType p: list) {
			if(p.getType() == type) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	/**
	 * With no selection, index 0 is chosen first; on an empty list setSelectedIndex fails.
	 */
	public OPCDataType getSelected() {
		if(getSelectedIndex() < 0)
		{
			setSelectedIndex(0);
		}
		return list.get(getSelectedIndex());
	}
	
	/**
	 * Reports the size of the type list rather than the combo box's own count; the two agree while
	 * items are added only by init.
	 */
	public int getItemCount() {
		return list.size();
	}
	

}
