/*
 * Switches the relays of one device and then reads their state back, so the displayed state
 * follows the switching. Both steps use BasicReader on the already opened device and wait in turn
 * for a data change or the timeout. The status listener gets a message before each step and "OK"
 * at the end.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Relais der EABox schalten und Zustand lesen
 * @see torronex.Device.EABox.Writer.EABoxRelaisWriter
 */
public class WorkSetRelais extends WorkThread{
    
    public WorkSetRelais(EABoxDevice device, WriteListener listener, ErrorListener errorListener){
        
    	super(device, listener, errorListener);    	
    }
    
    @Override
	public void execute() {
            	    	    	        	        	        	    
        write("Schalten vom Gerät: " + device.getName());

    	EABoxRelaisWriter eaBoxRelaisWriter = new EABoxRelaisWriter(device);        	  
    	BasicReader.startReader(listener, errorListener, eaBoxRelaisWriter);        	
    	
    	received = false;
    	// The readback must wait until the switch step has been answered or has timed out, or both
    	// operations would run on the device at once.
    	waitFor();  
    	
        write("Zustand von Gerät: " + device.getName() + " lesen...");
        
        EABoxRelaisReader reader = new EABoxRelaisReader(device);
    	BasicReader.startReader(listener, errorListener, reader);
        
    	received = false;
    	waitFor();  
        
        write("OK");
    }            		
}
