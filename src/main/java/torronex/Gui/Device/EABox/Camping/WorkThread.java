/*
 * Base thread for one device job. run waits briefly for the device to be closed, opens it with
 * this thread as owner, calls execute and closes it again. The device's data changes set received,
 * which waitFor polls, so subclasses can run requests one after another. The constructor also
 * replaces the device's write and error listeners, so whichever WorkThread was created last for a
 * device sets where its messages go.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Debug;
import torronex.Device.EABox.EABoxDevice;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Basisklasse für Threads (Zähler über EAbox lesen, Relais schalten...)
 */
public abstract class WorkThread extends Thread implements DataChangeListener, PortOwner {
    
    WriteListener listener = null;
    ErrorListener errorListener = null;
    boolean received = false;
    EABoxDevice device = null; 
    boolean active = true;
    
    public WorkThread(EABoxDevice device, WriteListener listener, ErrorListener errorListener){
        
    	super("WorkThread_" + device.getName());    	    	    	    	
    	
    	this.device = device;
    	// Registers this thread on the device, so data changes reach dataChanged and end the
    	// current waitFor.
    	device.addChangeListener(this);
    	// Sets these listeners on the shared device object, not only on this thread.
    	device.setWriteListener(listener);
    	device.setErrorListener(errorListener);
    	
    	this.listener = listener;
    	this.errorListener = errorListener;
    }
    
    /**
     * Jeder WorkThread ist ein PortOwner
     * @see torronex.PortOwner#getOwnerName()
     */
    @Override
	public String getOwnerName(){
    	
    	return "WorkThread_" + device.getName();
    }
    
    @Override
	public void dataChanged(Object source, int type) {
        
    	received = true;
    }
    
    /**
     * COM-Port öffnen
     */
    public boolean open(PortOwner owner){
    	
    	// Only Port.PORT_OK counts as success. Any other result returns false.
    	if (device.open(owner) == Port.PORT_OK){
    		
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Statusnachricht schreiben
     * @param text Statusnachricht
     */
    public void write(String text){
                    	
        if (listener != null){
            
        	listener.write(this, text);
        }
        else{
            
        	Debug.p(text);
        }        
    }

    /**
     * Warten, bis gelesen wurde
     */
    public void waitFor(){
    	
    	int i = 0;
    	// Waits at most 20 × 500 ms, about 10 s, and then returns even without data.
    	while (!received && i++ < 20){
    		
    		try {
    			
				Thread.sleep(500);
				
			} catch (InterruptedException e) {}
    	}    	
    	
    	// Cleared on return, so the next waitFor starts from false whether this wait ended with
    	// data or by timeout.
    	received = false;
	}

	@Override
	public void run(){
				
		int i = 0;		
		
		// Warten, bis das Gerät geschlossen ist (begrenzt)
		while (!device.isClosed() && i++ < 6){
	    	
			try {
				
				sleep(500);
				
			} catch (InterruptedException e) {}
		}
		
		// If opening fails, execute and close are skipped, but active still becomes false.
		if (open(this)){
			
			execute();
			
			device.close(this);
		}
		
		// Set on every path, so pollers of isActive, such as ReadThread, see the job as finished.
		active = false;
	}
	
	public boolean isActive(){
		
		return active;
	}    
	
	public abstract void execute();
}
