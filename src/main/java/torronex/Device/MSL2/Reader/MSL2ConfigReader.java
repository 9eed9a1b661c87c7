/*
 * Reads the device configuration: getSequence sends 'S', a zero character and 'Q', and a reply
 * that passes the checksum becomes an MSL2Config stored on the device and announced as
 * CHANGE_MSL2CONFIG. Unlike most sibling readers, failures here only set checkSumError and write
 * an error, without stopping the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Config;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2ConfigReader extends MSL2BasicReader {

	boolean checkSumError = false;
	int currentPos = 0;
	MSL2Device device = null;

	public MSL2ConfigReader(MSL2Device device1) {
		super(device1, "MSL2" + "ConfigReader_" + device1.getName());
		this.device = device1;
	}

	/**
	 * Same retry rule as the base reader, one retry then stop, but the wait is eight seconds and
	 * the port's timeout listener is cleared first.
	 */
	public void onPortTimeOut() {
		device.getPort().setTimeOutListener(null);
		writeError(this, 0, "timeout");
		tryCount++;
		if (tryCount < 2) {
			try {
				sleep(8000);
			} catch (InterruptedException e) {
				// ignored, retry anyway
			}
			this.run();
		} else {
			this.stopIt();
		}
	}

	public byte[] getSequence() {
		char[] sequence = new char[3];
		sequence[0] = 'S';
		sequence[2] = 'Q';

		MSL2Request msl2r = new MSL2Request(sequence);

		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data == null || data.length <= 5) {
			writeError(this, 0, "no data received");
			checkSumError = true;
			return;
		}

		MSL2Para msl2param = null;

		try {
			msl2param = new MSL2Para(data, device);
			if (msl2param.checkCRC_FW()) {
				// received is set before the config is built, so it stays true even if
				// setMSL2Config throws.
				received = true;
				setMSL2Config(msl2param);
			} else {
				writeError(this, 0, "CheckSum failed");
				checkSumError = true;
			}
		} catch (Exception e) {
			writeError(this, 0, "init failed");
			e.printStackTrace();
			checkSumError = true;
		}

	}

	private void setMSL2Config(MSL2Para msl2param) {
		MSL2Config config = new MSL2Config(msl2param);
		device.setMSL2Config(config);
		device.dataChanged(this, MSL2Device.CHANGE_MSL2CONFIG);
	}

}
