package torronex.Device.SMS2;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.CRCCalculator;
import torronex.TimeOutException;

/**
 * Sends the read sequence and loads the reply into the device, once or repeatedly.
 */
public class DeviceReader extends BasicReader {
    SMS2Device device = null;
    public static final long MAX_WAIT = 15000;
    long period = 0;
    SMS2EndFinder endFinder = null;
    boolean modemError = false;

    public DeviceReader(SMS2Device device,int period) {
        super(device, "DeviceReader");
        // period is given in seconds and stored in ms. A value of 0 means a single read.
        this.period = 1000L * period;
        this.device = device;
    }

    public void startReading() {
    	this.received = false;
    	try {
    		do {
            this.write("Send readsequence. Wait...(max 15sec)\r\n");
            try {
              endFinder = new SMS2EndFinder(this);
              //the timeout is set in the EndFinder, so a device that does not
              //send enough data does not block forever
              device.send(getSequence(), endFinder);
            } catch (TimeOutException t) {
              write("Error:"+t.getMessage()+"\r\n");
              t.printStackTrace();
              this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);

          }
            // Waits up to 15 s. If nothing arrived, the device is told with code 0.
            this.waitFor(MAX_WAIT);

            if (!received) {
              this.device.dataChanged(this, 0);
            }
            // Reset so the next cycle starts its wait unreceived.
            this.received = false;
          this.received = false;
          // wenn die Pause=0 ist dann wird der Thread nur einmal durchlaufen
          sleep(period);
      }while (this.active && period != 0);//Erneutes Lesen, wenn die Periode einen Wert >0 hat und wenn der Reader noch aktiv ist

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getSequence() { //Startet DeviceDataExchange
        byte[] buffer = new byte[5];
        buffer[0] = 2;
        buffer[4] = 3;
        byte[] readSequence = buffer;
        System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
        return readSequence;
    }

    /**
     * endFinder is the one from the latest send. On modem text, device.init is skipped and 9999 is
     * reported. A successful init reports 11111.
     */
    public void deviceReceive(byte[] data) {
        if (endFinder.isModemError()) {
          this.modemError = true;
          this.write("Modem Initialisierung aktiv\r\n");
          this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
        }
        else
        if (device.init(data)) {//Gelesenen Pararameterdaten werden in das Device Objekt eingelesen
            this.write("OK\r\n");
              device.dataChanged(this, 11111);

        } else {
          this.writeError(this, 0, "CheckSum failed");
          this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
        }
        // Set on every branch, so any reply ends the wait in startWriting.
        received = true;
    }

  public boolean isModemError() {
    return modemError;
  }

  public void setModemError(boolean modemError) {
    this.modemError = modemError;
  }

}
