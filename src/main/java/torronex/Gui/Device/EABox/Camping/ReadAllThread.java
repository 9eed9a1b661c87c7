/*
 * Background thread that starts the CampingPanel's readAll once a day at the panel's hour and
 * minute. It checks the clock about every five seconds until stopIt is called. The panel's
 * last-run time is shared state: it is read before each run and updated before readAll, so two
 * reads cannot start within 6,700,000 ms of each other.
 */
package torronex.Gui.Device.EABox.Camping;

import java.util.Calendar;

/**
 * Alle Zähler lesen (täglich zu genannter Uhrzeit)
 */
public class ReadAllThread extends Thread {
    		    
    CampingPanel panel = null;
    int hour = 0;
    int minute = 0;
    boolean active = true;

    public ReadAllThread(CampingPanel panel){
    	    	 
    	super("CampingPanelReadAllThread");
    	this.panel = panel;  
    	// Hour and minute are taken once, so later changes on the panel do not affect a thread
    	// that is already running.
    	hour = panel.getHour();
    	minute = panel.getMinute();    	    	    
    }      
    
    /**
     * Beenden des Threads
     */    
    public void stopIt(){
    	
    	active = false;
    }
        
    public void run(){
    	
    	// Only the hour and minute are set. The date, seconds and milliseconds stay those of the
    	// moment run starts. If the thread starts at 14:00 with a time of 08:00, the target is
    	// already past, and the first check can fire at once.
    	Calendar c = Calendar.getInstance(); 
    	c.set(Calendar.HOUR_OF_DAY, hour);
    	c.set(Calendar.MINUTE, minute);
    	
    	long t = 0;
    	long time = c.getTimeInMillis();
    	int i = 0;
    	
    	while (active){
    		
        	t = System.currentTimeMillis(); 
    		
    		// Both conditions must hold: the target time has passed, and at least 6,700,000 ms
    		// have gone by since the panel's last recorded run.
    		if (t > time && t > panel.getLastRun() + 6700000L){
    			
    			panel.setLastRun(t);
    			panel.readAll();
    			
    			// Nächstes Lesen einen Tag weiter springen
    			c.add(Calendar.DAY_OF_YEAR, 1);
    			time = c.getTimeInMillis();    			    			
    		}
    		
    		try {
    			
    			i = 0;
    			
    			// Ten sleeps of 500 ms make a check interval of about 5 s, and stopIt takes effect
    			// within about 0.5 s.
    			while (i++ < 10 && active){ 
    				
    				this.sleep(500);
    			}
    		    
    		} catch (InterruptedException ex) {
    		   
    			// DO NOTHING
    		}
    	}
    }
}
