/*
 * Writes the two limit values of one tank to the device. getSequence builds a 13-byte payload: the
 * zero-based tank index at byte 7, then limes1 and limes2 at bytes 8 and 12, each scaled by ten.
 * deviceReceive treats a first byte of WRITE_OK as success and signals CHANGE_TANK. It then calls
 * stopIt whether the reply succeeded or not.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.TankValue;

public class MSLTankWriter extends MSLBasicWriter {

  /**
   * Tank numbers are 1-based here; tank 1 is sent as index 0.
   */
  int tankNr = 0;

  public MSLTankWriter(MSLDevice device, int tankNr) {
    super(device, "MSLTankWriter_" + device.getName());
    this.tankNr = tankNr;
  }

  public byte[] getSequence() {
    char[] writeSequence = { 'S', deviceAddress, '-' };
    MSLRequest para = new MSLRequest(writeSequence, 13);
    para.setByte(7, tankNr - 1);
    TankValue tv = this.device.getTankValue(tankNr);
    // The scaling keeps one decimal place and the cast truncates toward zero; for example, a limit
    // of 12.37 becomes 123.7 and is sent as 123.
    int l1 = (int) (tv.getLimes1() * 10.0);
    int l2 = (int) (tv.getLimes2() * 10.0);
    para.setInt(8, l1);
    para.setInt(12, l2);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 0) {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          this.received = true;
          device.dataChanged(this, MSLDevice.CHANGE_TANK);
          write("OK\r\n");
        } else {
          writeError(this, 0, "set Tank " + this.tankNr + " failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set Tank " + this.tankNr + " failed");
        ex.printStackTrace();
      }
      this.device.getPort().setTimeOutListener(null);// Remove the timeout listener
    } else {
      writeError(this, 0, "set Tank " + this.tankNr + " failed");
    }
    stopIt();
  }
}
