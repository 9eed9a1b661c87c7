/*
 * Combo box with not-retain and retain options and a parallel list of codes 0 and 1. init fills
 * both lists in step, so select and getSelected can map between a code and its display index.
 */
package torronex.Gui.Device.SMS2.MQTT;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectRetain extends JComboBox {


	private static final long serialVersionUID = -3448030179988587183L;

	static ResourceBundle res =  ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");	
	
	ArrayList<Integer> list = new ArrayList<Integer>();
	
	public SelectRetain() {
		super();
		res =  ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
		init();
	}
	public SelectRetain(boolean test) {  
		super();
	}
	public void init() {
		addItem("Not retain Message");
		list.add(new Integer(0));
		addItem("Retain Message");
		list.add(new Integer(1));		
	}
	
    public void select( int rat ){
    	int i =0;
		for (Integer  v: list) {
			// An unknown code matches nothing and leaves the current selection unchanged.
			if(v.equals(rat)){
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
    
    /**
     * Throws when nothing is selected, for example after the boolean constructor skipped init,
     * because the index is then -1.
     */
    public Integer getSelected() {    	
		return list.get(getSelectedIndex());
    }
	
}
