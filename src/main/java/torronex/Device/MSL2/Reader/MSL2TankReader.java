/*
 * Requests one tank's data from an MSL2 device and passes the checksum-verified reply to
 * device.initTank. Callers give a 1-based tank number, which goes out 0-based in the last request
 * character. Failures log an error and stop the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.TimeOutListener;

public class MSL2TankReader extends MSL2BasicReader implements TimeOutListener {
	
    /**
     * 1-based tank number supplied by the caller.
     */
    int tankNr=0;
	
	public MSL2TankReader(MSL2Device aDevice, int aTankNr) {
		super(aDevice,"MSLTankReader_"+aDevice.getName());
		tankNr=aTankNr;
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[4];
		readSequence[0]        = 'S';
		readSequence[1]        = deviceAddress;
		readSequence[2]        = '-';
		// Converts to 0-based: tank 1 is sent as character code 0.
		readSequence[3]        = (char)(tankNr-1);
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					// The whole parsed reply goes to device.initTank; this reader reads no fields
					// from it itself.
					device.initTank(para);
					received          = true;
					write("OK");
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
	
}
