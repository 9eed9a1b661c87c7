/*
 * Asks the device for its version number and stores it on the EDLDevice. getSequence builds the
 * request frame. deviceReceive handles the reply: it rejects short replies, bad checksums and
 * device error replies with an error message and stopIt. On a valid reply it reads the number,
 * sets received and notifies listeners with CHANGE_VERSIONNR.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;

public class EDLVersionNrReader extends EDLBasicReader {

	public EDLVersionNrReader(EDLDevice device) {
		super(device, "EDLVersionNrReader_" + device.getName());
	}

	@Override
	public byte[] getSequence() {
		// The frame is 'S', this device's address char and the selector 6, and EDLRequest turns
		// these chars into the bytes that are sent.
		char readSequence[] = { 'S', deviceAddress, (char) 6 };
		EDLRequest para;
		para = new EDLRequest(readSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte data[]) {
		// The port's timeout listener is cleared before any check, so it is dropped on every path
		// below, including the error returns.
		device.getPort().setTimeOutListener(null);

		// Replies of five bytes or fewer are reported as a checksum failure before EDLPara ever
		// parses them.
		if ((data == null) || (data.length <= 5)) {
			writeError(this, 0, "CheckSum failed");
			stopIt();
			return;
		}

		try {

			EDLPara para = new EDLPara(data, device);

			if (!para.checkCRC_FW()) {
				writeError(this, 0, "CheckSum failed");
				stopIt();
				return;
			}

			if (para.isError()) {
				writeError(this, 0, para.getErrorText());
				stopIt();
				return;
			}

			// The version is the short value starting at offset 7 of the reply.
			int versionNr = para.getShort(7);
			device.setVersionNr(versionNr);

			received = true;
			device.dataChanged(this, EDLDevice.CHANGE_VERSIONNR);
		} catch (Exception ex) {
			writeError(this, 0, "init failed");
			ex.printStackTrace();
			stopIt();
		}
	}

}
