/*
 * Sends either the device's serial number or, with reset, eight 0xFF characters in its place,
 * followed at position 8 by a "MSL FW" text built from the modem type. deviceReceive accepts two
 * kinds of reply. One is a WRITE_OK first byte. The other is a longer block that must pass the
 * firmware CRC check and is then parsed into identification text, serial number and device info,
 * and the serial number is stored back on the device. Both successful paths raise CHANGE_SERIAL.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2SerialWriter extends MSL2BasicWriter
{
  protected String kennungstext = null;
  protected String serialNr = null;
  protected String deviceInfo = null;

  /**
   * Set only by the two-argument constructor; the one-argument form keeps false and sends the
   * device's current serial number.
   */
  boolean reset = false;

  public MSL2SerialWriter(MSL2Device device)
  {
    super(device, "MSLSerialWriter_" + device.getName());
  }

  public MSL2SerialWriter(MSL2Device device, boolean reset) {
    super(device, "MSLSerialWriter_" + device.getName());
    this.reset = reset;
  }

  public byte[] getSequence()
  {
    char[] writeSequence = { 'S', this.deviceAddress, '\u00fd' };

    MSL2Request para = new MSL2Request(writeSequence, 15);
    String typeText = "MSL FW" + this.device.getModemType();
    if (this.reset) {
      // Eight copies fill positions 0–7, the same span a serial number takes before the type text
      // at 8.
      char fill = '\u00ff';
      String resetText = "" + fill + fill + fill + fill + fill + fill + fill + fill;
      para.setString(0, resetText);
    } else {
      para.setString(0, this.device.getSerialNr());
    }
    para.setString(8, typeText);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "set address failed");
      stopIt();
      return;
    }
    try
    {
      try
      {
        if (uInt(data[0]) == WRITE_OK) {
          this.device.dataChanged(this, MSL2Device.CHANGE_SERIAL);
          this.received = true;
          this.device.getPort().setTimeOutListener(null);
          write("OK");
        }
        else {
          // Any first byte other than WRITE_OK is read as an identification block, and its fields
          // are used only if the firmware CRC passes.
          MSL2Para para = new MSL2Para(data, this.device);
          if (para.checkCRC_FW())
          {
            // Fixed ranges within the block: 0–31 text, 32–39 serial number, 40–46 device info,
            // each trimmed of leading and trailing blanks.
            this.kennungstext = para.getString(0, 31).trim();
            this.serialNr = para.getString(32, 39).trim();
            this.deviceInfo = para.getString(40, 46).trim();
            this.device.setSerialNr(this.serialNr);

            this.device.dataChanged(this, MSL2Device.CHANGE_SERIAL);
            this.received = true;
            this.device.getPort().setTimeOutListener(null);
            write("OK");
          } else {
            writeError(this, 0, "CheckSum failed");
            stopIt();
          }
        }
      }
      catch (Exception ex) {
        // Parse and CRC-handling exceptions land here and are reported as init failed.
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        stopIt();
      }
    }
    catch (Exception ex) {
      // This outer catch only sees exceptions thrown while the inner catch itself is handling an
      // error.
      writeError(this, 0, "set address failed");
      ex.printStackTrace();
    }
    // Reached on success too, so the writer stops after one reply.
    this.device.getPort().setTimeOutListener(null);
    stopIt();
  }

  public String getKennungstext()
  {
    return this.kennungstext;
  }

  public String getSerialNr() {
    return this.serialNr;
  }

  public String getDeviceInfo() {
    return this.deviceInfo;
  }

  public void setDeviceInfo(String deviceInfo) {
    this.deviceInfo = deviceInfo;
  }
}
