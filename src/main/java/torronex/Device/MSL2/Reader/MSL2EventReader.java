/*
 * Reads the device's event log block by block: each request carries the block position as a fourth
 * character, and each checked reply is passed to device.initEventData, whose true result ends the
 * loop. startReading clears the event list first and afterwards reports CHANGE_EVENT if any events
 * were collected, otherwise CHANGE_FAILED.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.TimeOutException;

public class MSL2EventReader extends MSL2BasicReader {

	boolean checkSumError = false;
	boolean ready = false;

	/**
	 * Block index, not reset by startReading, so a second run on the same reader resumes where the
	 * last one stopped.
	 */
	char position = 0;

	public MSL2EventReader(MSL2Device device) {
		super(device, "MSL" + "EventReader_" + device.getName());
	}

	public void startReading() {
		try {

			byte[] sequence = null;
			int count = 0;
			long timeout = 3100;

			device.mslEventData().clear();
			ready = false;

			while (position < (char) 111 && active && !ready) { // Readpos: maximal 111, wenn nicht vorher ready wird aufgehört
				received = false;
				
				write("Send readsequence. Wait...(max " + (timeout / 1000) + "sec ) \r\n");

				checkSumError = false;
				sequence = getSequence();
				try {
					device.send(sequence, this.getEndFinder());
					count = 0;
					position++;
				} catch (TimeOutException t) {
					writeError(this, 0, "timeout");
					count++;
					if (count > 3) {
						position++;
					}
				}
			}

		} catch (Exception e) {
			write("Error:" + e.getMessage());

		} finally {
			if (device.mslEventData().size() > 0) {
				device.dataChanged(this, MSL2Device.CHANGE_EVENT);
				write("OK\r\n");
			} else {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}

		}

	}

	public byte[] getSequence() {
		char[] sequence = { 'S', deviceAddress, ((char) 0xfa), position };
		MSL2Request msl2r = new MSL2Request(sequence);
		return msl2r.getData();
	}

	public void deviceReceive(byte[] data) {

		device.getPort().setTimeOutListener(null);

		if (data == null || data.length <= 5) {
			writeError(this, 0, "No data received");
			checkSumError = true;
			return;
		}

		MSL2Para msl2param = null;

		try {
			msl2param = new MSL2Para(data, device);
			if (msl2param.checkCRC_FW()) {
				received = true;
				ready = device.initEventData(msl2param);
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

}
