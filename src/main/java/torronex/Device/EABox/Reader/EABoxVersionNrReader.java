/*
 * Asks the device for its version number with code 0x06. If the answer has more than five bytes
 * and passes the CRC check, the number is read as a short at offset 7, stored on the device and
 * announced with CHANGE_VERSIONNR. A short answer, null, a bad checksum or a parse error writes an
 * error and stops the reader.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxVersionNrReader extends EABoxBasicReader {

	public EABoxVersionNrReader(EABoxDevice device) {
		super(device, "EABoxVersionNrReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 0x53, deviceAddress, 0x06 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					int versionNr = para.getShort(7);
					device.setVersionNr(versionNr);
					received = true;
					write("OK\r\n");
					device.dataChanged(this, EABoxDevice.CHANGE_VERSIONNR);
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

}
