/*
 * Asks an MSL2 device for its analog values with a three-character request ending in 0x33, checks
 * the reply's checksum and stores eight decoded values on the device. The base reader's
 * startReading sends getSequence, and the reply arrives in deviceReceive, which fills the device's
 * list before setting received and announcing CHANGE_ANALOGVALUE.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.AnalogValue;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

import java.util.ArrayList;

public class MSL2AnalogValueReader extends MSL2BasicReader {

	public MSL2AnalogValueReader(MSL2Device device) {
		super(device, "MSL2" + "AnalogValueReader_" + device.getName());
	}

	/**
	 * Uses the given address in place of the one the base constructor took from the device.
	 */
	public MSL2AnalogValueReader(MSL2Device device, char address) {
		super(device, "MSL2" + "AnalogValueReader_" + device.getName());
		this.deviceAddress = address;
	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0x33) };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of five bytes or fewer are refused before any parsing, with the same message as
		// a bad checksum.
		if (data == null || data.length <= 5) {
			writeError(this, 0, "CheckSum failed");
			stopIt();
			return;
		}
		MSL2Para msl2param = null;

		try {
			msl2param = new MSL2Para(data, device);
			if (!msl2param.checkCRC_FW()) {
				writeError(this, 0, "CheckSum failed");
				stopIt();
				return;
			}
			device.setAnalogValueList(readAnalogValues(msl2param));
			received = true;
			device.dataChanged(this, MSL2Device.CHANGE_ANALOGVALUE);
		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			stopIt();
		}

	}

	public ArrayList<AnalogValue> readAnalogValues(MSL2Para msl2param) {
		ArrayList<AnalogValue> avs = new ArrayList<AnalogValue>();
		int number = 0;
		int control = 0;
		int value = 0;
		AnalogValue av = null;
		// Eight records of four bytes from offset 7: number, control, then a two-byte value; for i
		// = 2 they sit at 15, 16 and 17–18.
		for (int i = 0; i < 8; i++) {
			number = msl2param.getByteAsChar(7 + 4 * i);
			control = msl2param.getByteAsChar(7 + 4 * i + 1);
			value = msl2param.getShort(7 + 4 * i + 2);
			av = new AnalogValue(number, control, value);
			avs.add(av);
		}
		return avs;

	}

}
