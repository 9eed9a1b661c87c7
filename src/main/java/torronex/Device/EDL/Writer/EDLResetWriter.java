/*
 * Sends the frame 'S', address, 15 and treats a first reply byte of WRITE_OK as success, reporting
 * CHANGE_RESET. A rejected or empty reply writes an error and reports CHANGE_FAILED immediately.
 * An exception is only logged. stopIt ends the writer in all cases.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;

public class EDLResetWriter extends EDLBasicWriter {
	public EDLResetWriter(EDLDevice device) {
		super(device, "MSLResetWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence() {

		char writeSequence[] = { 'S', deviceAddress, 15 };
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
					device.dataChanged(this, EDLDevice.CHANGE_RESET);
					write("OK\r\n");
				} else {
					writeError(this, 0, "reset failed");
					device.dataChanged(this, BasicDevice.CHANGE_FAILED);
				}
			} catch (Exception ex) {
				writeError(this, 0, "reset failed");
				ex.printStackTrace();
			}
			// Cleared only when reply data arrived; the empty-reply branch leaves the listener
			// set.
			device.getPort().setTimeOutListener(null);
		} else {
			writeError(this, 0, "reset failed");
			device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
		stopIt();
	}
}
