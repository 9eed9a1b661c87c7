/*
 * Reads the device's version number and stores it through device.setVersionNr, then notifies
 * listeners with CHANGE_VERSIONNR.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogVersionNrReader extends OptoLogBasicReader {
	
	public OptoLogVersionNrReader(OptoLogDevice device) {
		super(device,"OptoLogVersionNrReader_"+device.getName());	
	}

		
	public byte[] getSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = deviceAddress;
		readSequence[2] = (char)0x06;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		// The request bytes come from getDataOrg here, where the other readers use getData.
		return para.getDataOrg();
	}
	
	public void deviceReceive(byte data[]){
		
		if (data == null || data.length <= 5) {
			writeError(this, 0,"CheckSum failed");
			stopIt();
		} else {
			try {
				OptoLogPara para = new OptoLogPara(device,data);
				if (para.checkCRC_FW()) {
					// The version is the short at offset 7 of the reply, widened to int.
					int versionNr = para.getShort(7);
					device.setVersionNr(versionNr);
					received = true;
					write("OK\r\n");
					device.dataChanged(this,OptoLogDevice.CHANGE_VERSIONNR);
				} else {
					writeError(this, 0,"CheckSum failed");
					stopIt();
				}
			} catch (Exception ex) {
				writeError(this,0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
	}	
}
