/*
 * Base for the AD08 register writers. A subclass supplies the request through getSequence and
 * reports success by setting dataOK in its deviceReceive. startWriting sends the request, opening
 * the port if needed, then polls for about a second. It resends while the write has not succeeded
 * and no device error is recorded. On exit it reports CHANGE_FAILED if still active without
 * success, then stops. One lazily created AD08WriteEndFinder serves as end finder and holds the
 * timeout.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

public abstract class AD08BasicWriter extends BasicWriter
      implements PortOwner {
  protected AD08Device device = null;
  protected int count = 0;
  protected ModbusPara para = null;
  protected int length = 0;
  /**
   * Counts port timeouts for onPortTimeOut. It is never reset, so the limit applies over the
   * writer's whole life.
   */
  protected int tryCount = 0;
  protected char deviceAddress = 0;

  public static final int WRITE_OK = 0xe5;

  /**
   * Subclasses set this from a device error reply, and a nonzero value stops the resend loop.
   * startWriting does not reset it.
   */
  protected int lastError = 0;
  protected boolean dataOK = false;
  AD08WriteEndFinder ad08WriteEndFinder = null;

  public AD08BasicWriter(AD08Device device, String name) {
    super(device, name);
    this.device = device;
    deviceAddress = device.getDeviceAddressAsChar();
    setEndFinder(getEndFinder());
  }

  public String getOwnerName() {
    return "AD08BasicWriter";
  }

  public void startWriting() {
    try {
      // A local resend counter, separate from the count field.
      int count = 0;
      dataOK = false;
      do {
        received = false;
        ModbusRequest request = getSequence();
        write("Send sequence " + this.getClass().getSimpleName() +
              ". Wait...(max " +
              getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
        // If opening the port fails, the error is logged and the send is still attempted.
        if (device.getPort().isClosed()) {
          try {
            device.open(this);
          }
          catch (Exception e) {
            write("Error Open Port:" + e.getMessage() + "\r\n");
            e.printStackTrace();
          }
        }
        device.send(request.getData(), getEndFinder());

        // wait up to about one second for the reply before resending
        int x = 0;
        // At most 10 sleeps of 100 ms, cut short when dataOK is set or the writer is deactivated.
        while (active == true && ( (x++) < 10) && dataOK == false) {
          sleep(100);
        }
      } while (dataOK == false && ( (count++) < 6) && lastError == 0);
      if (dataOK) {
        write("OK\r\n");
      }

    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      // A writer stopped from outside, with active false, does not report CHANGE_FAILED.
      if (active == true && dataOK == false) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
      stopIt();
    }
  }

  public void onPortTimeOut() {
    writeError(this, 0, "timeout");
    tryCount++;
    // tryCount is incremented first, so timeouts 1-5 rerun the writer and the sixth stops it.
    if (tryCount < 6) {
      run();
    }
    else {
      stopIt();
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

  public EndFinder getEndFinder() {
    if (ad08WriteEndFinder == null) {
      ad08WriteEndFinder = new AD08WriteEndFinder(this);
    }
    return ad08WriteEndFinder;
  }

  public void setMaxTimeOut(long maxTimeOut) {
    // Called first so that the end finder field exists before its timeout is set.
    getEndFinder();
    ad08WriteEndFinder.setMaxTimeOut(maxTimeOut);
  }

}
