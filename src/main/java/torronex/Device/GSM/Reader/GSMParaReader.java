/*
 * Reads all 32 parameter records one request at a time. startReading clears the device's parameter
 * list and then sends a request built by getSequence(pos) for each position. deviceReceive turns
 * each valid reply into a ParaData and adds it to the device. currentPos is shared by the loop and
 * deviceReceive, which uses it as the record id.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;
import torronex.Device.GSM.ParaData;
import torronex.TimeOutException;

public class GSMParaReader extends GSMBasicReader {

	boolean checkSumError = false;

	static int PARA_COUNT = 32;

	int currentPos = 0;

	/**
	 * This field shadows the inherited device field and is assigned after super returns; the
	 * methods of this class read this copy.
	 */
	GSMDevice device = null;

	public GSMParaReader(GSMDevice device) {
		super(device, "GSMParaReader_" + device.getName());
		this.device = device;
	}

	public void startReading() {

		try {
			byte[] readSeq = null;
			int count = 0;
			long maxWait = 12000L;
			device.paraData().clear();
			// on timeout the same position is requested again
			while ((currentPos < PARA_COUNT) && (active)) {

				// received is cleared on every pass, so the final OK or CHANGE_FAILED reflects
				// only the last request sent.
				received = false;

				write("Send readsequence. Wait...(max " + (maxWait / 1000) + "sec )  \r\n");
				checkSumError = false;
				readSeq = getSequence(currentPos);
				// When send returns, the retry count resets and the next position is requested. A
				// TimeOutException keeps the position, and the fourth timeout in a row (count 4 >
				// 3) ends the loop. Any other exception leaves the loop through the outer catch.
				try {
					device.send(readSeq, getEndFinder());
					count = 0;
					currentPos++;
				}
				catch (TimeOutException t) {
					if (++count > 3)
						break;
				}
			}

		} catch (Exception e) {
			write("Error:" + e.getMessage() + "\r\n");
		} finally {
			if (received) {
				write("OK\r\n");
			} else {
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	/**
	 * This returns null; startReading here calls getSequence(pos) instead.
	 */
	public byte[] getSequence() {
		return null;
	}

	/**
	 * The position splits into address pos / 4 and slot pos % 4, so the 32 positions cover
	 * addresses 0 to 7 with four slots each; pos 13 asks address 3, slot 1.
	 */
	public byte[] getSequence(int pos) {

		// send parameter read sequence
		char address = (char) (pos / 4);
		char[] readSequence = { 'S', address, 0x0D, (char) (pos % 4) };

		GSMRequest para = new GSMRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		GSMPara para = null;
		device.getPort().setTimeOutListener(null);
		if ((data != null) && (data.length > 5)) {
			try {
				para = new GSMPara(data, device);

				if (para.checkCRC_FW()) {
					// A type byte of 255 marks an error reply whose code is in byte 7. received is
					// still set, so the reply counts as answered for the final status.
					int type = para.getByteAsChar(6);
					received = true;
					if (type != 255) {
						device.addParaData(getParaData(para));
					} else {
						int error = para.getByteAsChar(7);

						switch (error) {
						case 3:
							write("Zeitstempel nicht plausibel");
							break;
						case 4:
							write("Kein Wert vorhanden");
							break;
						default:
							write("Fehlernr.:" + error);
						}
					}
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
			writeError(this, 0, "no data received");
			checkSumError = true;
		}
	}

	private ParaData getParaData(GSMPara para) {
		ParaData s = null;

		// The text length is the data length minus 4, read from absolute offset 8; a data length
		// of 20 gives 16 bytes. With nothing left, only the id is set.
		int length = para.getDataLength() - 4;
		if (length > 0) {
			String text = para.getStringAbs(8, length);
			s = new ParaData(currentPos, text);
		} else {
			s = new ParaData(currentPos);
		}
		return s;
	}
}
