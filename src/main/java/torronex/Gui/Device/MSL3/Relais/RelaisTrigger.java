/*
 * Holds a relay trigger id and display name, and builds once a shared static list of 33 choices:
 * id 0 for not active, ids 1 to 20 for inputs and ids 21 to 32 for analog 1 to 12.
 */
package torronex.Gui.Device.MSL3.Relais;

import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class RelaisTrigger {

	static ArrayList<RelaisTrigger> list = null;

	int id = 0;
	String name = null;

	public static ResourceBundle res = MSL3InputPanel.res;
	
	public RelaisTrigger(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getID( ){
		return id;
	}
	
	public void setID(int id){
		this.id = id;
	}

	public String getName( ){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
	
	
	/**
	 * Ids equal list positions; for example, id 25 sits at index 25 and is named with the "analog"
	 * text plus " 5". Names come from the bundle on the first call only.
	 */
	public static ArrayList<RelaisTrigger> list( ) {
		
		if (list == null)	 {
			
			list = new ArrayList<RelaisTrigger>();
			list.add(new RelaisTrigger(0, res.getString("nicht_aktiv")));
			for(int i=1; i<= 20;i++) 
				list.add(new RelaisTrigger(i, res.getString("eingang") + " " + i));
			
			for(int i=21; i<= 32;i++) 
				list.add(new RelaisTrigger(i, res.getString("analog") + " " + (i-20)));
		}
		return list;
	}	
}
