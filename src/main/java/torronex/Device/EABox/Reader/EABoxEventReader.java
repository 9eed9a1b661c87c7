/*
 * Reads the device's event records one index at a time. startReading clears the device's event
 * list and sends one request per position, and each reply goes through deviceReceive into
 * device.initEventData. The loop stops when initEventData returns true, when the reader is
 * deactivated, or when position reaches 111. The outcome is judged only by whether any events were
 * stored.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;
import torronex.TimeOutException;

public class EABoxEventReader extends EABoxBasicReader {
	boolean checkSumError = false;
	boolean ready = false;
	char position = 0;

	public EABoxEventReader(EABoxDevice device) {
		super(device, "EABoxEventReader_" + device.getName());
	}

	public void startReading() {
		try {
			byte[] readSeq = null;
			int count = 0;
			device.eaBoxEventData().clear();

			ready = false;
			// A dedicated finder with a 3000 maximum and a 600 data timeout; its start timeout
			// stays at the 7000 default.
			EABoxEndFinder endFinder = new EABoxEndFinder(this, 3000, 600);

			while (position < 111 && active && !ready) {
				received = false;
				write("Send readsequence. Wait...(max "
						+ endFinder.getMaxTimeOut() / 1000L + "sec ) \r\n");
				checkSumError = false;
				readSeq = getSequence();
				try {
					device.send(readSeq, endFinder);
					count = 0;
					position++;
				} catch (TimeOutException t) {
					// A send that returns resets count and moves to the next position. A timeout
					// repeats the same position, and after the fourth consecutive timeout (count
					// reaches 4) that position is skipped.
					if (++count > 3) {
						position++;
					}
				}
			}
		} catch (Exception e) {
			write("Error:" + e.getMessage());

		} finally {
			// Success means at least one event was stored, even if later positions failed or an
			// exception ended the loop.
			if (device.eaBoxEventData().size() > 0) {
				device.dataChanged(this, EABoxDevice.CHANGE_EVENT);
				write("OK\r\n");
			} else {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}

	}

	public byte[] getSequence() {
		// S <address> FA <position>
		char[] readSequence = { 'S', deviceAddress, 0xFA, position };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// Clears the port's timeout listener on every reply, including a null one, before any
		// parsing.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data, this.device);
				if (para.checkCRC_FW()) {
					received = true;
					// A true result from initEventData ends the request loop in startReading.
					ready = this.device.initEventData(para);
				} else {
					writeError(this, 0, "CheckSum failed");
					checkSumError = true;
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				checkSumError = true;
			}
		} else {

			writeError(this, 0, "No data received");
			checkSumError = true;

		}

	}

}
