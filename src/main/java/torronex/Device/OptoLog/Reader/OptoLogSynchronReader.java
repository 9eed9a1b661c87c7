/*
 * Reads eight synchron flags from one byte of the device's reply. It stores them through
 * device.setSynchronFlags and notifies listeners with CHANGE_FLAG_SYNCHRON.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogSynchronReader extends OptoLogBasicReader {
	
	public OptoLogSynchronReader(OptoLogDevice device) {
		super(device,"OptoLogSynchronReader_"+device.getName());	
	}

		
	public byte[] getSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = deviceAddress;
		readSequence[2] = (char)0x14;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte data[]){
		
		// Null and short replies both report an error and then stop.
		if (data == null || data.length <= 5) {
			writeError(this, 0,"CheckSum failed");
			stopIt();
		} else {
			try {
				OptoLogPara para = new OptoLogPara(device,data);
				if (para.checkCRC_FW()) {
					device.setSynchronFlags(readFlags(para));
					received = true;
					write("OK\r\n");
					device.dataChanged(this,OptoLogDevice.CHANGE_FLAG_SYNCHRON);
				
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
	
	/**
	 * flags[i] is bit i of the byte at offset 7, so 0x81 sets flags 0 and 7. Bit 7 still works
	 * with the signed byte, because the sign-extended int ANDed with 128 gives 128.
	 */
	public boolean[] readFlags(OptoLogPara para) {
		boolean flags[] = new boolean[8];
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
