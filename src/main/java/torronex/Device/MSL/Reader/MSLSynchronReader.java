/*
 * Reads the synchronisation flags of an MSL device. getSequence builds the request for
 * deviceAddress. deviceReceive checks length, then CRC, then the device error flag, and only then
 * unpacks one payload byte into eight booleans stored on the device. Listeners are told with
 * CHANGE_FLAG_SYNCHRON, and every failure path logs and calls stopIt.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLSynchronReader extends MSLBasicReader {

    public MSLSynchronReader(MSLDevice device) {
        super( device,"MSLSynchronReader_"+device.getName());
    }

    public byte[] getSequence() {
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        readSequence[1] = deviceAddress;
        // BYTE Mode Synchronisationsflags lesen
        readSequence[2] = 20;
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
    }

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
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
                    // The flags are stored before received is set and dataChanged fires, so
                    // listeners read the new values.
                    device.setSynchronFlags(readFlags(para));
                    received = true;
                    device.dataChanged(this,MSLDevice.CHANGE_FLAG_SYNCHRON);
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed"); 
                ex.printStackTrace();
                stopIt();
            }
        }
    }

    /**
     * Bit i of the byte at offset 7 becomes flags[i]; for example, 0x05 sets flags[0] and flags[2]
     * and clears the rest. The top bit also works, because masking the sign-extended byte with 128
     * still yields 128.
     */
    public boolean[] readFlags(MSLPara para) {
        boolean[] flags = new boolean[8];
        byte b = para.getByte(7);
        for (int i = 0; i < 8; i++) {
            if ((b & (1 << i)) > 0) {
                flags[i] = true;
            }
            else {
                flags[i] = false;
            }
        }
        return flags;
    }
}
