/*
 * Reads the serial settings kept in the device's TranzConfig by sending command 84 to
 * deviceAddress. From a checksum-verified reply it takes the baud rate as a hi-lo value at byte 7,
 * the bit count at byte 9 and the parity at byte 10. Success notifies CHANGE_TRANZ; any failure
 * logs an error and stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2TranzReader extends MSL2BasicReader {
	
	public MSL2TranzReader(MSL2Device aDevice) {
		super(aDevice,"MSL2TranzReader_"+aDevice.getName());
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[1]        = deviceAddress;
		readSequence[2]        = 84;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					// All three settings are written before received is set and listeners are
					// notified.
					device.getTranzConfig().setBaud(para.getIntHiLo(7));
					device.getTranzConfig().setBit(para.getByteAsChar(9));
					device.getTranzConfig().setParity(para.getByteAsChar(10));
					received = true;
					write("OK\r\n");
					device.dataChanged(this,MSL2Device.CHANGE_TRANZ);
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
			// A reply of five bytes or fewer is logged with the same checksum message.
			writeError(this,0,"CheckSum failed");
			stopIt();
		}
	}
}
