/*
 * Write path for SMS2 devices of versions 1 to 3, chosen by DeviceWriter.getDeviceWriter. It sends
 * the data without waiting for an echo, pauses, then sends the read sequence so that the answer
 * reaches deviceReceive, which stores it as a DevicePara. The fields here redeclare those of
 * DeviceWriter. setDebug, setDebugListener and deviceReceive therefore act on this class's copies,
 * which this startWriting reads, and the parent's copies stay untouched.
 */
package torronex.Device.SMS2;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Tools.DebugListener;
import torronex.Tools.Toolbox;

public class DeviceWriterOld extends DeviceWriter {
    SMS2Device device = null;
    DebugListener debugListener = null;
    public static final long MAX_WAIT = 15000;
    DevicePara devicePara = null;
    public boolean debug = false;

    public DeviceWriterOld(SMS2Device device) {
        super(device);
        this.device = device;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugListener(DebugListener listener) {
        this.debugListener = listener;
    }

    /**
     * Waits a fixed 6 s instead of for an echo. The finally block reports 11111 and OK only when
     * both sends went out without an exception, and 9999 otherwise.
     */
    public void startWriting() {
        short crcW = 0;
        short crcR = 0;
        boolean sent = false;
        received = false;

        try {
            this.write("Send data.\r\n");
            byte[] w = device.getData();

            if (debug) {
                // A listener must be set before debug is enabled, since it is called without a
                // null check.
                debugListener.debug(w);
            }
            // w must hold at least 105 bytes. A shorter array throws, and the write is reported as
            // failed.
            byte[] test1 = new byte[100];
            System.arraycopy(w, 5, test1, 0, 100);
            crcW = CRCCalculator.getCRC16_FW(test1);
            // Unlike DeviceWriter, the data goes out without an end finder.
            device.send(w);

            // A fixed pause stands in for the echo before the read sequence is sent.
            Thread.sleep(6000);
            this.write("\r\nSend read sequence. Wait...(max 15sec)\r\n");
            device.send(getSequence(), new SMS2EndFinder(this));
            // sent becomes true only after both sends have returned, so an exception in either one
            // takes the failure branch.
            sent = true;
      }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
          if (sent) {
            device.dataChanged(this, 11111);
            write("OK\r\n");
          } else {
            device.dataChanged(this, BasicDevice.CHANGE_FAILED);
          }
        }
    }

  public byte[] getSequence() { //Startet DeviceDataExchange
      byte[] buffer = new byte[5];
      buffer[0] = 2; //STX
      buffer[4] = 3; //ETX
      byte[] readSequence = buffer;
      // The CRC is computed with bytes 1 to 3 still zero, then placed into bytes 2 and 3 of the
      // STX/ETX frame.
      System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
      return readSequence;
  }

  public void deviceReceive(byte[] data) {
    checkAT(data);
    this.devicePara = new DevicePara(data);

    // Answers of 300 bytes or less leave received false.
    if (data.length > 300)
      received = true;
  }

  public void checkAT(byte[] data) {
    if (data != null) {
      try {
        String s = new String(data, Toolbox.getDefaultCharset());
        Debug.println("s:" + s);
        if (s.indexOf("AT+CSNS=") > 0)
          write("MODEM INIT ERROR");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
