/*
 * Reads the first period: it sends command 0x03 to the device's own address. A reply of more than
 * five bytes that passes the checksum check is parsed into a GSMPara and handed to
 * device.initFirstPeriod.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMFirstPeriodReader extends GSMBasicReader {
	
	public GSMFirstPeriodReader(GSMDevice device) {
		super(device, "GSMFirstPeriodReader_" + device.getName());
	}

	public byte[] getSequence() {
		// send first period read sequence
		char[] readSequence = { 'S', deviceAddress, 0x03 };
		GSMRequest para = new GSMRequest(readSequence);
		return para.getData();
	}

	/**
	 * Failures write an error and call stopIt but leave received false, so startReading reports
	 * CHANGE_FAILED.
	 */
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				GSMPara para = new GSMPara(data, device);
				if (para.checkCRC_FW()) {
					device.initFirstPeriod(para);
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
