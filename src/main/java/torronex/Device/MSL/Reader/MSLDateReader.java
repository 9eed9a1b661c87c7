/*
 * Reads the device time. It sends 'S', the device address and 1 through MSLRequest, and on a reply
 * that passes the CRC and error checks, passes the parsed MSLPara to device.initTime. Retries and
 * success reporting come from MSLBasicReader.startReading.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLDateReader extends MSLBasicReader {
    public MSLDateReader(MSLDevice device) {
        super(device, "MSLDateReader_" + device.getName());
     }


    public byte[] getSequence() {
        char[] readSequence = {'S',
                deviceAddress, 1 };
        MSLRequest para = new MSLRequest(readSequence);
        return para.getData();
    }
    
    /**
     * Every failure path calls stopIt and leaves received false, so startReading ends by reporting
     * CHANGE_FAILED.
     */
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 5) {
            try {
                MSLPara para = new MSLPara(data, device);
                if (!para.checkCRC_FW()) {
                    writeError(this, 0, "CheckSum failed");
                    stopIt();
                } else if (para.isError()) {
                    writeError(this, 0, para.getErrorText());
                    stopIt();
                } else {
                    // initTime runs before received is set, so if it throws, the reply counts as
                    // failed with "init failed".
                    device.initTime(para);
                    received = true;
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                stopIt();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }
}
