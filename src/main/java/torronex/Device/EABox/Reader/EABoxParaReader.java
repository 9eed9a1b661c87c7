/*
 * Reads a device parameter with command 0x0B. Byte 7 of a valid reply is passed to
 * setSaveRelaisState, and CHANGE_PARA is reported.
 */
package torronex.Device.EABox.Reader;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxParaReader extends EABoxBasicReader {
	
	public EABoxParaReader(EABoxDevice device) {
		super(device, "EABoxParaReader_" + device.getName());
	}
	
	public byte[] getSequence() {
		char[] readSequence = { 'S', deviceAddress, 0x0B };
		EABoxRequest para = new EABoxRequest(readSequence);
		return para.getData();
	}
	
	
	
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 5) {
			try {
				EABoxPara para = new EABoxPara(data);
				if (para.checkCRC_FW()) {
					// A Java byte is signed, so only values 1 to 127 give true; 0 and 0x80 to 0xFF
					// give false.
					boolean p=(para.getByte(7)>0);
					this.device.setSaveRelaisState(p);
					this.device.dataChanged(this, EABoxDevice.CHANGE_PARA);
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
