/*
 * Requests the data of one tank from an MSL device. When the reply passes the length, CRC and
 * device-error checks, the parsed MSLPara goes to device.initTank. Any failure logs a message and
 * calls stopIt.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLTankReader extends MSLBasicReader {

    int tankNr = 0;
    public MSLTankReader(MSLDevice device,int tankNr) {
        super(device,"MSLTankReader_"+device.getName());
        // tankNr is one-based and is used by each getSequence call.
        this.tankNr = tankNr;
    }

    public byte[] getSequence() {
        char[] readSequence = new char[4];
        readSequence[0] = 'S';
        readSequence[1] = deviceAddress;
        // BYTE Mode 0x00 Tank 1 ... 0x0F Tank 16
        readSequence[2] = '-';
        // Converts to the zero-based byte the device expects: tankNr 3 is sent as 2.
        readSequence[3] =(char) (tankNr-1);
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
                    // initTank runs before received is set, so an exception there leaves received
                    // false and is reported as init failed.
                    device.initTank(para);
                    received = true;
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed"); 
                ex.printStackTrace();
                stopIt();
            }
        }
    }
}
