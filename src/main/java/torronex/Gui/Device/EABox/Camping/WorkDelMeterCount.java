/*
 * Clears one meter of a device and then reads the counts back, so the table shows the new value.
 * Both steps start a device operation through BasicReader and then wait in waitFor for the device
 * to report data or for the timeout. The status text goes to the listener before each step, and
 * "OK" is written at the end.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Device.EABox.Writer.EABoxDelMeterCountWriter;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * Zählerstand löschen und lesen
 */
public class WorkDelMeterCount extends WorkThread{
    
	int index = 0;
	
    public WorkDelMeterCount(EABoxDevice device, WriteListener listener, ErrorListener errorListener, int index){
        
    	super(device, listener, errorListener);
    	this.index = index;
    }
    
    public void execute() {
            	    	    	        	        	        	    
    	write("Zählerstand von Gerät: " + device.getName() + " löschen...");
    	
    	// Builds a one-bit mask from the meter index. For example, index 3 gives 1 << 3 = 8,
    	// binary 1000, so only that meter is selected.
    	int filter = 1 << index;
    	
    	EABoxDelMeterCountWriter eaBoxWriter = new EABoxDelMeterCountWriter(device, filter);
    	BasicReader.startReader(listener, errorListener, eaBoxWriter);
    	
    	// Cleared before waiting so the wait is for the response to this step.
    	received = false;
    	waitFor();
    	    	
        write("Zählerstand von Gerät: " + device.getName() + " lesen...");
        
        EABoxMeterCountReader reader = new EABoxMeterCountReader(device);
    	BasicReader.startReader(listener, errorListener, reader);
    	
    	received = false;
    	waitFor();
        
        write("OK");
    }            		
}
