/*
 * Requests the device identification with command 0x21, then takes the identifier and serial
 * number from fixed positions of the checked reply, stores them on the device and announces
 * CHANGE_IDENTIFIER.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2IdentifierReader extends MSL2BasicReader {

	public MSL2IdentifierReader(MSL2Device device) {
		super(device, "MSL" + "IdentifierReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x21) };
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
			// The identifier is the 31 characters from offset 7 and the serial number the 8 from
			// offset 39, both trimmed of surrounding whitespace.
			String id = msl2param.getStringAbs(7, 31).trim();
			String nr = msl2param.getStringAbs(39, 8).trim();
			device.setIdentifier(id);
			device.setSerialNr(nr);
			device.dataChanged(this, MSL2Device.CHANGE_IDENTIFIER);
			received = true;
			device.getPort().setTimeOutListener(null);
			return;

		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			stopIt();

		}
	}

}
