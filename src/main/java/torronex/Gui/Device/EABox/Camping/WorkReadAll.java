/*
 * Reads first the meter counts and then the relay states of one device, waiting for each reply in
 * turn. The steps run in sequence on one opened device, and each wait lasts at most about 10 s.
 * ReadThread runs one of these per device and polls isActive.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Zählerstand und Status lesen
 */
public class WorkReadAll extends WorkThread{
    
    public WorkReadAll(EABoxDevice device, WriteListener listener, ErrorListener errorListener){
        
    	super(device, listener, errorListener);    	
    }
    
    public void execute() {
            	    	    	        	        	        	    
        write("Zählerstand von Gerät: " + device.getName() + " lesen...");
        
    	// Cleared before the reader starts, so only data from this read ends the wait.
    	received = false;
    	  	
    	EABoxMeterCountReader reader = new EABoxMeterCountReader(device);
    	BasicReader.startReader(listener, errorListener, reader);
    	
        waitFor();
        
        // Resets the flag between the two reads, so the relay read waits for its own reply.
        received = false;
        
        write("Status von Gerät: " + device.getName() + " lesen...");
        
        EABoxRelaisReader r = new EABoxRelaisReader(device);
    	BasicReader.startReader(listener, errorListener, r);
        
    	waitFor();  
        
        write("OK");
    }            		
}
