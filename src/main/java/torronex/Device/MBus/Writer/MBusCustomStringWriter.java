/*
 * Sends a caller-supplied data block in a long frame with C 0x73 and CI 0x51 to the device's
 * primary address. It reports change code 14 when an 0xE5 acknowledgement has set received, and
 * CHANGE_FAILED otherwise.
 */
package torronex.Device.MBus.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBus.MBusDevice;

public class MBusCustomStringWriter extends MBusBasicWriter {

	char[] customString = null;
	
	
    public MBusCustomStringWriter(MBusDevice _device,char[] customString){
        super(_device,"MBusCustomStringWriter" + _device.getName());
        this.customString = customString;
    }

    public void startWriting() {
        try {
            write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000L) + "sec)\r\n");
            device.send(getSequence(), getEndFinder());
            // The finally block checks received after this pause, so an acknowledgement that
            // deviceReceive handles within 500 ms counts as success.
            sleep(500);
        } catch(Exception e) {
            write("Error:" + e.getMessage() + "\r\n");					
            e.printStackTrace();
        }
        finally{
        	if(!received)
            	device.dataChanged(this,BasicDevice.CHANGE_FAILED);
        	else{
        		device.dataChanged(this,14);
        		write("");
        	}
        }
	}

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if(data != null && data.length > 0) {
            try {
            	// Any first byte other than 0xE5 is a rejection and stops the job. Later bytes are
            	// not examined.
            	if(uInt(data[0]) == WRITE_OK) {//E5
            	    received = true;
            	}
                else {
                    writeError(this,0,"");
                    stopIt();
                }
                
            } catch(Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
        }    	
        else{
            // A null or empty reply lands here. It is reported as a checksum failure and the job
            // is stopped.
            writeError(this,0,"CheckSum failed");
            stopIt();
        }
    }

    public byte[] getSequence() {
	    byte request[] = null;
	    request = getLongRequest(0x73,device.getDeviceAddressAsChar(),0x51,customString);
	    BitTool.show(request);
        return request;
    }
}
