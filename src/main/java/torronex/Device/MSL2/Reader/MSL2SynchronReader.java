/*
 * Reads eight synchronisation flags from an MSL2 device. getSequence sends command 20 addressed to
 * deviceAddress. deviceReceive checks the reply's length and checksum, unpacks byte 7 into
 * booleans and stores them on the device. Any failure logs an error and stops the reader instead
 * of retrying.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2SynchronReader extends MSL2BasicReader {
	
	public MSL2SynchronReader(MSL2Device aDevice) {
		super(aDevice,"MSLSynchronReader_"+aDevice.getName());
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[1]        = deviceAddress;
		readSequence[2]        = 20;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					// Flags are stored before received is set and listeners are notified.
					device.setSynchronFlags(readFlags(para));
					received          = true;
					device.dataChanged(this,MSL2Device.CHANGE_FLAG_SYNCHRON);
				}else {
					writeError(this,0,"CheckSum failed");
					stopIt();
				}
			}catch(Exception ex) {
				writeError(this,0,"init failed");
    			ex.printStackTrace();
    			stopIt();
			}
		}else {
			writeError(this,0,"CheckSum failed");
			stopIt();
		}
	}
	
	/**
	 * Bit i of reply byte 7 becomes flags[i], least significant bit first; e.g. byte 0x05 gives
	 * flags 0 and 2 true and the rest false.
	 */
	public boolean[] readFlags(MSL2Para para) {
		boolean[] flags = new boolean[8];
		byte b          =para.getByte(7);
		for(int i=0;i<8;i++) {
			// The byte is sign-extended to int, but the mask keeps only bit i, so bit 7 of a
			// negative byte still tests as 128 > 0.
			if((b&(1<<i))>0) flags[i]=true;
			else flags[i]=false;
		}
		return flags;
	}
}
