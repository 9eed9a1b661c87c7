/*
 * Sweeps M-Bus addresses 1 to 11 with command 0x55, putting addressIndex in the request's address
 * slot, and collects each reply that MBusParser accepts into the device's M-Bus list. startReading
 * clears that list, sends one request per address and at the end announces CHANGE_MBUS if any
 * reply passed the checksum, otherwise CHANGE_FAILED.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2MBusAllReader extends MSL2BasicReader {

	static int PARA_COUNT = 32;
	int currentPos = 0;
	MSL2Device device = null;
	char addressIndex = 0;
	boolean ok = true;

	public MSL2MBusAllReader(MSL2Device device) {
		super(device, "MSL2" + "MBusAllReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {
		int count = 0;
		try {
			device.mBusData().clear();

			device.setReader(this);

			// addressIndex is raised before each send, so requests go to 1 through 11; a checksum
			// failure or parse exception in deviceReceive clears ok and ends the sweep, and any
			// exception from send ends it through the outer catch.
			while (ok && addressIndex < 11 && active) {

				addressIndex++;
				write("Send sequence[" + (int) addressIndex + "]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000
						+ "sec)\r\n");
				count = 0;
				device.send(getSequence(), getEndFinder());
				// Waits in 100 ms steps, at most ten, and only while received is already true.
				while (count++ < 10 && received) {
					this.sleep(100);
				}

			}
		} catch (Exception e1) {

			write("Error:" + e1.getMessage() + "\r\n");
			e1.printStackTrace();

		} finally {
			if (!received) {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			} else {
				device.dataChanged(this, MSL2Device.CHANGE_MBUS);
				write("OK\r\n");
			}
		}
	}

	/**
	 * getSequence builds the M-Bus read request for the current address index.
	 */
	public byte[] getSequence() {
		char[] sequence = { 'S', addressIndex, ((char) 0x55) };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	/**
	 * deviceReceive :getting the bytes from the port
	 */
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		if (data == null || data.length <= 5) {
			writeError(this, 0, "CheckSum failed");
			this.stopIt();
		} else {
			MSL2Para msl2param = null;

			try {
				msl2param = new MSL2Para(data, device);
				if (msl2param.checkCRC_FW()) {
					MBusParser mbusParser = new MBusParser(addressIndex, data);
					if (mbusParser.isValid()) {
						MBusData mBusData = new MBusData(mbusParser.getMBusHeader(), mbusParser.values(), mbusParser
								.getData());
						device.mBusData().add(mBusData);
					}
					// A frame that MBusParser rejects is skipped, but it still marks the run as
					// received.
					received = true;
					write("OK\r\n");
				} else {
					ok = false;
					writeError(this, 0, "CheckSum failed");
					this.stopIt();
				}
			} catch (Exception e) {
				ok = false;
				write("end [" + (int) addressIndex + "]");
				this.stopIt();

			}
		}
	}

}
