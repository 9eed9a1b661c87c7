/*
 * Requests one SMS configuration slot from an MSL2 device and stores the reply in the matching
 * slot object on the device. getSequence builds a four-character request with the slot number in
 * its last position. deviceReceive checks the reply's length and checksum before handing it to
 * setSMSData, and onPortTimeOut retries once after an eight-second pause. Failures are logged and
 * recorded in checkSumError rather than thrown.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.SMSDataAnalog;
import torronex.Device.MSL2.SMSDataInput;
import torronex.Device.MSL2.SMSDataNet;
import torronex.Device.MSL2.SMSDataState;
import torronex.Device.MSL2.SMSDataWartung;

public class MSL2SMSReader extends MSL2BasicReader {
	
	/**
	 * Set on a short reply, a failed checksum or a parse exception; nothing in this class clears
	 * it.
	 */
	boolean checkSumError=false;
	int currentPos=0;
	
	MSL2Device device = null;
	/**
	 * Slot number; it selects both the request's last character and which device collection
	 * setSMSData writes into.
	 */
	int smsNr = 0;
	public MSL2SMSReader(MSL2Device aDevice, int aSMSNr) {
		super(aDevice,"MSLSMSReader_"+aDevice.getName());
		smsNr = aSMSNr;
		device = aDevice;
	}
	
	/**
	 * Clears the timeout listener, then counts the attempt: tryCount 0 becomes 1 and run is called
	 * again after 8 s; a second timeout makes it 2 and stops the reader.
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
		char[] readSequence    = new char[4];
		readSequence[0]        = 'S';
		readSequence[2]        = 'P';
		// The slot number is cast straight to a char, so slot 5 is sent as character code 5, not
		// '5'.
		readSequence[3]        = (char)smsNr;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of five bytes or fewer count as no data.
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					received          = true;
					setSMSData(para);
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
	 * Routes by slot number: below 4 to getSMSDataInput, 4 to 11 to getSMSDataAnalog, 12 to
	 * getSMSDataNet, 13 to getSMSDataWartung, 14 to getSMSDataState; any other number stores
	 * nothing but still fires CHANGE_SMS.
	 */
	private void  setSMSData(MSL2Para para) {
		if(smsNr<4) {
			SMSDataInput s            = device.getSMSDataInput(smsNr);
			s.setPara(para);		
		}else if(smsNr>3&&smsNr<12){
			SMSDataAnalog s           = device.getSMSDataAnalog(smsNr);
			s.setPara(para);		
		
		}else if(smsNr==12){
			SMSDataNet s     = device.getSMSDataNet(smsNr);
			s.setPara(para);		
		}else if(smsNr==13){
			SMSDataWartung s = device.getSMSDataWartung(smsNr);
			s.setPara(para);		
		}else if(smsNr==14){
			SMSDataState s      = device.getSMSDataState(smsNr);
			s.setPara(para);		
		}
		device.dataChanged(device,MSL2Device.CHANGE_SMS);
	}
}
