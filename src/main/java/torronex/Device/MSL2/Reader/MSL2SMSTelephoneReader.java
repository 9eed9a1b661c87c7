/*
 * Reads the SMS telephone settings from an MSL2 device with a single three-character request. A
 * checksum-verified reply replaces the device's MSL2SMSTelephone object. Timeouts retry once after
 * eight seconds and then stop; bad replies are logged and flagged in checkSumError.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.MSL2SMSTelephone;

public class MSL2SMSTelephoneReader extends MSL2BasicReader {
	
	boolean checkSumError=false;
	int currentPos=0;
	
	MSL2Device device = null;

	public MSL2SMSTelephoneReader(MSL2Device aDevice) {
		super(aDevice,"MSL2SMSTelephoneReader_"+aDevice.getName());
		device = aDevice;
	}
	
	/**
	 * Only the first timeout leads to a second attempt; tryCount reaching 2 stops the reader.
	 */
	public void onPortTimeOut() {
		device.getPort().setTimeOutListener(null);
	    writeError(this,0,"timeout");
	    tryCount++;
		if(tryCount<2) {
		  try { sleep(8000);} catch(InterruptedException e) {}
	      run();
		}else stopIt();
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[2]        = '1';

		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of five bytes or fewer are logged as no data and flagged, without a retry.
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					received          = true;
					setMSL2SMSTelephone(para);
				}else {
					writeError(this,0,"CheckSum failed");
					checkSumError     = true;
				}
			}catch(Exception ex) {
				writeError(this,0,"init failed");
    			ex.printStackTrace();
				checkSumError         = true;
			}
		}else {
			writeError(this,0,"no data received");
			checkSumError             = true;
		}
	}
	
	/**
	 * A new MSL2SMSTelephone is built from each reply and set on the device before listeners are
	 * notified, so they see the new object.
	 */
	private void  setMSL2SMSTelephone(MSL2Para para) {
		MSL2SMSTelephone s = new MSL2SMSTelephone(para);
		device.setMSL2SMSTelephone(s);
		device.dataChanged(this,MSL2Device.CHANGE_MSL2SMSTELEPHONE);
	}
}
