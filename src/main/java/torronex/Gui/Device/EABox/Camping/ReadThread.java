package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;

/**
 * Alle Zähler der Internet - EABox
 */
class ReadThread extends Thread {
    
    CampingPanel campingPanel = null;
    
    public ReadThread(CampingPanel panel){
    	    	
    	campingPanel = panel; 
    }   
    
    /**
     * Devices are read one after another; ready() is called even if some reads timed out.
     */
    public void run(){ 
    	    	    	    	    
    	EABoxDevice d = null;
    	    	
    	// für alle EABox Geräte
    	for (BasicDevice device : BasicDevice.list()){
    		   		
    		// EABox
    		if (device.getDeviceType() == 6){
    			
    			d = (EABoxDevice)device; 
    			
    			read(d);
    		}
    	}
    	
    	campingPanel.ready();
    }
    
    /**
     * Geräte Zählerstand lesen (Anzahl aller Zähler der internet. EABox)
     * @param device EABox-Gerät
     */
    public void read(EABoxDevice device){
    	
    	WorkReadAll w = new WorkReadAll(device, campingPanel, campingPanel);
    	w.start();
    	    	
    	int i = 0;
    	
    	// Warten bis Lesen erledigt
    	while (w.isActive() && i++ < 100){
    	
    		try {
				
				this.sleep(200);
			} catch (InterruptedException e) {}
    	}
    }
}
