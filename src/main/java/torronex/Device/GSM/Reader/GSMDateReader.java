/*
 * Reads the device time: it sends command 0x01 to the device's own address. Once a reply of more
 * than five bytes passes the checksum check, it hands the parsed GSMPara to device.initTime and
 * marks the read as received.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMDateReader extends GSMBasicReader {

	public GSMDateReader(GSMDevice device) {
		super(device, "GSMReader_" + device.getName());
	}

	public byte[] getSequence() {

		// send date read sequence
		char[] readSequence = { 'S', deviceAddress, 0x01 };

		GSMRequest para = new GSMRequest(readSequence);
		return para.getData();
	}

	/**
	 * Every failure path calls stopIt without setting received, so startReading then reports
	 * CHANGE_FAILED.
	 */
	public void deviceReceive(byte[] data) {
		if ((data != null) && (data.length > 5)) {
			try {
				GSMPara para = new GSMPara(data, device);
				if (para.checkCRC_FW()) {
					device.initTime(para);
					received = true;
					write("OK");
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
