/*
 * Reads input states with command 0x15, splits two bytes of the checked reply into eight-element
 * flag arrays stored on the device, then announces CHANGE_FLAG_INPUT.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2InputReader extends MSL2BasicReader {

	public MSL2InputReader(MSL2Device device) {
		super(device, "MSL" + "InputReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x15) };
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
			} else {
				device.setInputStateFlags(readStateFlags(msl2param));
				device.setInputFlags(readFlags(msl2param));
				received = true;
				device.dataChanged(this, MSL2Device.CHANGE_FLAG_INPUT);
			}
		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			this.stopIt();

		}
	}

	public boolean[] readStateFlags(MSL2Para msl2param) {
		boolean[] flags = new boolean[8];

		// Byte 8 holds the state flags and byte 7, in readFlags, the plain flags; bit i maps to
		// flags[i], lowest bit first.
		byte stateflags = msl2param.getByte(8);

		for (int i = 0; i < 8; i++) {

			// The byte is sign-extended to int, so bit 7 still tests positive; 0x85 gives flags 0,
			// 2 and 7 true.
			if ((stateflags & 1 << i) > 0) {
				flags[i] = true;
			} else {
				flags[i] = false;
			}
		}
		return flags;

	}

	public boolean[] readFlags(MSL2Para msl2param) {
		boolean[] flags = new boolean[8];

		byte stateflags = msl2param.getByte(7);

		for (int i = 0; i < 8; i++) {

			if ((stateflags & 1 << i) > 0) {
				flags[i] = true;
			} else {
				flags[i] = false;
			}
		}
		return flags;

	}

}
