/*
 * Base for M-Bus readers. It builds short frames (start byte 0x10) and long frames (start byte
 * 0x68), each closed by a one-byte additive checksum and the stop byte 0x16. startReading sends
 * the subclass's getSequence through the device and sends once more if nothing was accepted. After
 * a failed attempt the toggle field switches the control byte to its other variant, so the
 * repeated request differs from the first. Each send uses a new MBusEndFinder built from the
 * device's timeouts, subclasses set received in deviceReceive, and the device gets CHANGE_FAILED
 * when no reply was accepted.
 */
package torronex.Device.MBus.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.MBus.MBusDevice;
import torronex.EndFinder;

import java.io.FileOutputStream;

/**
 * Diese Klasse liest die Daten eines MBus-Geräts.
 */
public abstract class MBusBasicReader extends BasicReader {
  protected MBusDevice device = null;
  protected int count = 0;
  protected int length = 0;
  protected int tryCount = 0;
  protected char deviceAddress = 0;
  /**
   * Replies are compared against (byte) READ_OK, and -27 cast to byte has the bit pattern 0xE5,
   * the single-byte acknowledgement.
   */
  public static final int READ_OK = -27;

  public MBusBasicReader(MBusDevice device, String name) {
    super(device, name);
    this.device = device;
    this.deviceAddress = (char) device.getDeviceAddress();
    // getEndFinder creates a fresh MBusEndFinder on every call, so this instance and the ones
    // passed to later sends are separate objects with the same timeouts.
    setEndFinder(getEndFinder());
  }
  
  @Override
  public EndFinder getEndFinder() {
    return new MBusEndFinder(this,device.getStartTimeOut(),device.getMaxTimeOut(),device.getDataTimeOut());
  }

  @Override
  public void startReading() {
    try {
      // The loop condition evaluates tryCount++ before received, so from tryCount 0 there are at
      // most two sends; tryCount is not reset here.
      do {
        received = false;
        device.setReader(this);
        
        write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");

        // received is tested right after send returns, so a reply accepted in deviceReceive by
        // then ends the loop; otherwise the toggle flips for the retry.
        device.send(getSequence(),this.getEndFinder());
        if (!received) {
          toggle();
        }
      } while (tryCount++ < 1 && !received);
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      if (!received) {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
      else {
        write("OK\r\n");
      }
    }
  }

  public void toggle() {
    // Alternates between 1 and -1; the frame builders only test for 1.
    this.toggle *= -1;
  }

  public void writeFile(String fileName, byte data[]) {
    try {
      // Overwrites any existing file; an exception is printed and not passed to the caller.
      FileOutputStream file = new FileOutputStream(fileName);
      file.write(data);
      file.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract byte[] getSequence();

  /* 0x10 + Adresse +Prüfsumme (Summe von Adresse) + 0x16 */
  public byte[] getShortRequest(char[] sequence) {
    byte[] bytes = BitTool.toBytes(sequence);
    // The frame is sequence.length + 3 bytes: 0x10, the sequence, checksum, 0x16. With toggle 1,
    // the sequence {'{', 0x05} gives 10 7B 05 80 16.
    byte[] data = new byte[sequence.length + 3];
    data[0] = 0x10;
    System.arraycopy(bytes, 0, data, 1, bytes.length);
    // The first sequence byte is overwritten with 0x7B when toggle is 1, otherwise with 0x5B; the
    // two values differ only in bit 0x20.
    if (getToggle() == 1) {
      data[1] = '{';
    }
    else {
      data[1] = '[';
    }
    // getCRCShort sums index 1 up to the byte before the checksum slot, and only its single byte
    // is copied.
    byte[] crc = getCRCShort(data);
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    byte[] endArray = new byte[1];
    endArray[0] = 0x16;
    System.arraycopy(endArray, 0, data, data.length - 1, 1);

    return (data);
  }

  public int toggle = 1;

  /* 0x68 + Länge + Bestätigung + 0x68 +Adresse + BasicDataSequence + Prüfzeichen + 0x16 */
  public byte[] getLongRequest(char[] sequence) {
    byte[] bytes = BitTool.toBytes(sequence);
    // The frame is sequence.length + 6 bytes: 0x68, L, L, 0x68, the sequence, checksum, 0x16,
    // where L is the low byte of sequence.length; 15 chars give 21 bytes with L = 0x0F.
    byte[] data = new byte[sequence.length + 6];
    byte[] header = new byte[4];
    header[0] = 0x68;
    header[1] = convertToByte((short) sequence.length);
    header[2] = header[1];
    header[3] = 0x68;
    System.arraycopy(header, 0, data, 0, header.length);
    System.arraycopy(bytes, 0, data, 4, bytes.length);
    if (getToggle() == 1) {
      // The caller's first byte is replaced by 0x53 when toggle is 1, else by 0x73.
      data[4] = 'S';
    }
    else {
      data[4] = 's';
    }
    // The sum starts at index 4, after the four header bytes.
    byte[] crc = getCRC(data);
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    byte[] endArray = new byte[1];
    endArray[0] = 0x16;
    System.arraycopy(endArray, 0, data, data.length - 1, 1);
    return data;
  }

  public synchronized byte[] getCRCShort(byte[] data) {
    byte[] sum = new byte[1];
    sum[0] = 0x00;
    for (int i = 1; i < data.length - 2; i++) {
      // Byte addition wraps modulo 256, so the result is the low byte of the true sum.
      sum[0] += data[i];
    }
    return sum;
  }

  public synchronized byte[] getCRC(byte[] data) {
    byte[] sum = new byte[1];
    sum[0] = 0x00;
    for (int i = 4; i < data.length - 2; i++) {
      sum[0] += data[i];
    }
    return sum;
  }

  public synchronized static byte convertToByte(short value) {
    byte b = 0;
    b = (byte) (value & 0xFF);
    return b;
  }

  public synchronized static byte[] getBytes(short value) {
    byte[] bytes = new byte[2];
    // Low byte first, so 0x1234 yields {0x34, 0x12}.
    bytes[0] = (byte) (value & 0xFF);
    bytes[1] = (byte) ((value >> 8) & 0xFF);
    return bytes;
  }

  /**
   * @return the toggle
   */
  public int getToggle() {
    return toggle;
  }

  /**
   * @param toggle
   *          the toggle to set
   */
  public void setToggle(int toggle) {
    this.toggle = toggle;
  }

}
