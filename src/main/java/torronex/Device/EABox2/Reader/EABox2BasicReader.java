/*
 * Base for the EABox2 Modbus readers. startReading asks the subclass for its request through
 * getSequence and sends the bytes with an end finder. It then polls until the subclass's
 * deviceReceive callback sets dataOK or sets lastError. The bytes last sent are kept in seq so
 * that isEcho can tell a request echoed back on the line from a real answer. If the loop ends
 * without dataOK, the device gets a CHANGE_FAILED change.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.EABox2.EABox2Device;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class EABox2BasicReader extends BasicReader {
  protected  EABox2Device device = null;
  protected  ModbusPara para = null;
  protected int length=0;
  /**
   * Copied from the device only in the constructor, so a later change of the device's address does
   * not reach this field.
   */
  protected char deviceAddress = 0;

  public static final int READ_OK = 0xE5;
  /**
   * Bytes of the request last sent; isEcho compares answers against them.
   */
  byte[] seq = null;
  protected boolean dataOK = false;
  /**
   * Modbus exception code stored by a subclass; any nonzero value stops further attempts.
   */
  protected int lastError=0;
  boolean wasEcho = false;

  public EABox2BasicReader(EABox2Device device, String name) {
    super(device, name);
    this.device = device;
    deviceAddress = (char)device.getDeviceAddress();
    // getEndFinder builds a fresh EABox2EndFinder from the device's current start, maximum and
    // data time-outs on every call.
    setEndFinder(getEndFinder());
    setTryCount(2);
  }

  @Override
  public EndFinder getEndFinder(){
    return  new EABox2EndFinder(this, device.getStartTimeOut(), device.getMaxTimeOut(), device.getDataTimeOut());
  }


  @Override
  public void startReading() {
    try {
      int count = 0;
      // With the try count of 2, the check count++ <= getTryCount() passes for count 0, 1 and 2,
      // so up to four requests go out.
      do {
        received = false;
        ModbusRequest request = getSequence();
        seq = request.getData();
        write("Send sequence ["+request.getStartingAddress()+"/"+request.getQuantity()+"]. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        try {
          device.send(seq, getEndFinder());
        }
        catch (TimeOutException t) {
          t.printStackTrace();
          if (active)
            writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
        }

        /*  wait for the answer */
        int x = 0;
        // Polls dataOK up to ten times with sleep(50); if there is still no answer, one more
        // sleep(1000) gives a late reply time to land before the next attempt.
        while (x++ < 10 && !dataOK && active) {
          sleep(50);
        }

        if (!dataOK && active) {
          sleep(1000);
        }
      }
      while (!dataOK && count++ <= getTryCount() && lastError == 0 && active);

    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      if (!dataOK) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
      else {
        write("OK\r\n");
      }

    }
  }

  public void writeFile(String fileName, byte[] d) {
    try {
      FileOutputStream file = new FileOutputStream(fileName);
      file.write(d);
      file.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract ModbusRequest getSequence();

  /**
   * True only when both arrays exist and the response equals the last sent request byte for byte;
   * the result is also kept in wasEcho.
   */
  public boolean isEcho(byte[] response) {
    boolean ret = true;
    if (response != null && seq != null) {
      if (response.length == seq.length) {
        for (int i = 0; i < response.length; i++) {
          if (response[i] != seq[i]) {
            ret = false;
            break;
          }
        }
      }
      else {
        ret = false;
      }
    }
    else {
      ret = false;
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
