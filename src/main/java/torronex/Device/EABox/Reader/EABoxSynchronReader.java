/*
 * Works like the relay flag reader but with request code 0x14. A valid answer of more than five
 * bytes that passes the CRC check sets the device's synchron flags, writes OK and fires
 * CHANGE_FLAG_SYNCHRON, leaving the port's timeout listener as it is. A short answer, null, a bad
 * checksum or a parse error writes an error and stops the reader.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxSynchronReader extends EABoxBasicReader {

	public EABoxSynchronReader(EABoxDevice device) {
		super(device, "EABoxSynchronReader_" + device.getName());
	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x53, deviceAddress, 0x14 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					device.setSynchronFlags(readFlags(para));
					received = true;
					write("OK\r\n");
					device.dataChanged(this, EABoxDevice.CHANGE_FLAG_SYNCHRON);
				} else {
					this.writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			} catch (Exception ex) {
				this.writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {
			this.writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public boolean[] readFlags(EABoxPara para) {
		boolean[] flags = new boolean[8];
		byte b = para.getByte(7);
		// Each bit of byte 7 maps to one flag, lowest bit first, so 0x81 sets flags 0 and 7.
		for (int i = 0; i < 8; i++) {
			if ((b & 1 << i) > 0)
				flags[i] = true;
			else
				flags[i] = false;
		}
		return flags;
	}

}
