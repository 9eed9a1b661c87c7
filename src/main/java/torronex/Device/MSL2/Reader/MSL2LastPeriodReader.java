/*
 * Requests period data with command 0x04 and hands a reply that passes the checksum to the
 * device's initLastPeriod; short, failing or unparsable replies stop the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2LastPeriodReader extends MSL2BasicReader {

	public MSL2LastPeriodReader(MSL2Device device) {
		super(device, "MSL" + "LastPeriodReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x04) };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data == null || data.length <= 5) {
			writeError(this, 0, "CheckSum failed");
			this.stopIt();
			return;
		}
		MSL2Para msl2param = null;

		try {
			msl2param = new MSL2Para(data, device);
			if (!msl2param.checkCRC_FW()) {
				writeError(this, 0, "CheckSum failed");
				this.stopIt();
				return;
			}
			device.initLastPeriod(msl2param);
			// Set after initLastPeriod returns, so an exception there leaves it false and
			// startReading reports CHANGE_FAILED.
			received = true;
		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			this.stopIt();

		}
	}

}
