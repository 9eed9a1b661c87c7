/*
 * Reads the system parameters. After a valid checksum, 50 bytes from offset 7 of the reply become
 * a SysPara stored on the device, and listeners get CHANGE_SYSPARA.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.Device.OptoLog.SysPara;

public class OptoLogSysParaReader extends OptoLogBasicReader {
	/**
	 * This flag is static, so every instance shares it. It is true only while the dataChanged call
	 * below runs, so code reached from that call can check it.
	 */
	public static boolean sysParaReaderActive = false;
	
	public OptoLogSysParaReader(OptoLogDevice device) {
		super(device,"OptoLogSysParaReader_"+device.getName());	
	}

	public byte[] getSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = deviceAddress;
		readSequence[2] = (char)0x24;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte data[]){
		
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
					byte d[] = new byte[50];
					// Needs a reply of at least 57 bytes; a shorter reply throws here and lands in
					// the catch.
					System.arraycopy(data, 7, d, 0, 50);
					SysPara sysPara = new SysPara(device,d);
					device.setSysPara(sysPara);
					received = true;
					write("OK\r\n");
					sysParaReaderActive = true;
					device.dataChanged(this,OptoLogDevice.CHANGE_SYSPARA);
					sysParaReaderActive = false;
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
