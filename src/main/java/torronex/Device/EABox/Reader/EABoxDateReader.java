/*
 * Asks the device for its time with command byte 0x01. When the reply passes checkCRC_FW, it is
 * handed to device.initTime and the read is marked as received.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxDateReader extends EABoxBasicReader {

	public EABoxDateReader(EABoxDevice device) {
		super(device, "EABoxReader_" + device.getName());
	}

	public byte[] getSequence() {

		char[] readSequence = { 'S', deviceAddress, 0x01 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// A reply of five bytes or fewer is rejected. A non-null short reply stops the reader
		// without an error message, while a null reply is logged as a checksum failure.
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					this.device.initTime(para);
					received = true;
					write("OK\r\n");
				} else {
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {

			if (data != null) {
				stopIt();
			} else {
				writeError(this, 0, "CheckSum failed");
				stopIt();
			}
		}
	}

}
