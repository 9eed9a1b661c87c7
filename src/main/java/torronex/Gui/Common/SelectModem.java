/*
 * Lists the modems from Modem.list() in a combo box and keeps them in a parallel list. In
 * MODEM_POOL mode a "Modem-Pool" entry precedes them, so the combo index is the list index plus
 * one. In NO_MODEM_POOL mode the two indices are equal. The `select` overloads and `getSelected`
 * apply this offset, and `getSelected` returns either the pool label string or a Modem.
 */
package torronex.Gui.Common;

import torronex.IPortControl;
import torronex.Modem;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectModem extends JComboBox {
	private static final long serialVersionUID = -8719255348003248805L;
	ArrayList<Modem> list = new ArrayList<Modem>();
	public static final int GUI = 0;
	public static final int MODEM_POOL = 1;
	public static final int NO_MODEM_POOL = 2;
	int type = MODEM_POOL;
	
	/**
	 * Adds no items. `type` stays MODEM_POOL, so `getSelected` here returns "Modem-Pool" only if
	 * item 0 exists.
	 */
	public SelectModem() {
	}
	
	public SelectModem(int type) {
		this.type = type;
		if (type != GUI) {
			init();
			try {
				jbInit();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		else addItem("Modem-TEST-GUI");
	}
	
	public void init() {
		String n = null;
		if (type == MODEM_POOL) {
			addItem("Modem-Pool");
		}
		for (Modem modem: Modem.list()) {
			list.add(modem);
			try {
				if ( modem.getPort() instanceof IPortControl ) {
					// The port name is appended to the modem name in the item text.
					n = ((IPortControl)modem.getPort()).getName();
					addItem(modem.getName()+" "+n);
				}
				else {
					addItem(modem.getName()+" "+n);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void jbInit() throws Exception { }

	public void select(String name) {
		if ( type != MODEM_POOL ) {
			int i = 0;
			for (Modem modem : list) {
				if (modem.getName().equals(name)) {
					setSelectedIndex(i);
					break;
				}
				i++;
			}
		}
		else 
			if ( !"Modem-Pool".equalsIgnoreCase(name) ) {
			int i = 0;
			for ( Modem modem : list ) {
				if (modem.getName().equals(name)) {
					setSelectedIndex(i + 1);
					break;
				}
				i++;
			}
		}
		else {
			setSelectedIndex(0);
		}
	}
	
	public void select(Object o) { 
		int i = 0; 
		if ( type == MODEM_POOL ) {
	  	// Anything that is not a Modem, including null, selects the pool entry.
	  	if ( o instanceof Modem  ) {
	  		Modem m = (Modem)o;
				if ( m != null ) {
		  		for (Modem modem : list) {
						if (modem.getName().equals(m.getName())) {
				  		setSelectedIndex(i + 1);
				  		break;
							}
			  		i++;
						}
					}
	  	}
			else {
				setSelectedIndex(0);
			}
    }
		else {  
                                // In non-pool modes `o` is cast without a type check.
                                Modem m = (Modem) o;
				if ( m != null ) {
		  		for (Modem modem : list) {
						if (modem.getName().equals(m.getName())) {
				  		setSelectedIndex(i);
				  		break;
						}
			  		i++;
						}
					}
					
		}	
	}

	public Object getSelected() {
		if ( type == MODEM_POOL ) {
			if ( getSelectedIndex() == 0 ) {
				return "Modem-Pool";
			}
			else if ( getSelectedIndex() > 0 ){
				return list.get( getSelectedIndex() -1);
			}
			else {
				return null;
			}
		}
		else {
		  if (getSelectedIndex() >= 0) {
			  return list.get(getSelectedIndex());
		  }
		  else {
			return null;
		  }
		}
	}
	
	/**
	 * Counts modems only, so in MODEM_POOL mode this is one less than the combo's item count.
	 */
	public int length() {
		return list.size();
	}
}
