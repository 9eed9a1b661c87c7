/*
 * Reads the modem's parameter block. startReading sends "ate0\r" as an echo, then the "~~~" start
 * sequence, pauses one second, and then sends the read request with a GSMModemEndFinder before
 * waiting up to MAX_WAIT. deviceReceive acts only once pos is 2. It hands the reply to
 * device.init, which adopts the values only if the block's CRC matches.
 */
package torronex.Device.GSMModem;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;

public class DeviceReader
extends BasicReader {

  GSMModemDevice device = null;

  public static final long MAX_WAIT = 10 * 1000;

  int pos = 0;
  int tryCount = 0;

  /**
   * Constructor
   * @param device GSMModemDevice
   */
  public DeviceReader(GSMModemDevice device) {
    super(device, "GSMModemDeviceReader");
    this.device = device;
  }


  public void startReading() {
    try {
      pos = 0;
      received = false;
      device.sendEcho("ate0\r");
      received = false;
      device.send(getSequenceStart());
      received = false;
      sleep(1000);
      // pos is raised only after the start sequence and the pause, so earlier replies are ignored
      // by deviceReceive.
      pos = 2;
      write("\r\nSend readsequence. Wait...(max " + MAX_WAIT / 1000 + "sec)");
      received = false;
      device.send(getSequence(), getEndFinder());
      waitFor(MAX_WAIT);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public GSMModemEndFinder getEndFinder() {
    return new GSMModemEndFinder(this);
  }

  /**
   * Start sequence sent before the read request.
   */
  public byte[] getSequenceStart() {
    char[] d = {'~','~','~'};
    return BitTool.toBytes(d);
  }

  /**
   * Read request sequence.
   */
  public byte[] getSequence() {
    // The bytes are 0x07, "||", 0x00, 0xff and the "~~~" trailer; the reply is considered complete
    // once GSMModemEndFinder sees it end in '~'.
    char[] d = {0x07,'|','|',0x00,0xff,'~','~','~'};
    return BitTool.toBytes(d);
  }

  public void deviceReceive(byte[] data) {
    if (pos == 2) {
      if (device.init(data)) {
        write("\r\nOK");
      }else {
          writeError(this,0,"\r\nCheckSum failed");
      }
      // received is set whether or not the checksum passed, so the wait in startReading ends in
      // both cases.
      received = true;
    }
  }
}
