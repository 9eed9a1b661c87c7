/*
 * Requests the device clock with command 0x01 and hands a reply with a valid checksum to the
 * device's initTime; any short, failing or unparsable reply stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.TimeOutListener;

public class MSL2DateReader extends MSL2BasicReader implements TimeOutListener {

	public MSL2DateReader(MSL2Device device) {
		super(device, "MSL" + "DateReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x01) };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data == null || data.length <= 5) {
			writeError(this, 0, "CheckSum failed");
			this.stopIt();

		} else {
			MSL2Para msl2param = null;

			try {
				msl2param = new MSL2Para(data, device);
				if (!msl2param.checkCRC_FW()) {
					writeError(this, 0, "CheckSum failed");
					this.stopIt();
				} else {
					device.initTime(msl2param);
					// Set only after initTime returns, so an exception there leaves received false
					// and the base startReading reports CHANGE_FAILED instead of OK.
					received = true;
				}
			} catch (Exception e) {
				writeError(this, 0, "init failed");
				e.printStackTrace();
				this.stopIt();
			}
		}
	}

}
