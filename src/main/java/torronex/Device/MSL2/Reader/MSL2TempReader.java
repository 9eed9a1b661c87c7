/*
 * Reads eight temperatures from an MSL2 device in two requests of four values each. startReading
 * sends the first sequence, and deviceReceive copies its reply into temperature[0..3]. It then
 * sets pos to 4 and sends the second sequence, filling temperature[4..7]. The array goes to the
 * device only if received is true after the second exchange, and listeners get CHANGE_TEMP on
 * success or CHANGE_FAILED otherwise. getSequence returns null; the two requests come from
 * getFirstSequence and getSecSequence.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Modem;
import torronex.TimeOutException;

public class MSL2TempReader extends MSL2BasicReader {
	
	/**
	 * deviceReceive writes four values into this array at offset pos.
	 */
	int[] temperature = new int[8];
	/**
	 * Offset for the next reply's four values: 0 for the first reply, 4 for the second.
	 */
	int pos           = 0;
	
	public MSL2TempReader(MSL2Device aDevice) {
		super(aDevice,"MSLTempReader_"+aDevice.getName());
	}

	public void startReading() {
		try {
			byte[] readSeq = null;
			
			// maxWait only appears in the progress messages.
			long maxWait = 8000;
			// Modem ports and baud rates below 9600 get a 4000 ms port timeout.
			if (device.getPort() instanceof Modem || device.getBaud()<9600) 
			{
				device.getPort().setTimeOut(4000);
			}
			received = false;
			write("Send first sequence. Wait...(max "+(maxWait/1000)+"sec )\r\n");
			readSeq = getFirstSequence();
			try {
				device.send(readSeq,getEndFinder());
			} catch (TimeOutException t) {
				writeError(this,0,"timeout");
			}
			// received is cleared before the second request, so the final check reflects only the
			// second reply.
			received = false;
			pos = 4;
			write("Send second sequence. Wait...(max "+(maxWait/1000)+"sec )\r\n");
			try {
				readSeq = getSecSequence();
				device.send(readSeq,getEndFinder());
			} catch (TimeOutException t) {
				writeError(this,0,"timeout");
			}
			if(received) {
				device.setTemperature(temperature);
			}
		} catch (Exception e) {
			write("Error:"+e.getMessage()+"\r\n");
		} finally {
			if(received) {
				device.dataChanged(this,MSL2Device.CHANGE_TEMP);
				write("OK\r\n");
			}else{
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}
	
	public byte[] getFirstSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[1]        = 21;
		readSequence[2]        = 18;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public byte[] getSecSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[1]        = 22;
		readSequence[2]        = 18;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public byte[] getSequence() {
		return null;
	}
	
	public void deviceReceive(byte[] data) {
			device.getPort().setTimeOutListener(null);
			if(data!=null&&data.length>5) {
				try {
					MSL2Para para           = new MSL2Para(data,device);
					if(para.checkCRC_FW()) {
						// readTemperature fills only four entries, and these go to positions pos
						// to pos+3.
						System.arraycopy(readTemperature(para), 0, temperature, pos, 4);
						received          = true;
						// Only the reply stored at offset 0 writes "FIRST OK".
						if(pos == 0) {
							write("FIRST OK\r\n");
						}
					}else {
						writeError(this,0,"CheckSum failed");
						stopIt();
					}
				}catch(Exception ex) {
					writeError(this,0,"init failed");
	    			ex.printStackTrace();
	    			stopIt();
				}
			}else {
				writeError(this,0,"CheckSum failed");
				stopIt();
			}
	}
	
	/**
	 * Values are read four bytes apart from byte 7, at offsets 7, 11, 15 and 19; entries 4 to 7 of
	 * the returned array stay 0.
	 */
	public int[] readTemperature(MSL2Para para) {
		int[] temperature = new int[8];
		for(int i=0;i<4;i++) {
			temperature[i] =para.getIntLoHiTemp(7+i*4);
		}
		return temperature;
	}
}
