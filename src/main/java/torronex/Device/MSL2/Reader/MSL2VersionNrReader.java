/*
 * Reads the version number from an MSL2 device by sending command 6 to deviceAddress. The short at
 * byte 7 of a checksum-verified reply is stored with device.setVersionNr and announced with
 * CHANGE_VERSIONNR. Short replies, bad checksums and parse exceptions log an error and stop the
 * reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2VersionNrReader extends MSL2BasicReader {
	
	public MSL2VersionNrReader(MSL2Device aDevice) {
		super(aDevice,"MSLVersionNrReader_"+aDevice.getName());
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[1]        = deviceAddress;
		readSequence[2]        = 6;
		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of five bytes or fewer are also logged as "CheckSum failed".
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					// The short is widened to int before it is stored.
					int versionNr = para.getShort(7);
					device.setVersionNr(versionNr);
					received          = true;
					device.dataChanged(this,MSL2Device.CHANGE_VERSIONNR);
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
