/*
 * Reads the telephone entries in one request, command 0x31. A checksum-valid reply whose type byte
 * is not 255 is split at semicolons into a four-slot string array for device.initTelephone. An
 * error reply only writes its code.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;
import torronex.Tools.Toolbox;

public class GSMTelephoneReader extends GSMBasicReader {

	boolean checkSumError = false;

	int currentPos = 0;

	/**
	 * This field shadows the inherited device field and is assigned after super returns, so the
	 * methods of this class use this copy.
	 */
	GSMDevice device = null;

	public GSMTelephoneReader(GSMDevice device) {
		super(device, "GSMTelephoneReader_" + device.getName());
		this.device = device;
	}

	public byte[] getSequence() {

		// send telephone read sequence, always to address 0
		char[] readSequence = { 'S', 0, 0x31 };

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
					int type = para.getByteAsChar(6);
					// Error replies also set received, so they count as answered; failure cases
					// set checkSumError instead of calling stopIt.
					received = true;
					if (type != 255) {
						device.initTelephone(readData(para));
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

	/**
	 * Fields start at offset 7, and each ends at the next ';' and is decoded with Toolbox's
	 * default charset. Bytes after the last ';' are dropped, and unfilled slots stay null;
	 * "123;456;" from offset 7 gives list[0]="123" and list[1]="456". A data length of 4 or less
	 * returns four nulls.
	 */
	private String[] readData(GSMPara para) {
		String[] list = new String[4];

		String s = null;

		int length = para.getDataLength() - 4;
		if (length > 0) {
			byte[] data = para.getData();
			byte[] d = new byte[16];

			int x = 0;
			int l = 0;
			int index = 0;
			for (int start = 7; (x = find(start, data)) > 0; start = x + 1) {
				l = x - start;
				d = new byte[l];
				System.arraycopy(data, start, d, 0, l);
				s = new String(d, 0, l, Toolbox.getDefaultCharset());
				list[index] = s;
				index++;
			}
			return list;
		}

		return list;
	}

	/**
	 * This returns the index of the first ';' at or after start, or -1. readData's > 0 test is
	 * enough because start is at least 7.
	 */
	public int find(int start, byte[] data) {
		int ret = -1;
		for (int i = start; i < data.length; i++) {
			if (data[i] == 0x3B) { // semikolon
				ret = i;
				break;
			}
		}
		return ret;
	}

}
