/*
 * Sends watchdog settings to an EABox device and checks the acknowledgement. getSequence builds
 * the request from a 0x53 header, the device address and an 11 payload length; it puts the save
 * flag at byte 8 and the device's eight timeout/fallback pairs after it. deviceReceive treats a
 * reply starting with 0xE5 as success and reports CHANGE_DATA_WRITE; any other reply, an empty one
 * or an exception logs "set watchdog failed", and stopIt is called either way.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.Device.EABox.EABoxRequest;

public class EABoxWatchdogWriter  extends EABoxBasicWriter {

	char filter = 0;

	public EABoxWatchdogWriter(EABoxDevice device) {
		super(device,"EABoxRelaisWriter_"+device.getName());
	}
	
	public EABoxWatchdogWriter(EABoxDevice device,char deviceAddress) {
		super(device,"EABoxRelaisWriter_"+device.getName());
		this.deviceAddress = deviceAddress;
	}

	public EABoxWatchdogWriter(EABoxDevice device,char deviceAddress, int filter) {
		super(device,"EABoxRelaisWriter_"+device.getName());
		this.deviceAddress = deviceAddress;
		this.filter = (char)filter;
	}
	
	/**
	 * Reads eight values from every second position, so start 3 reads indexes 3, 5, 7 and so on up
	 * to 17.
	 */
	public int[] readValues(int start,EABoxPara para){
		int[] values = new int[8];
		int index = start;
		for(int i=0;i<8;i++){
			values[i] = para.getByteAsChar(index);
			index +=2;
		}
		return values;
	}

		
	/**
	 * Get sequence for send it to eabox
	 * @return
	 */
	public byte[] getSequence() {
		char[]	writeSequence = new char[] {0x53,deviceAddress,11}; // 11=Länge Payload

		EABoxRequest para = new EABoxRequest(writeSequence,0x4f); // O
		// Byte 8 is 1 when the device is set to save relay state and 0 otherwise.
		if(device.isSaveRelaisState()){
			para.setByte(8,1); // Write permanet, Flash break	
		}else{
			para.setByte(8,0); // Write not permanet, Flash break
		}
		
		int[] tO = device.getWatchdogTimeouts();
		int[] fB = device.getWatchdogFallBacks();
		// Pair i lands at bytes 9+2i and 10+2i, so channel 3 uses 15 and 16 and the last pair ends
		// at 24; both arrays must hold at least eight entries.
		int index = 9;
		for(int i=0;i<8;i++){
			para.setByte(index++,tO[i]); // Watchdog timeout
			para.setByte(index++,fB[i]); // Watchdog fallback
		}

		return para.getData();
	}


	/**
	 * Expects ACK 0xE5 from device
	 * @param data
	 */
	public void deviceReceive(byte[] data){
		if (data != null && data.length > 0) {
			try {
				if (uInt(data[0]) == 0xE5){
						received = true;
						write("OK\r\n");
						device.dataChanged(this, EABoxDevice.CHANGE_DATA_WRITE); 
				}else{
					writeError(this,0,"set watchdog failed");
				}
			} catch (Exception ex) {
				writeError(this,0,"set watchdog failed");
				ex.printStackTrace();
			}
		} 
		else{
			writeError(this,0,"set watchdog failed");
		}
		stopIt();
	} // End deviceReceive



	
}
