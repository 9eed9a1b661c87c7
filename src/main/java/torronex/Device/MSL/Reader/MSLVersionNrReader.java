/*
 * Reads the firmware version number from an MSL device. When the reply passes the length, CRC and
 * device-error checks, the value read by getShort at payload offset 7 is stored with setVersionNr
 * and listeners get CHANGE_VERSIONNR. Any failure, including an exception while parsing, logs a
 * message and calls stopIt.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLVersionNrReader extends MSLBasicReader {

    public MSLVersionNrReader(MSLDevice device) {
        super(device,"MSLVersionNrReader_"+device.getName());
    }

    public byte[] getSequence() {
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        readSequence[1] = deviceAddress;
        // BYTE Mode
        readSequence[2] = 6;
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
    }

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        // Replies of five bytes or fewer are rejected before MSLPara parses them, under the same
        // text as a CRC failure.
        if (data == null || data.length <= 5) {
        	writeError(this,0,"CheckSum failed"); 
            stopIt();
        }
        else {
            try {
                MSLPara para = new MSLPara(data, device);
                if (!para.checkCRC_FW()) {
                	writeError(this,0,"CheckSum failed"); 
                    stopIt();
                }
                else if (para.isError()) {
                	writeError(this,0,para.getErrorText());  
                    stopIt();
                }
                else {
                    int versionNr = para.getShort(7);
                    device.setVersionNr(versionNr);
                    // The version is stored before received is set and listeners are notified, so
                    // they see the new value.
                    received = true;
                    device.dataChanged(this,MSLDevice.CHANGE_VERSIONNR);
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed"); 
                ex.printStackTrace();
                stopIt();
            }
        }
    }

}
