/*
 * Reads the watchdog settings with code 0x0B. A valid answer sets the save-relais-state switch
 * from byte 7 and reads eight timeouts and eight fall-backs from the bytes after it. It then
 * clears the port's timeout listener, writes OK and fires CHANGE_FLAG_WATCHDOG. Any other answer
 * writes an error and stops the reader.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxWatchdogReader extends EABoxBasicReader {

	public EABoxWatchdogReader(EABoxDevice device) {
		super(device, "EABoxWatchdogReader_" + device.getName());
	}

	public byte[] getSequence() {

		char[] readSequence = new char[] { 0x53, deviceAddress, 0x0B };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
            try {
                EABoxPara para = new EABoxPara(data);
                if (para.checkCRC_FW()) {
                  // getByte yields a signed byte, so only values 1 to 127 count as true; 0x80 and
                  // above are negative and give false.
                  boolean p=para.getByte(7)>0;
                  device.setSaveRelaisState(p);
                  device.setWatchdogTimeouts(readValues(8,para));
                  device.setWatchdogFallBacks(readValues(9,para));
                  received = true;
                  device.getPort().setTimeOutListener(null);
                  write("OK\r\n");
                  device.dataChanged(this,EABoxDevice.CHANGE_FLAG_WATCHDOG);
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

	// timeouts and fall-backs are interleaved, one byte each per channel
	public int[] readValues(int start, EABoxPara para) {
		int[] values = new int[8];
		// Start 8 reads offsets 8, 10, ... 22, and start 9 reads 9, 11, ... 23.
		int index=start;
		for (int i = 0; i < 8; i++) {
			values[i] =para.getByteAsChar(index);
			index+=2;
		}
		return values;
	}

}
