/*
 * Reads the eight relay flags. getSequence builds a request with code 0x11. deviceReceive takes an
 * answer of more than five bytes that passes the CRC check, stores the flags on the device, clears
 * the port's timeout listener, writes OK and fires CHANGE_FLAG_RELAIS. Any other answer writes an
 * error and stops the reader.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxRelaisReader extends EABoxBasicReader {


	public EABoxRelaisReader(EABoxDevice device) {
		super(device, "EABoxRelaisReader_" + device.getName());
	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x53, deviceAddress, 0x11 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
            try {
                EABoxPara para = new EABoxPara(data);
                if (para.checkCRC_FW()) {
                	device.setRelaisFlags(readFlags(para));
                  received = true;
                  device.getPort().setTimeOutListener(null);
                  write("OK\r\n");
                  device.dataChanged(this,EABoxDevice.CHANGE_FLAG_RELAIS);
                } else {
                  this.writeError(this,0,"CheckSum failed");
                  stopIt();
                }
            } catch (Exception ex) {
                this.writeError(this,0,"init failed");
                ex.printStackTrace();
                stopIt();
            }
	    } else {
	        this.writeError(this,0,"CheckSum failed");
	        stopIt();
	    }
	}

	public boolean[] readFlags(EABoxPara para) {
		boolean[] flags = new boolean[8];
		byte b = para.getByte(7);
		for (int i = 0; i < 8; i++) {
			// Shift binds tighter than &, so this tests bit i of byte 7, with bit 0 going to
			// flags[0]: 0x05 sets flags 0 and 2. b is sign-extended, but bit 7 still gives 128 and
			// counts as set.
			if ((b & 1 << i) > 0)
				flags[i] = true;
			else
				flags[i] = false;
		}
		return flags;
	}

}
