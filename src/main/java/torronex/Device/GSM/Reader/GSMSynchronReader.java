/*
 * Reads the eight synchron flags with command 0x14. It converts byte 7 of a checksum-valid reply
 * into a boolean array, stores it on the device and signals CHANGE_FLAG_SYNCHRON. Failures call
 * stopIt and leave received unset.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMSynchronReader extends GSMBasicReader {

    public GSMSynchronReader(GSMDevice device) {
	super(device, "GSMSynchronReader_" + device.getName());
    }

    public byte[] getSequence() {

	char[] readSequence = { 'S', deviceAddress, 0x14 };
	GSMRequest para = new GSMRequest(readSequence);
	return para.getData();
    }

    public void deviceReceive(byte[] data) {
	device.getPort().setTimeOutListener(null);
	if ((data != null) && (data.length > 5)) {
	    try {
		GSMPara para = new GSMPara(data, device);
		if (para.checkCRC_FW()) {

		    device.setSynchronFlags(readFlags(para));
		    received = true;
		    write("OK\r\n");
		    device.dataChanged(this, GSMDevice.CHANGE_FLAG_SYNCHRON);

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
	    writeError(this, 0, "CheckSum failed");
	    stopIt();
	}
    }

    /**
     * Flag i is bit i of byte 7, lowest bit first, so 0x0A sets flags 1 and 3. Masking with 1 << i
     * isolates the bit even when the signed byte widens negative.
     */
    public boolean[] readFlags(GSMPara para) {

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
