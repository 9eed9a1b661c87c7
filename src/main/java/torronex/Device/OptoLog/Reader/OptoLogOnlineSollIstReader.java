/*
 * Reads eight counters from the device and passes them to device.setMeterCount. The request is
 * built from the device address, and the reply is used only after its checksum passes.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogOnlineSollIstReader extends OptoLogBasicReader {
	
	public OptoLogOnlineSollIstReader(OptoLogDevice device) {
		super(device,"OptoLogOnlineSollIstReader_"+device.getName());	
	}

	public byte[] getSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = deviceAddress;
		readSequence[2] = (char)0x12;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte data[]){
		
		// A null reply writes an error before stopping, while a short non-null reply stops
		// silently.
		if (data == null || data.length <= 5) {
			if (data != null) {
				stopIt();
			} else {
				writeError(this, 0,"CheckSum failed");
				stopIt();
			}
		} else {
			try {
				OptoLogPara para = new OptoLogPara(device,data);
				if (para.checkCRC_FW()) {
					device.setMeterCount(readMeterCount(para));
					received = true;
					write("OK\r\n");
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
	 * Each counter is a four-byte value read by getIntHiLo starting at offset 7. Counter 0 sits at
	 * 7, counter 1 at 11 and counter 7 at 35.
	 */
	public int[] readMeterCount(OptoLogPara para) {
		int metererCount[] = new int[8];
		for (int i = 0; i < 8; i++) {
			metererCount[i] = para.getIntHiLo(7 + i * 4);
		}
		return metererCount;
	}
}
