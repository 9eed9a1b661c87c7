/*
 * Reads eight temperatures with two requests of four values each and reports the combined result
 * once. startReading sends the first request, and deviceReceive copies its reply into
 * temperature[0..3]. It then sets pos to 4 and sends the second request, whose reply fills
 * temperature[4..7]. pos is the shared state that tells deviceReceive where to copy.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.TimeOutException;

public class OptoLogTempReader extends OptoLogBasicReader {
	
	/**
	 * Filled in place by deviceReceive, with slots 0-3 from the first reply and slots 4-7 from the
	 * second.
	 */
	int temperature[] = new int[8];
	int pos = 0;
	
	public OptoLogTempReader(OptoLogDevice device) {
		super(device,"OptoLogTempReader_"+device.getName());	
	}

	public void startReading() {
		try {
			byte[] readSeq = null;
			initTimeOut();
			received = false;
			write("Send first sequence. Wait...(max " + maxWait / 1000 + "sec )\r\n");
			readSeq = getFirstSequence();
			try {
				device.send(readSeq, getEndFinder());
			} catch (TimeOutException t) {
				writeError(this,0,"timeout");
				t.printStackTrace();
			}
			// Reset here, so the outcome in the finally block depends only on the second reply.
			received = false;
			pos = 4;
			write("Send second sequence. Wait...(max " + maxWait / 1000 + "sec )\r\n");
			try {
				readSeq = getSecSequence();
				device.send(readSeq, getEndFinder());
			} catch (TimeOutException t) {
				writeError(this,0,"timeout");
				t.printStackTrace();
			}
						
		} catch (Exception e) {
			write("Error:" + e.getMessage());
		} finally {
			if (received) {
				device.dataChanged(this,OptoLogDevice.CHANGE_TEMP);
				write("OK\r\n");
			} else {
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}		
		}
	}
	
	/**
	 * Both requests use fixed values where the other readers use deviceAddress: 33 here and 34 in
	 * getSecSequence.
	 */
	public byte[] getFirstSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = (char)33;
		readSequence[2] = (char)0x12;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public byte[] getSecSequence(){
		char[] readSequence = new char[3];
		readSequence[0] = (char)0x53;
		readSequence[1] = (char)34;
		readSequence[2] = (char)0x12;
		OptoLogRequest para = new OptoLogRequest(readSequence);
		return para.getData();
	}
	
	public byte[] getSequence(){
		return null;
	}
		
	public void deviceReceive(byte data[]){
		// The timeout listener is cleared on every reply, whether it is valid or not.
		device.getPort().setTimeOutListener(null);
		if (data == null || data.length <= 5) {
			writeError(this, 0,"CheckSum failed");
			stopIt();
		} else {
			try {
				OptoLogPara para = new OptoLogPara(device,data);
				if (para.checkCRC_FW()) {
					// Copies only the four filled entries of readTemperature's result, starting at
					// pos. With pos 0 this fills slots 0-3, and with pos 4 it fills slots 4-7.
					System.arraycopy(readTemperature(para), 0, temperature, pos, 4);
					received = true;
					if (pos == 0) {
						write("FIRST OK\r\n");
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
	
	/**
	 * Reads four-byte values with getIntHiLo at offsets 7, 11, 15 and 19. Only the first four
	 * entries of the eight-entry array are set.
	 */
	public int[] readTemperature(OptoLogPara para) {
		int temperature[] = new int[8];
		for (int i = 0; i < 4; i++) {
			temperature[i] = para.getIntHiLo(7 + i * 4);
		}
		return temperature;
	}
}
