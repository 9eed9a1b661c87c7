/*
 * Sends a Socomec device an M-Bus long frame with C field 0x73, the device address, CI field 0x51
 * and no data record, then handles the one-byte acknowledgement. hasError starts true, and only a
 * WRITE_OK reply clears it.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

public class StartBootWriter extends MBusBasicWriter {
   
	
	boolean hasError=true;
	   
    public StartBootWriter(MBusSocomecDevice device) {
       
    	 super(device,"StartBootWriter"+device.getName());
    }

   

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 0) {
            try {
                // Only the first reply byte is checked. Null or empty data is reported as a
                // checksum failure and stops the writer.
                if (BitTool.uInt(data[0]) ==  MBusBasicWriter.WRITE_OK) {
                	hasError=false;
                    received=true;
                    write("");
                    device.dataChanged(this,MBusSocomecDevice.CHANGE_DATA_WRITE);
                } else {
                    writeError(this,0,"");
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }
    
    
    public byte[] getSequence() {
        byte[] request = null;
        // An empty record gives L = 3: with address 0xFE the frame is 68 03 03 68 73 FE 51 C2 16.
        char[] sequence = {};
        request = getLongRequest(0x73,device.getDeviceAddress(),0x51, sequence);
       
        return request;
    }
    
   

    public static void main(String[] args) {
		Debug.init();
		try {
			MBusSocomecDevice d = (MBusSocomecDevice) BasicDevice.find("Socomec MBus");
			d.setDeviceAddress(0xfe);
			StartBootWriter b =new StartBootWriter(d);
			b.getSequence();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		System.exit(0);
		
	}

	public boolean isHasError() {
		return hasError;
	}
    
}
