/*
 * Builds an M-Bus long frame that carries one data record with the device's auto-baud flag, and
 * handles the device's one-byte reply. The inherited startWriting sends getSequence() and waits
 * with an MBusWriteEndFinder. deviceReceive then checks the reply's first byte against WRITE_OK,
 * and isHasError() returns false only after such a reply.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

import java.io.File;

public class AutoBaudWriter extends MBusBasicWriter {
   
	
	/**
	 * Starts true and is cleared only by a WRITE_OK reply, so a timeout, a wrong byte or no reply
	 * all leave it set.
	 */
	boolean hasError=true;
	   
    public AutoBaudWriter(MBusSocomecDevice device) {
       
    	 super(device,"AutoBaudWriter"+device.getName());
    }

   

    public void deviceReceive(byte[] data) {
        // Detaches the port's timeout listener first, whatever the reply turns out to be.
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
    
    
    public byte[] getSequence() {
        byte[] request = null;
        // 0xFE is sent unless the device reports auto-baud, in which case the value byte is 1.
        // With address 0xFE and flag 1 the frame is 68 07 07 68 73 FE 51 01 FD 1C 01 DD 16, where
        // DD is the byte sum from 73 through the flag.
        char baudFlag = 0xfe;
        if(device.isAutoBaud()){
        	baudFlag = 1;
        }
        // EN 13757-3 data record: DIF 01 (8 bit), VIF FD, VIFE 1C (baud rate), value the auto-baud flag
        char[] sequence = {0x01, 0xFD, 0x1C, baudFlag};
        request = getLongRequest(0x73,device.getDeviceAddress(),0x51, sequence);
       
        return request;
    }
    
    
    

    public static void main(String[] args) {
		Debug.init();
		try {
			MBusSocomecDevice d = (MBusSocomecDevice) BasicDevice.find("Socomec MBus");
			d.setDeviceAddress(0xfe);
			AutoBaudWriter b =new AutoBaudWriter(d);
			BitTool.show(b.getSequence());
			
			File n = new File("N:\\Ricoh SPC420 Treiber\\r59818de 64bit win7");
			Debug.p(""+n.exists());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		System.exit(0);
		
	}
	public boolean isHasError() {
		return hasError;
	}
    
}
