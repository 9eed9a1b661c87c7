/*
 * Sends the frame 'S', address, 7 and checks the reply's first byte for WRITE_OK. On success it
 * reports CHANGE_DEL_PERIOD. On a rejected or empty reply it writes an error and reports
 * CHANGE_FAILED at once. On an exception it only logs.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;

public class EDLDelPeriodWriter extends EDLBasicWriter {
	public EDLDelPeriodWriter(EDLDevice device) {
		super(device, "EDLDelPeriodWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence() {

		char writeSequence[] = { 'S', deviceAddress, 7 };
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
					device.dataChanged(this, EDLDevice.CHANGE_DEL_PERIOD);
					write("OK\r\n");
				} else {
					writeError(this, 0, "del period failed");
					// The failure is also signalled to listeners here, not only as error text.
					device.dataChanged(this, BasicDevice.CHANGE_FAILED);
				}
			} catch (Exception ex) {
				writeError(this, 0, "del period failed");
				ex.printStackTrace();
			}

			// The timeout listener is cleared only when some reply data arrived; an empty reply
			// skips this.
			device.getPort().setTimeOutListener(null);

		} else {
			writeError(this, 0, "del period failed");
			device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
		stopIt();
	}
}
