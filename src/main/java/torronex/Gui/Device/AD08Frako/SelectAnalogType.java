/*
 * Combo box of analog input types. The list at each index holds the numeric code for the entry
 * shown there: codes 0 to 5, then 20 and 21. select finds an entry by its code, getSelected
 * returns the code of the current entry, and getUnit returns the unit for the current position.
 */
package torronex.Gui.Device.AD08Frako;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox{
	
	
	private static final long serialVersionUID = -4014645801860354637L;
	ArrayList<Integer> list = new ArrayList<Integer>();
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	
	/**
	 * Constructor
	 * 
	 */
	public SelectAnalogType(){
		init();
	}
	
	public void init() {
		this.addItem(res.getString("nichtaktiv"));
		list.add(new Integer(0));
		this.addItem("0-10V");
		list.add(new Integer(1));
		this.addItem("0-20mA");
		list.add(new Integer(2));
		this.addItem(res.getString("temperaturinc"));
		list.add(new Integer(3));
		this.addItem(res.getString("fuellstand"));
		list.add(new Integer(4));
		this.addItem("Luftfeuchtigkeit");
		list.add(new Integer(5));
		this.addItem(res.getString("sensortemperatur"));
		list.add(new Integer(20));
		this.addItem("Sensor rel. Feuchte %");
		list.add(new Integer(21));
	}
	
	/**
	 * A code that is not in the list, such as 6, leaves the current selection unchanged.
	 */
	public void select(int modus){
		int i = 0;
		for(Integer v: list){
			if(v.equals(modus)){
				this.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public Integer getSelected(){
		return list.get(this.getSelectedIndex());
	}
	
	/**
	 * Works on the position, not the code. For example, index 6 (code 20) gives "°C", and with
	 * nothing selected (-1) the default branch returns "".
	 */
	public String getUnit(){
		String ret = "";
		switch (this.getSelectedIndex()) {
		case 0:
			ret = "";
			break;
		case 1:
			ret = "V";
			break;
		case 2:
			ret = "mA";
			break;
		case 3:
			ret = "°C";
			break;
		case 4:
			ret = "%";
			break;
		case 5:
			ret = "%";
			break;
		case 6:
			ret = "°C";
			break;
		case 7:
			ret = "%";
			break;	
		default:
			break;
		}
		return ret;
	}
	
	
}
