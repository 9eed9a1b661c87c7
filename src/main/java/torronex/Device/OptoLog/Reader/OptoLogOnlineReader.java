/*
 * Requests the device's online values and stores them on the device. getSequence builds the
 * request from the device address, and deviceReceive checks the reply's checksum before turning 34
 * bytes of it into an OnlineValue for device.setOnlineValue.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogOnlineReader extends OptoLogBasicReader {
	
	public OptoLogOnlineReader(OptoLogDevice device) {
		super(device,"OptoLogOnlineReader_"+device.getName());	
	}

	public byte[] getSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = deviceAddress;
		readSequence[2] = (char)0x28;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte data[]){
		
		// A null reply writes an error and then stops, while a non-null reply of five bytes or
		// fewer stops without any message.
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
					// Replies of 30 bytes or fewer pass the checksum but carry no values yet. The
					// copy below needs at least 41 bytes (offset 7 plus 34), so a reply of 31 to
					// 40 bytes throws and lands in the catch.
					if (data.length > 30) {
						byte[] d = new byte[34];
						System.arraycopy(data, 7, d, 0, 34);
						OnlineValue onlineValue = new OnlineValue(device, d);
						device.setOnlineValue(onlineValue);
						received = true;
						write("OK\r\n");
					} else {
						received = true;
						write("Wait for first sync...\r\n");
					}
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
