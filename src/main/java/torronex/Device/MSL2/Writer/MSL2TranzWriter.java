/*
 * Builds a 'T' request for the tranz setting. When on is true, the request carries the baud, bit
 * and parity values from the device's TranzConfig; when on is false, four zero characters take
 * their place. A WRITE_OK first reply byte counts as success, prints OK and raises
 * CHANGE_DATA_WRITE, and every reply ends with stopIt.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BitTool;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2TranzWriter extends MSL2BasicWriter
{
  boolean on = false;
  int baud = -1;

  public MSL2TranzWriter(MSL2Device device, boolean on, int baud) {
    super(device, "MSL2TranzWriter_" + device.getName());
    this.on = on;
    this.baud = baud;
  }

  /**
   * This form leaves on false and baud at -1, so it always sends the zero frame, to the address
   * given here.
   */
  public MSL2TranzWriter(MSL2Device device, char deviceAddress) {
    super(device, "MSL2TranzWriter_" + device.getName());
    this.deviceAddress = deviceAddress;
  }

  public byte[] getSequence()
  {
    // A zero or negative baud, including the -1 default, falls back to the TranzConfig baud; the
    // result is stored in the field, so later calls reuse it.
    if (this.baud <= 0) {
      this.baud = this.device.getTranzConfig().getBaud();
    }
    // Only the first two characters of the result are placed in the frame.
    char[] baudChars = BitTool.getChars(this.baud);

    char[] writeSequence = null;
    if (this.on)
      writeSequence = new char[] { 'S', this.deviceAddress, 'T', baudChars[0], baudChars[1], this.device.getTranzConfig().getBitAsChar(), this.device.getTranzConfig().getParityAsChar() };
    else {
      writeSequence = new char[] { 'S', this.deviceAddress, 'T', '\000', '\000', '\000', '\000' };
    }
    MSL2Request para = new MSL2Request(writeSequence);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "set tranzparent failed");
      stopIt();
      return;
    }
    try
    {
      if (uInt(data[0]) == WRITE_OK) {
        this.received = true;
        write("OK\r\n");
        this.device.dataChanged(this, MSL2Device.CHANGE_DATA_WRITE);
      } else {
        writeError(this, 0, "set tranzparent failed");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "set tranzparent failed");
      ex.printStackTrace();
    }
    this.device.getPort().setTimeOutListener(null);
    stopIt();
  }
}
