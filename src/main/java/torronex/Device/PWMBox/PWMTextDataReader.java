/*
 * Sends a text command to a PWM box and writes the reply to the reader's output. startReading
 * clears received and sends the command with a PWMBoxTextEndFinder; deviceReceive sets received,
 * so a flag still false after send returns is reported to the device as CHANGE_FAILED.
 */
package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Tools.Toolbox;

public class PWMTextDataReader extends BasicReader {
  PWMBoxDevice device = null;

  public static final long MAX_WAIT = 10 * 1000;

  int tryCount = 0;

  String command = null;

  public PWMTextDataReader(PWMBoxDevice device, String command) {
    super(device, "PWMTextDataReader");
    this.command = command;
    this.device = device;
  }

  @Override
  public void startReading() {
    try {
      // With an empty command the sequence goes out without an end finder, so no reply is awaited
      // and no failure is reported.
      if (!command.equals("")) {
        write("\r\nSend readsequence. Wait...(max 10sec)");
        received = false;
        this.device.send(this.getSequence(), this.getEndFinder());
        if (!received) { // Timeout
          this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
        }

      } else {
        write("\r\nSend reset.");
        this.device.send(this.getSequence());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public PWMBoxTextEndFinder getEndFinder() {
    return new PWMBoxTextEndFinder(this);
  }

  public byte[] getSequence() {
    return command.getBytes();
  }

  @Override
  public void deviceReceive(byte[] data) {
    if (data.length > 0) {
      write("\r\n" +
            new String(data, Toolbox.getDefaultCharset()) +
            "\r\n");
    } else
      writeError(this, 0, "\r\nNo answer");
    // Set for an empty reply too, so "No answer" is logged but not reported as a failure.
    received = true;
  }

}
