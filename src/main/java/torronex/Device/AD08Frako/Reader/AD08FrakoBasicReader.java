/*
 * Runs the request cycle shared by the device readers: startReading takes a request from the
 * subclass's getSequence, sends it through the device with an AD08FrakoEndFinder, and polls
 * dataOK, which the subclass's deviceReceive sets when an answer passes its checks. The sent bytes
 * stay in seq so that isEcho can spot a reflected request. If no answer was accepted, the device
 * is given CHANGE_FAILED.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class AD08FrakoBasicReader extends BasicReader {

    protected AD08FrakoDevice device = null;
    protected ModbusPara para = null;
    protected int length = 0;
    protected char deviceAddress = 0;
    public static final int READ_OK = 0xe5;

    /**
     * Bytes of the latest request, set before each send and compared by isEcho.
     */
    byte[] seq = null;

    protected boolean dataOK = false;
    protected int lastError = 0;

    boolean wasEcho = false;

    public AD08FrakoBasicReader(AD08FrakoDevice device,String name) {
        super( device,name );
        this.device = device;
        this.deviceAddress = (char) device.getDeviceAddress();
        setEndFinder(getEndFinder());
        setTryCount(2);
    }

    @Override
    public EndFinder getEndFinder() {
        return new AD08FrakoEndFinder(this);
    }

    @Override
    public void startReading() {
        try {
            int count = 0;
            // If getTryCount returns the 2 set in the constructor, the post-increment test allows
            // up to four sends; the loop stops early on an accepted answer, on a device error kept
            // in lastError, or once active is cleared.
            do {
                received = false;

                FrakoReadRequest request = getSequence();
                seq = request.getData();

                write("Send sequence [" + Integer.toHexString(request.getSwNr()) + "/" + request.getOffset() + "]. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
                try {
                    device.send(seq, this.getEndFinder());
                } catch(TimeOutException t) {
                    t.printStackTrace();
                    if(active) writeError(this, 0,"Error:" + t.getMessage() + "\r\n");
                }

                // Polls 10 times at 50 ms, about half a second, then pauses one more second before
                // the next attempt.
                int x=0;
                while(x++ < 10 && !dataOK && active) {
                    sleep(50);
                }

                if (!dataOK && active) {
                    sleep(1000);
                }
            } while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);



        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            if (!dataOK) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            } else {
            write("OK\r\n");}
        }


    }

    public void writeFile(String fileName, byte[] d) {

        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public abstract FrakoReadRequest getSequence() ;


    /**
     * True only for a byte-for-byte copy of the last request; a null response or no request sent
     * yet gives false. The result is kept in wasEcho.
     */
    public boolean isEcho( byte[] response ) {
        boolean ret = true;
        if(response==null || seq==null) {
            ret=false;
            
        } else {
            if(response.length==seq.length) {
                for (int i = 0; i < response.length; i++) {
                    if(response[i]!=seq[i]) {
                      ret = false;
                      break;
                    }

                }
            } else {
                ret = false;
            }
        }
        setWasEcho(ret);
        return ret;
    }

    public boolean isWasEcho() {
        return wasEcho;
    }

    public void setWasEcho(boolean wasEcho) {
        this.wasEcho = wasEcho;
    }
}
