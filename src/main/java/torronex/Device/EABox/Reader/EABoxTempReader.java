/*
 * Reads eight temperatures in two requests of four values each. startReading sends the first
 * sequence with pos at 0 and returns early if deviceReceive did not set received. Otherwise it
 * resets received, moves pos to 4 and sends the second sequence. deviceReceive copies the four
 * values of each answer into temperature starting at pos. The finally block fires CHANGE_TEMP only
 * if the last answer arrived and CHANGE_FAILED otherwise, including after the early return.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxTempReader extends EABoxBasicReader {

	/**
	 * Slots 0 to 3 are filled from the first answer and slots 4 to 7 from the second.
	 */
	int[] temperature = new int[8];
	int pos = 0;

	public EABoxTempReader(EABoxDevice device) {
		super(device, "EABoxTempReader_" + device.getName());
	}

	public void startReading() {

		try {
			byte[] readSeq = null;

			received = false;
			pos = 0;

			write("Send first sequence. Wait...(max "
					+ getEndFinder().getMaxTimeOut() / 1000 + "sec )\r\n");

			readSeq = getFirstSequence();

			device.send(readSeq, getEndFinder());

			if (!received)
				return;

			received = false;

			pos = 4;

			write("Send second sequence. Wait...(max "
					+ getEndFinder().getMaxTimeOut() / 1000 + "sec )\r\n");

			readSeq = getSecSequence();

			device.send(readSeq, getEndFinder());

		} catch (Exception e) {
			write("Error:" + e.getMessage());
		} finally {
			if (received) {
				device.dataChanged(this, EABoxDevice.CHANGE_TEMP);

				write("OK\r\n");
			} else
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
	}

	public byte[] getFirstSequence() {
		char[] readSequence = new char[] { 0x53, 0x21, 0x12};
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public byte[] getSecSequence() {
		char[] readSequence = new char[] { 0x53, 0x22, 0x12 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	/**
	 * startReading sends its own two sequences and does not call this.
	 */
	public byte[] getSequence() {
		return null;
	}

	public void deviceReceive(byte[] data) {
		// The timeout listener is cleared before the data is checked, so it is removed even when
		// the answer is rejected.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					System.arraycopy(readTemperature(para), 0, temperature, pos,4);
					received = true;
					if(pos==0)write("FIRST OK\r\n");
				} else {
					this.writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			} catch (Exception ex) {
				this.writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {
			this.writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public int[] readTemperature(EABoxPara para) {
		int[] temperature = new int[8];
		for (int i = 0; i < 4; i++) {
			// Values start at byte 7 and lie four bytes apart, at offsets 7, 11, 15 and 19. Slots
			// 4 to 7 stay 0 and are never copied.
			temperature[i] = para.getIntHiLo(7 + i * 4);
		}
		return temperature;
	}
}
