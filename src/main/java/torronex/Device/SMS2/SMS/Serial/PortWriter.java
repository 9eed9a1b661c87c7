/*
 * Sends one byte array to the serial output on its own thread. run prepares the PortReader with
 * preWrite and pastWrite, writes and flushes the bytes, and then calls the listener's sendReady.
 * position records the step reached, and active becomes false when run ends, even on failure.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;

import java.io.OutputStream;

public class PortWriter extends Thread {
  OutputStream out = null;
  PortControl listener = null;
  boolean active = true;
  String text = null;

  byte[] data = null;
  PortReader reader = null;

  /**
   * The bytes are copied, so later changes to the caller's array do not alter what is sent; a null
   * output stream ends the whole program.
   */
  public PortWriter(PortControl listener, PortReader reader, OutputStream out, byte[] d) {

    super("PortWriter");
    this.listener = listener;
    this.reader = reader;
    this.out = out;

    this.data = new byte[d.length];
    if (out == null) {
      Thread.dumpStack();
      System.exit(0);
    }
    else if (data == null) {
      Thread.dumpStack();
      System.exit(0);
    }
    if (data.length > 0) {
      text = new String(d);
    }
    System.arraycopy(d, 0, data, 0, d.length);

  }

  public void stopIt() {
    active = false;
  }

  public boolean isActive() {
    return active;
  }

  static int count = 0;

  public void run() {
    active = true;
    try {
      Debug.show();

      position = 1;
      reader.preWrite();

      position = 2;
      reader.pastWrite();

      position = 3;
      if (out != null) {
        out.write(data);
        position = 4;

        out.flush();
      }
      else {
        Debug.pe("out null");
      }
      position = 5;

      listener.sendReady();
      position = 6;

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      active = false;
    }
  }

  static int test = 0;

  /**
   * The step run has reached, from 0 before start to 6 after sendReady; other threads can read it
   * through getPosition.
   */
  int position = 0;

  public int getPosition() {
    return position;
  }
}
