/*
 * Reads the version number with command 0x06. It takes the number as a short from offset 7 of a
 * checksum-valid reply, stores it on the device and then signals CHANGE_VERSIONNR.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMVersionNrReader extends GSMBasicReader {

	public GSMVersionNrReader(GSMDevice device) {
		super(device, "GSMVersionNrReader_" + device.getName());
	}

	public byte[] getSequence() {

		// send version number read sequence
		char[] readSequence = { 'S', deviceAddress, 0x06 };

		GSMRequest para = new GSMRequest(readSequence);
		return para.getData();
	}

	/**
	 * On a short, invalid or unparseable reply, this writes an error and calls stopIt, leaving
	 * received false so startReading reports CHANGE_FAILED.
	 */
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {
			try {
				GSMPara para = new GSMPara(data, device);
				if (para.checkCRC_FW()) {
					int versionNr = para.getShort(7);
					device.setVersionNr(versionNr);
					received = true;
					write("OK\r\n");
					device.dataChanged(this, GSMDevice.CHANGE_VERSIONNR);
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
