/*
 * Sends a Socomec M-Bus frame that sets the device's baud rate and handles the one-byte
 * acknowledgement. The constructor maps 9600, 2400 and 300 baud to a code byte. getSequence places
 * that code after 's' and the address in a frame from the single-argument getLongRequest.
 * deviceReceive clears hasError only on WRITE_OK.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

public class MBusBaudWriter extends MBusBasicWriter {
   
	char baudChar = 0;
	/**
	 * Stored as given and returned by getBaud; the frame itself uses only baudChar.
	 */
	int baud = 2400;
	boolean hasError=true;
	boolean change = false;
    public MBusBaudWriter(MBusSocomecDevice device,boolean change,int baud) {
       
    	 super(device,"MBusBaudWriter"+device.getName());
    	 this.change = change;
    	 this.baud = baud;
    	 // Any other rate leaves baudChar at 0, and that 0 is what getSequence sends.
    	 if(baud==9600) {
    		 this.baudChar = (char)0xbd;
    	 }else if(baud==2400) {
    		 this.baudChar = (char)0xbb;
    	 }else if(baud ==300) {
    		 this.baudChar = (char)0xb8;
    	 }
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
    
    
    public byte[] getSequence() {
        byte[] request = null;
        
        // The request is 68 03 03 68 73, then the address, the code, the checksum and 16. 's' is
        // 0x73, the same byte getLongRequest writes at index 4.
        char[] sequence = {'s',(char)device.getDeviceAddress(),this.baudChar};
        request = getLongRequest(sequence);
       
        return request;
    }
    
    
    

    public static void main(String[] args) {
		Debug.init();
		try {
			MBusSocomecDevice d = (MBusSocomecDevice) BasicDevice.find("Socomec MBus");
			d.setDeviceAddress(0xfe);
			MBusBaudWriter b =new MBusBaudWriter(d,false,9600);
			b.getSequence();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.exit(0);
		
	}
	/**
	 * @return the baud
	 */
	public int getBaud() {
		return baud;
	}
	public boolean isHasError() {
		return hasError;
	}



	/**
	 * @return the change
	 */
	public boolean isChange() {
		return change;
	}



	/**
	 * @param change the change to set
	 */
	public void setChange(boolean change) {
		this.change = change;
	}
    
}
