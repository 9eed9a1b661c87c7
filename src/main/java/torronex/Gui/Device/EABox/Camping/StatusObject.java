package torronex.Gui.Device.EABox.Camping;

/**
 * Element des Status (Zustand von Schaltgeräten)
 */
public class StatusObject {
	
    int status = 0;
	
	public StatusObject (int status){
				
		this.status = status;
	}	
	
	public int getStatus(){
		
		return status;
	}
}
