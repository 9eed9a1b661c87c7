/*
 * Requests period data with command 0x03 and hands a reply that passes the checksum to the
 * device's initFirstPeriod; short, failing or unparsable replies stop the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.TimeOutListener;

public class MSL2FirstPeriodReader extends MSL2BasicReader implements
		TimeOutListener {

	public MSL2FirstPeriodReader(MSL2Device device) {
		super(device, "MSL" + "FirstPeriodReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x03) };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {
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
			device.initFirstPeriod(msl2param);
			// Set only after initFirstPeriod returns, so any exception there ends up as
			// CHANGE_FAILED in the base startReading.
			received = true;
		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			this.stopIt();
		}

	}

}
