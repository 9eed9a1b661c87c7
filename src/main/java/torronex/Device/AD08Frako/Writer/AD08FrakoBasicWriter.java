/*
 * Provides the send-and-retry logic shared by the AD08Frako writers. A subclass supplies one
 * request through getSequence and parses the answer in deviceReceive, setting dataOK on success or
 * lastError on a device error. startWriting sends the request and polls dataOK, repeating until a
 * flag or the attempt limit ends the loop. It then reports and stops.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

public abstract class AD08FrakoBasicWriter
    extends BasicWriter
    implements PortOwner {

  protected AD08FrakoDevice device = null;
  protected int count = 0;
  protected ModbusPara para = null;
  protected int length = 0;
  protected int tryCount = 0;
  protected char deviceAddress = 0;
  public static final int WRITE_OK = 229;
  protected int lastError = 0;
  protected boolean dataOK = false;

  public AD08FrakoBasicWriter(AD08FrakoDevice device, String name) {
    super(device, name);
    this.device = device;
    deviceAddress = device.getDeviceAddressAsChar();
    setEndFinder(getEndFinder());
  }

  public String getOwnerName() {
    return "AD08FrakoBasicWriter_" + device.getName();
  }

  public abstract FrakoWriteRequest getSequence();

  /**
   * Returns a new end finder on every call, so each send gets a fresh one.
   */
  public EndFinder getEndFinder() {
    return new AD08FrakoWriteEndFinder(this);
  }

  public void startWriting() {
    try {
      // This local counter shadows the count field; because the loop tests count++ < 6, at most 7
      // sends are made in total.
      int count = 0;
      dataOK = false;
      do {

      received = false;
      FrakoWriteRequest request = getSequence();
      write("Send sequence. Wait...(max " +
            getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
      if (device.getPort().isClosed())
        try {
          device.open(this);
        } catch (Exception e) {
          write("Error Open Port:" + e.getMessage() + "\r\n");
          e.printStackTrace();
        }
      device.send(request.getData(), getEndFinder());
      // Waits up to about one second per send, and leaves early once dataOK is set or the writer
      // is no longer active.
      for (int x = 0; active && x < 10 && dataOK==false; x++) sleep(100);

   } while(dataOK == false && count++ < 6 && lastError ==0);
 } catch (Exception e) {
   write("Error:" + e.getMessage() + "\r\n");
   e.printStackTrace();
 } finally {
   // CHANGE_FAILED is reported only if the writer is still active and no attempt succeeded.
   if (active && dataOK == false)
     device.dataChanged(this, BasicDevice.CHANGE_FAILED);
   else write("OK\r\n");
   stopIt();
 }

}


  public void onPortTimeOut() {
    writeError(this, 0, "timeout");
    tryCount++;
    // The first five timeouts call run() again; the sixth stops the writer.
    if (tryCount < 6)run();
    else stopIt();
  }

  public void writeFile(String fileName, byte data[]) {
      try {
          FileOutputStream file = new FileOutputStream(fileName);
          file.write(data);
          file.close();

      } catch (Exception e) {
        e.printStackTrace();
      }

  }
}
