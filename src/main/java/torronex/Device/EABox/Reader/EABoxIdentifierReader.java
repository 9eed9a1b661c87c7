/*
 * Reads the device's identifier and serial number with command 33 (decimal). It stores both on the
 * device and notifies listeners itself with CHANGE_IDENTIFIER.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxIdentifierReader extends EABoxBasicReader {
	
	public EABoxIdentifierReader(EABoxDevice device) {
		super(device, "EABoxIdentifierReader_" + device.getName());
	}
	
	public byte[] getSequence() {
		char[] readSequence = { 'S', deviceAddress, 33 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}
	
	
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					// The offsets are absolute within the reply: 31 characters from byte 7 and 8
					// characters from byte 39, so byte 38 lies between the two fields.
					String id = para.getStringAbs(7, 31);
					String nr = para.getStringAbs(39, 8);
					device.setIdentifier(id);
					device.setSerialNr(nr);
					device.dataChanged(this, EABoxDevice.CHANGE_IDENTIFIER);
					received = true;
					write("OK\r\n");
				} else {
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			} 
			catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} 
		else {
			// A short non-null reply stops the reader without logging; a null reply is logged as a
			// checksum failure.
			if (data != null) {
				stopIt();
			} else {
				writeError(this, 0, "CheckSum failed");
				stopIt();
			}
		}
	}

}
