/*
 * Reads the SMS_COUNT (16) message slots of an EBox device one at a time and collects the replies
 * into the device's SMS data list. startReading sends one request per slot through device.send
 * with the shared end finder, and the device calls back deviceReceive, which checks the reply and
 * adds an SMSDataEBox. That record is tagged with currentPos as it stands when the callback runs,
 * and startReading advances currentPos only after send returns. The fields checkSumError and
 * received carry each reply's outcome from deviceReceive back to startReading and isOK.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSDataEBox;
import torronex.TimeOutException;

public class EBoxSMSReader extends MSLBasicReader {
	
	/**
	 * Cleared before each request and set by deviceReceive when a reply is missing, too short or
	 * cannot be parsed.
	 */
	boolean checkSumError = false;
	static int SMS_COUNT = 16;
	/**
	 * Never reset, so a later startReading call continues from the slot where the previous one
	 * stopped.
	 */
	int currentPos = 0;
	
	EBoxDevice device = null;
	
    public EBoxSMSReader(EBoxDevice device) {
        super(device, "EBoxSMSReader_" + device.getName());
        this.device = device;
    }
    
    public void startReading() {
        try {
            byte[] s = null;
            int count = 0;
            long maxWait = 15 * 1000;
            
            device.smsData().clear();
            while ((currentPos < SMS_COUNT) && active) {
                received = false;
                write("Send readsequence. Wait...(max " + maxWait / 1000 + "sec )  \r\n");
                checkSumError = false;
                s = getSequence(currentPos);
                try {
                    device.send(s, getEndFinder());
                    count = 0;
                    currentPos++;
                } catch (TimeOutException t) {
                    // count is reset after every send that returns, so it counts consecutive
                    // timeouts on one slot: tries 1 to 3 are repeated and the fourth ends the
                    // loop.
                    if (++count > 3) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
        } finally {
            // received is cleared before every request, so this reports only on the last reply,
            // not on all 16.
            if (received) {
                write("OK\r\n");
            } else {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED); // an interessierte schicken
            }
        }
    }
    
    /**
     * Returns false when the last reply failed its checks or never arrived, after first blocking
     * the caller for three seconds.
     */
    public boolean isOK() {
        boolean ret = true;
        if (checkSumError || !received) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {}
            ret = false;
        }
        return ret;
    }
	
    @Override
	public byte[] getSequence() {
		return null;
	}
    
    /**
     * Slots are grouped four per address: for pos 6 the request holds 'S', address 1, '\r', index
     * 2.
     */
    public byte[] getSequence(int pos) {
        char address = (char) (pos / 4);
        char[] readSequence = {'S', address, '\r',
                (char) ((pos % 4)) };
        MSLRequest para = new MSLRequest(readSequence);
        return para.getData();
    }
    
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        // Replies of five bytes or fewer count as no data.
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
                    received = true;
                    device.addSMSData(getSMSData(para));
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                checkSumError = true;
            }
        } else {
            writeError(this, 0, "no data received");
            checkSumError = true;
        }
    }

	private SMSDataEBox getSMSData(MSLPara para) {
		SMSDataEBox s = null;
		// Four bytes of the data length are not text, and the text starts at absolute offset 8; a
		// data length of 20 gives 16 characters. A length of 4 or less yields an empty record for
		// the slot.
		int length = para.getDataLength()-4;
		if(length>0){
			String text = para.getStringAbs(8, length);
			s = new SMSDataEBox(currentPos, text);
		}
		else
			s = new SMSDataEBox(currentPos);
		return s;
	}

}
