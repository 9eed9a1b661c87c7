/*
 * Writes factorID into the channel record given by the MBusChannel's DIF and DIFE. The frame is
 * first sent with C 0x53 and, if no acknowledgement has arrived 500 ms later, sent again with C
 * 0x73. An 0xE5 reply clears device.mBusChannel() and leads to CHANGE_FACTOR_WRITE, otherwise
 * CHANGE_FAILED is reported.
 */
package torronex.Device.MBus.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;

public class MBusFactorWriter extends MBusBasicWriter {

	MBusChannel mBusChannel = null;
	char factorID = 0;


	public MBusFactorWriter(MBusDevice _device,MBusChannel mBusChannel,int factorID){
		super(_device,"MBusFactorWriter" + _device.getName());
		this.mBusChannel = mBusChannel;
		this.factorID = (char)factorID;
	}

	public void startWriting() {
		try {
			write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000L) + "sec)\r\n");
			device.send(getSequence(), getEndFinder());
			sleep(500);
			// getSequence2 differs only in the C field: 0x73 is 0x53 with bit 0x20, the frame
			// count bit, set.
			if(!received && !received){
				sleep(500);
				write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000L) + "sec)\r\n");
				device.send(getSequence2(), getEndFinder());
			}
		} catch(Exception e) {
			write("Error:" + e.getMessage() + "\r\n");					
			e.printStackTrace();
		}
		finally{
			if(!received)
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			else{
				device.dataChanged(this,MBusDevice.CHANGE_FACTOR_WRITE);
				write("");
			}
		}

	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if(data != null && data.length > 0) {
			try {
				if(uInt(data[0]) == WRITE_OK) {//E5
					// This clears the channel returned by device.mBusChannel(), not the
					// mBusChannel field given to the constructor.
					device.mBusChannel().clear();
					received = true;
				}
				else {
					writeError(this,0,"");
					stopIt();
				}

			} catch(Exception ex) {
				writeError(this,0,"init failed");
				ex.printStackTrace();
				stopIt();
			}
		}    	
		else{
			writeError(this,0,"CheckSum failed");
			stopIt();
		}
	}

	public byte[] getSequence() {
		byte request[] = null;
		// The record is three bytes: DIF, DIFE, then factorID as the data byte.
		char[] sequence = {(char)mBusChannel.getDif(),
				(char)mBusChannel.getDife(),
				factorID};
		request = getLongRequest(0x53,device.getDeviceAddressAsChar(),0x51,sequence);
		return request;
	}

	public byte[] getSequence2() {
		byte request[] = null;
		char[] sequence = {(char)mBusChannel.getDif(),
				(char)mBusChannel.getDife(),
				factorID};
		request = getLongRequest(0x73,device.getDeviceAddressAsChar(),0x51,sequence);
		return request;
	}
}
