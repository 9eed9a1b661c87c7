/*
 * Reads the device identifier and serial number with command 0x21, stores both on the device and
 * signals CHANGE_IDENTIFIER.
 */
package torronex.Device.GSM.Reader;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.Device.GSM.GSMRequest;

public class GSMIdentifierReader extends GSMBasicReader {

    public GSMIdentifierReader(GSMDevice device) {
	super(device, "GSMIdentifierReader_" + device.getName());
    }

    public byte[] getSequence() {

	char[] readSequence = { 'S', deviceAddress, 0x21 };
	GSMRequest para = new GSMRequest(readSequence);
	return para.getData();
    }

    public void deviceReceive(byte[] data) {
	device.getPort().setTimeOutListener(null);
	if ((data != null) && (data.length > 5)) {
	    try {
		GSMPara para = new GSMPara(data, device);
		if (para.checkCRC_FW()) {
		    // Both strings come from fixed absolute offsets: 31 bytes from offset 7 for the
		    // identifier and 8 bytes from offset 39 for the serial number, leaving byte 38 between
		    // them.
		    String id = para.getStringAbs(7, 31);
		    String nr = para.getStringAbs(39, 8);
		    device.setIdentifier(id);
		    device.setSerialNr(nr);
		    // This is signalled only after both setters have run, so listeners reading the device
		    // see the new values.
		    device.dataChanged(this, GSMDevice.CHANGE_IDENTIFIER);
		    received = true;
		    device.getPort().setTimeOutListener(null);
		    write("OK");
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
}
