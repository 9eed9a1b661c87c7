/*
 * Writes the device's identifier text. The frame starts 'S', address, 32, and the identifier
 * string is placed into it. A reply whose first byte is WRITE_OK marks success and reports
 * CHANGE_IDENTIFIER. Any other outcome writes "set text failed", and stopIt always follows.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;

public class EDLIdentifierWriter extends EDLBasicWriter {

	 public EDLIdentifierWriter(EDLDevice device) {
		super(device, "EDLIdentifierWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence() {
		char writeSequence[] = { 'S', deviceAddress, (char) 32 };
		EDLRequest para;
		// EDLRequest receives 32 as a second argument, and the identifier is written at absolute
		// offset 7 of the frame.
		para = new EDLRequest(writeSequence, 32);
		para.setStringAbs(7, device.getIdentifier());
		return para.getData();
	}

	@Override
	public void deviceReceive(byte data[]) {

		if ((data != null) && (data.length > 0)) {

			try {

				if (uInt(data[0]) == WRITE_OK) {
					received = true;
					device.dataChanged(this, EDLDevice.CHANGE_IDENTIFIER);
					write("OK\r\n");
				} else {
					writeError(this, 0, "set text failed");
				}
			} catch (Exception ex) {
				writeError(this, 0, "set text failed");
				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "set text failed");
		}
		stopIt();
	}
}
