/*
 * Writes the device's file data in one send and checks the device's echo. startWriting sends
 * getFiledata() and waits up to MAX_WAIT for a reply, and deviceReceive compares that reply byte
 * by byte with the same data.
 */
package torronex.Device.Sequencer;

import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Tools.DebugListener;

public class DeviceFileWriter
    extends BasicWriter {

  SequencerDevice device = null;

  DebugListener debugListener = null;

  public final static long MAX_WAIT = 10 * 1000;

  DevicePara devicePara = null;

  public boolean debug = false;

  public DeviceFileWriter(SequencerDevice device) {
    super(device, "DeviceWriter");
    this.device = device;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setDebugListener(DebugListener listener) {
    debugListener = listener;
  }

  public void startWriting() {

    try {
      write("Send data. Wait " + MAX_WAIT / 1000 + " sec");

      byte[] w = device.getFiledata();

      // debugListener must be set before debug is enabled; otherwise the null listener throws
      // here, the exception is only printed, and nothing is sent.
      if (debug) {
        debugListener.debug(w);
      }

      device.send(w);

      waitFor(MAX_WAIT);

      // deviceReceive sets received for any reply, even one that does not match, so Timeout is
      // reported only when no reply came.
      if (!received) {
        writeError(this, 0, "Timeout");
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public byte[] getSequence() {
    byte[] readSequence;
    {
      // Builds a five-byte frame: 0x02, a zero byte, two CRC bytes written below, then 0x03. The
      // CRC is computed while its own slots are still zero.
      byte[] bs = new byte[5];
      bs[0] = 2;
      bs[4] = 3;
      readSequence = bs;
    }
    System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence,
                     2, 2);

    return readSequence;
  }

  public void deviceReceive(byte[] data) {

    received = true;

    if (data == null) {
      writeError(this, 0, "No data received");
    }
    else {
      boolean ok = true;

      // the device echoes the written data, compare it
      byte[] d= device.getFiledata();

      if (d.length == data.length) {
        for (int i = 0; i < data.length; i++) {
          if (d[i] != data[i]) {
            ok = false;
            break;
          }
        }

        if (ok) {
          write("OK");
          return;
        }
        else
        {
          writeError(this, 0, "Data not equal");
        }

      }
      else
      {
        writeError(this, 0, "Length not equal");
        ok = false;
      }

    }

  }

}
