/*
 * Requests the timer parameters with code 0x41. An answer of more than five bytes that passes the
 * CRC check goes to device.initTimerPara and sets received. A non-null answer of five bytes or
 * less stops the reader without an error message. Null, a bad checksum or a parse exception writes
 * an error before stopping.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxTimerParaReader extends EABoxBasicReader {


	public EABoxTimerParaReader(EABoxDevice device) {
		super(device, "EABoxReader_" + device.getName());

	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x53, deviceAddress, 0x41 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					device.initTimerPara(para);
					received = true;
					write("OK\r\n");
				} else {

					this.writeError(this, 0, "CheckSum failed");
					stopIt();

				}
			} catch (Exception ex) {
				this.writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();

			}
		} else if (data != null) {
			stopIt();
		} else {
			this.writeError(this, 0, "CheckSum failed");
			stopIt();

		}
	}

}
