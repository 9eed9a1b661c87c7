/*
 * Reads eight meter counters with command 0x12, stores them with device.setMeterCount and reports
 * CHANGE_METERCOUNT. A failed checksum, a parse error or a short reply stops the reader. Debug
 * output traces construction, request building and each reply.
 */
package torronex.Device.EABox.Reader;

import torronex.Debug;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxMeterCountReader extends EABoxBasicReader {

	public EABoxMeterCountReader(EABoxDevice device) {
		super(device, "EABoxMeterCountReader_" + device.getName());
Debug.println("EABoxMeterCountReader"+device);
}

	public byte[] getSequence() {
Debug.println("EABoxMeterCountReadergetSequence"+device.getName());
		char[] readSequence = { 'S', deviceAddress, 0x12 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// Concatenating the array prints its object identity, not its bytes.
		Debug.println("deviceReceive"+data);
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					this.device.setMeterCount(readMeterCount(para));
					received = true;
					write("OK\r\n");
					this.device.dataChanged(this, EABoxDevice.CHANGE_METERCOUNT);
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

	/**
	 * Counter i is read with getIntHiLo at 7 + 4 * i, so the eight values start at offsets 7, 11,
	 * and so on up to 35.
	 */
	public int[] readMeterCount(EABoxPara para) {
		int[] metererCount = new int[8];
		for (int i = 0; i < 8; i++) {
			metererCount[i] = para.getIntHiLo(7 + 4 * i);
		}
		return metererCount;
	}
}
