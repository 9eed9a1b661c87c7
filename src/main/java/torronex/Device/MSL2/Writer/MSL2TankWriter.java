/*
 * Sends the two limit values of one tank, read from the device's TankValue for tankNr, and turns a
 * WRITE_OK first reply byte into a CHANGE_TANK event and an OK message. Any reply, including an
 * empty one, ends with stopIt.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.TankValue;

public class MSL2TankWriter extends MSL2BasicWriter
{
  int tankNr = 0;

  public MSL2TankWriter(MSL2Device device, int tankNr) {
    super(device, "MSLTankWriter_" + device.getName());
    this.tankNr = tankNr;
  }

  public byte[] getSequence() {
    char[] writeSequence = { 'S', this.deviceAddress, '-' };
    MSL2Request para = new MSL2Request(writeSequence, 13);

    // The device gets a zero-based index: tank 1 is sent as 0.
    para.setByte(7, this.tankNr - 1);
    TankValue tv = this.device.getTankValue(this.tankNr);
    // Limits are sent as integers in tenths, truncated toward zero: 12.34 becomes 123.4 and then
    // 123, and -0.56 becomes -5.
    int limit1 = (int)(tv.getLimes1() * 10.0D);
    int limit2 = (int)(tv.getLimes2() * 10.0D);
    para.setInt(8, limit1);
    para.setInt(12, limit2);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "set Tank " + this.tankNr + " failed");
      stopIt();
      return;
    }
    try
    {
      if (uInt(data[0]) == WRITE_OK) {
        this.received = true;
        this.device.dataChanged(this, MSL2Device.CHANGE_TANK);
        write("OK\r\n");
      } else {
        writeError(this, 0, "set Tank " + this.tankNr + " failed");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "set Tank " + this.tankNr + " failed");
      ex.printStackTrace();
    }
    // Clears the listener on every non-empty reply before stopping; the empty case stops without
    // clearing it.
    this.device.getPort().setTimeOutListener(null);
    stopIt();
  }
}
