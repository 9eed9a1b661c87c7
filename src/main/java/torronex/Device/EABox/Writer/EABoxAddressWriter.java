/*
 * Changes the bus address of an EABox device. getSequence builds a request from the address the
 * base constructor took from the device, then '#', then the new address. deviceReceive checks the
 * reply. Only when the first reply byte is WRITE_OK does it store the new address on the device,
 * log OK and report CHANGE_ADDRESS. The writer is stopped in every case.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxAddressWriter extends EABoxBasicWriter {
	/**
	 * Address to assign, sent as the last request character after '#'.
	 */
	char newAddress = 0;

	/**
	 *Constructor
	 */
	public EABoxAddressWriter(EABoxDevice device, char address) {
		super(device, "EABoxAddressWriter_" + device.getName());
		this.newAddress = address;
	}

	
	public byte[] getSequence() {
		char writeSequence[] = new char[] { 'S', deviceAddress, '#',
				newAddress };
		EABoxRequest para = new EABoxRequest(writeSequence);
		return para.getData();
	}
	/**
	 * Diese Methode wird nach dem Lesen vom Port aufgerufen.
	 *
	 * @param data  Die empfangenen Daten
	 */
	public void deviceReceive(byte[] data) {
		if ((data == null) || (!(data.length > 0))) {
			writeError(this, 0, "set Address failed");
		} else {
			try {
				if (uInt(data[0]) == WRITE_OK) {
					received = true;
					// The device takes the new address before dataChanged fires, so the change
					// notice comes after the updated value.
					device
							.setDeviceAddress(newAddress);
					write("OK\r\n");
					device
							.dataChanged(this, EABoxDevice.CHANGE_ADDRESS);
				} else {
					writeError(this, 0, "set Address failed");
				}
			} catch (Exception ex) {
				writeError(this, 0, "set Address failed");
				ex.printStackTrace();
			}
		}
		stopIt();
	}
}
