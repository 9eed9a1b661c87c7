/*
 * Reads the device's eight input flags with command 0x15. The status byte at offset 7 is unpacked
 * into a boolean array for device.setInputFlags, and CHANGE_FLAG_INPUT is reported.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxInputReader extends EABoxBasicReader {

	public EABoxInputReader(EABoxDevice device) {
		super(device, "EABoxInputReader_" + device.getName());
	}

	public byte[] getSequence() {
		// S <address> 15
		char[] readSequence = { 'S', deviceAddress, 0x15 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		// Clears the port's timeout listener as soon as any reply arrives, even a null one.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5) {

			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					this.device.setInputFlags(readFlags(para));
					received = true;
					write("OK\r\n");
					this.device.dataChanged(this, EABoxDevice.CHANGE_FLAG_INPUT);
				} else {
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}

			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} else {

			if (data != null) {
				stopIt();
			} else {
				writeError(this, 0, "CheckSum failed");
				stopIt();
			}
		}

	}

	/**
	 * Bit i of byte 7 becomes flags[i], least significant bit first, so 0x05 sets flags 0 and 2.
	 * Bit 7 is also read correctly despite the signed byte, because the sign-extended value still
	 * gives 128 after the mask.
	 */
	public boolean[] readFlags(EABoxPara para) {
		boolean[] flags = new boolean[8];
		byte b = para.getByte(7);
		for (int i = 0; i < 8; i++) {
			if ((b & (1 << i)) > 0) {
				flags[i] = true;
			} else {
				flags[i] = false;
			}
		}
		return flags;
	}
}
