/*
 * Sends a short frame with control byte 0x40 to the device's primary address and treats only a
 * lone 0xE5 reply as success.
 */
package torronex.Device.MBus.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.MBus.MBusDevice;

/**
 * Diese Klasse ist ein MBus-Reader.
 */
public class MBusInitReader extends MBusBasicReader {

  public MBusInitReader(MBusDevice device) {
    super(device, "MBusInitReader_" + device.getName());
  }

  @Override
  public byte[] getSequence() {
    char readSequence[] = { '@', device.getDeviceAddressAsChar() };
    byte[] bytes = BitTool.toBytes(readSequence);
    // The frame is built here instead of by getShortRequest, so toggle has no effect; the checksum
    // is 0x40 plus the address byte.
    byte[] data = new byte[5];
    data[0] = 0x10;
    System.arraycopy(bytes, 0, data, 1, bytes.length);
    byte[] crc = getCRCShort(data);
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    byte[] endArray = new byte[1];
    endArray[0] = 0x16;
    System.arraycopy(endArray, 0, data, data.length - 1, 1);

    return (data);
  }

  @Override
  public void deviceReceive(byte data[]) {
    device.getPort().setTimeOutListener(null);
    if (data != null && data.length == 1) {
      if (data[0] == (byte) READ_OK) {
        received = true;
        write("E5-OK\r\n");
        
        device.dataChanged(this,13);
      }
      else {
        // Any other reply, whether null, multi-byte or a different single byte, is reported and
        // stops the reader.
        writeError(this, 0, "CheckSum failed");
        stopIt();
      }
    }
    else {
      writeError(this, 0, "CheckSum failed");
      stopIt();
    }
  }

}
