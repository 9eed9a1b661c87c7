/*
 * Reads the meter counts of one device, waits up to about 10 s for the device to report new data,
 * and then writes "OK" to the status listener. WorkThread's run provides the port opening and
 * closing around this step.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Zählerstand lesen
 */
public class WorkReadMeterCount extends WorkThread{
    	    
    public WorkReadMeterCount(EABoxDevice device, WriteListener listener, ErrorListener errorListener){
        
    	super(device, listener, errorListener);    	
    }
          
    @Override
	public void execute() {
            	    	    	        	        	        	    
        write("Zählerstand von Gerät: " + device.getName() + " lesen...");

    	EABoxMeterCountReader reader = new EABoxMeterCountReader(device);
    	BasicReader.startReader(listener, errorListener, reader);
    	
    	// waitFor returns when dataChanged sets received or after its timeout.
    	received = false;
    	waitFor(); 
        
        write("OK");
    }            		
}
