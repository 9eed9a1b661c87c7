/*
 * Builds a request that reads input states from the device at deviceAddress. On reply it checks
 * the checksum and error status, then decodes one byte into eight input flags, stores them on the
 * device and announces an input change. Any bad, short or failing reply writes an error and stops
 * the reader.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLInputReader extends MSLBasicReader {

	public MSLInputReader(MSLDevice device) {
		super(device, "MSLInputReader_" + device.getName());
	}

	public byte[] getSequence() {
		char[] readSequence = new char[] { 'S', deviceAddress, '\u0015' };

		MSLRequest para = new MSLRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// The reply has arrived, so the port's timeout listener is removed before parsing starts.
		device.getPort().setTimeOutListener(null);

		// A reply of five bytes or fewer is reported as a checksum failure, the same as a bad CRC.
		if (data != null && data.length > 5) {
			try {

				MSLPara para = new MSLPara(data, this.device);

				if (!para.checkCRC_FW()) {
					writeError(this, 0, "CheckSum failed");
					stopIt();
				} else {
					if (para.isError()) {
						writeError(this, 0, para.getErrorText());
						stopIt();
					} else {
						device.setInputFlags(readFlags(para));
						received = true;
						device.dataChanged(this, MSLDevice.CHANGE_FLAG_INPUT);
					}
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

	public boolean[] readFlags(MSLPara para) {
		boolean[] flags = new boolean[8];

		// Byte 7 holds the flags, with bit i mapping to flags[i]; for example, 0x05 sets flags 0
		// and 2 and clears the rest.
		byte b = para.getByte(7);

		for (int i = 0; i < 8; i++) {
			if ((b & (1 << i)) > 0) {
				flags[i] = true;
			} else
				flags[i] = false;
		}

		return flags;
	}
}
