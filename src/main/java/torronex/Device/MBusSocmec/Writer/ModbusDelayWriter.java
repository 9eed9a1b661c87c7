/*
 * Writes the device's Modbus delay value to a Socomec device as a one-byte data record in an M-Bus
 * long frame, then handles the single-byte acknowledgement. isHasError() turns false only after a
 * WRITE_OK reply, and any other reply, an empty reply or an exception stops the writer.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

public class ModbusDelayWriter extends MBusBasicWriter {
   
	
	boolean hasError=true;
	   
    public ModbusDelayWriter(MBusSocomecDevice device) {
       
    	 super(device,"ModbusDelayWriter"+device.getName());
    }

   

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 0) {
            try {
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
    
    /**
	 * get Sequence Delay
	 */
    public byte[] getSequence() {
        byte[] request = null;
        // Cast to char and placed as the record's single value byte, after 0x01 and 0x7F.
        char delay = (char)device.getModbusDelay();
    	char[] sequence = {0x01,0x7f,delay};
    	// With address 0xFE and delay 0xF1, as in main, the frame is 68 06 06 68 73 FE 51 01 7F F1
    	// 33 16.
    	request = getLongRequest(0x73,device.getDeviceAddress(),0x51, sequence);
        return request;
    }
    
    
    

    public static void main(String[] args) {
		Debug.init();
		try {
			MBusSocomecDevice d = (MBusSocomecDevice) BasicDevice.find("Socomec MBus");
			d.setDeviceAddress(0xfe);
			d.setModbusDelay(0xf1);
			ModbusDelayWriter b =new ModbusDelayWriter(d);
			BitTool.show(b.getSequence());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		

		System.exit(0);
		
	}

	public boolean isHasError() {
		return hasError;
	}
    
}
