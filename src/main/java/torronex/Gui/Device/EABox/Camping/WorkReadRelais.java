/*
 * Reads the relay states of one device and waits for the reply or the timeout. Unlike the other
 * work threads, it writes no closing "OK".
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Zustand der Relais lesen
 */
public class WorkReadRelais extends WorkThread{
    
    public WorkReadRelais(EABoxDevice device, WriteListener listener, ErrorListener errorListener){
        
    	super(device, listener, errorListener);    	
    }
    
    @Override
	public void execute() {
            	    	    	        	        	        	    
        write("Zustand von Gerät: " + device.getName() + " lesen...");
        
    	EABoxRelaisReader reader = new EABoxRelaisReader(device);
    	BasicReader.startReader(listener, errorListener, reader);
        
    	// waitFor returns when dataChanged sets received or after its timeout.
    	received = false;
    	waitFor();        
    }            		
}
