/*
 * Reads the last period: it sends command 0x04 to the device's own address. A reply of more than
 * five bytes that passes the checksum check is parsed and handed to device.initLastPeriod.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMLastPeriodReader extends GSMBasicReader {

	public GSMLastPeriodReader(GSMDevice device) {
		super(device, "GSMLastPeriodReader_" + device.getName());
	}

	public byte[] getSequence() {
		// send last period read sequence
		char[] readSequence = { 'S', deviceAddress, 0x04 };

		GSMRequest para = new GSMRequest(readSequence);
		return para.getData();
	}

	/**
	 * A reply that is too short, fails the checksum or throws while parsing writes an error and
	 * calls stopIt, leaving received false for startReading.
	 */
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {
			try {
				GSMPara para = new GSMPara(data, device);
				if (para.checkCRC_FW()) {

					device.initLastPeriod(para);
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
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

}
