/*
 * Reads the timer data of one program, sending programNr as a fourth char after code 0x40. A valid
 * answer goes to device.initTimerData and sets received. A short non-null answer stops the reader
 * without a message, and other failures write an error first.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxTimerReader extends EABoxBasicReader {
	char programNr = 0;

	public EABoxTimerReader(EABoxDevice device, int programNr) {
		super(device, "EABoxReader_" + device.getName());
		// The cast keeps the low 16 bits, so program 3 is sent as {0x53, address, 0x40, 3}.
		this.programNr = (char) programNr;
	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x53, deviceAddress, 0x40,
				programNr };

		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					device.initTimerData(para);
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
