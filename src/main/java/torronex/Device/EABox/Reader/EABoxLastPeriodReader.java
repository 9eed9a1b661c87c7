/*
 * Requests the last period with command byte 0x04. After checkCRC_FW passes, device.initLastPeriod
 * reads the reply and the read is marked received. A bad checksum, a parse exception or a short or
 * missing reply stops the reader.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxLastPeriodReader extends EABoxBasicReader {
	
	public EABoxLastPeriodReader(EABoxDevice device) {
		super(device, "EABoxLastPeriodReader_" + device.getName());
	}
	
	
	
	public byte[] getSequence() {

		char[] readSequence = { 'S', deviceAddress, 0x04 };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}
	
	
	
	public void deviceReceive(byte[] data) {
		// A non-null reply of five bytes or fewer stops the reader without logging; only a null
		// reply is logged as a checksum failure.
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					this.device.initLastPeriod(para);
					received = true;
					write("OK\r\n");
				} else {
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			} 
			catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		} 
		else {

			if (data != null) {
				stopIt();
			} else {
				writeError(this, 0, "CheckSum failed");
				stopIt();
			}
		}
		
	}

}
