/*
 * Packs the device's synchron flags into a status bitmask and sends it with the selector 0x13. A
 * first reply byte of WRITE_OK marks success and reports CHANGE_DATA_WRITE. Other outcomes write
 * "set relay failed", and stopIt always runs.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;

public class EDLSynchronWriter extends EDLBasicWriter {

	public EDLSynchronWriter(EDLDevice device) {
		super(device, "EDLSynchronWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence() {
		char status = 0;
		// The filter byte is never changed, so it is always sent as 0.
		char filter = 0;

		// Each true flag at index i sets bit i of status, so flags {true, false, true} give 1 + 4
		// = 5.
		for (int i = 0; i < device.getSynchronFlags().length; i++) {
			if (device.getSynchronFlags()[i]) {
				status |= (1 << i);
			}
		}

		char writeSequence[] = { 'S', deviceAddress, 0x13, status, filter };

		EDLRequest para;
		para = new EDLRequest(writeSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte data[]) {
		if ((data != null) && (data.length > 0)) {

			try {

				if (uInt(data[0]) == WRITE_OK) {
					received = true;
					device.dataChanged(this, EDLDevice.CHANGE_DATA_WRITE);
					write("OK\r\n");
				} else {
					writeError(this, 0, "set relay failed");
				}
			} catch (Exception ex) {
				writeError(this, 0, "set relay failed");
				ex.printStackTrace();
			}

			device.getPort().setTimeOutListener(null);

		} else {
			writeError(this, 0, "set relay failed");
		}
		stopIt();
	}

}
