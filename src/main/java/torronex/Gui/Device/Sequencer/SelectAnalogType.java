/*
 * Combo box for choosing an analog input type, where list holds each item's numeric code at the
 * same index as its caption. Code 0 (not active) always comes first. For the three program types
 * tested in init the box also offers sensor temperature (20) and relative humidity (21); all other
 * types get only code 3.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Main;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox {
	private static final long serialVersionUID = -4014645800860354637L;
	ArrayList<Integer> list = new ArrayList<Integer>(); 
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	
	public SelectAnalogType(){
		this.init();
	}
	
	public void init(){
		addItem(res.getString("nichtaktiv"));
		list.add(new Integer(0));
		
		if (Main.getType() != Main.COMSERVER_SEQUENCER && Main.getType() != Main.COMSERVER_SEQUENCER_TCP && Main.getType() != Main.COMSERVER_COMPTROL_VARIO)
		{
			addItem(res.getString("temperaturinc"));
			list.add(new Integer(3));
		}
		else
		{
			addItem(res.getString("sensortemperatur"));
			list.add(new Integer(20));
			addItem("Sensor rel. Feuchte %");
			list.add(new Integer(21));
		}
	}
	
	public void select(int modus){
		// Linear search for the code: on one of the three tested types, select(21) picks index 2,
		// and a code not in list leaves the selection unchanged.
		int i =0;
		for (Integer v : list){
			if (v.equals(modus) ){
				this.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	public Integer getSelected(){
		return list.get(getSelectedIndex());
	}
	
	
}
