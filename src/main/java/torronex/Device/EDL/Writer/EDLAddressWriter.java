/*
 * Changes the device's bus address with a frame of 'S', the current address, '#' and the new
 * address. The new address is applied to the device object only when the first reply byte equals
 * WRITE_OK. After that it logs OK and sends CHANGE_ADDRESS. stopIt ends the writer on every
 * outcome.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;

public class EDLAddressWriter extends EDLBasicWriter {

	/**
	 * Held until the device confirms, because only then is it copied into the device object.
	 */
	char newAddress = 0;

	public EDLAddressWriter(EDLDevice device, char newAddress) {
		super(device, "EDLAddressWriter_" + device.getName());
		this.newAddress = newAddress;
	}

	@Override
	public byte[] getSequence() {
		char writeSequence[] = { 'S', deviceAddress, '#', newAddress };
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

					// Writers built after this point take the new address, since EDLBasicWriter's
					// constructor reads it from the device.
					device.setDeviceAddress(newAddress);

					write("OK\r\n");

					device.dataChanged(this, EDLDevice.CHANGE_ADDRESS);
				} else {
					writeError(this, 0, "set address failed");
				}
			} catch (Exception ex) {
				writeError(this, 0, "set address failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else {
			writeError(this, 0, "set address failed");
		}
		stopIt();
	}
}
