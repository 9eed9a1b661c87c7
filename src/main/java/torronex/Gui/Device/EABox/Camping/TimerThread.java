/*
 * Clock thread that writes the current time into the StatusPanel's date field once a second until
 * active is set to false. The StatusPanel clears that flag when it is removed or finalized.
 */
package torronex.Gui.Device.EABox.Camping;

import java.util.Date;

class TimerThread extends Thread {
	
	public boolean active = true;
	StatusPanel p = null;
	
	public TimerThread(StatusPanel p){
		
		super("StatusPanelTimerThread");
		this.p = p;
	}
	
	public void run(){
		
		while(active){
			
			// The field is updated from this thread, not from the Swing event thread.
			p.jRTTextField.setDate(new Date());
			p.jRTTextField.validate();
			
			try {
				
				this.sleep(1000);
				
			} catch (InterruptedException ex) {
			
				// DO NOTHING
			}
		}
	}	
}
