/*
 * Sends a fixed 5-byte short frame with control byte 0x40 to the device address and accepts only a
 * single 0xE5 reply.
 */
package torronex.Device.MBusCynox.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.MBusCynox.MBusCynoxDevice;

public class MBusInitReader extends MBusBasicReader
{
    public MBusInitReader(MBusCynoxDevice device)
    {
        super(device,"MBusInitReader_"+device.getName());
    }

    @Override
    public byte[] getSequence()
    {
        char[] readSequence = new char[2];
        readSequence[0] = 0x40;
        readSequence[1] = device.getDeviceAddressAsChar();
        byte[] payload = BitTool.toBytes(readSequence);
        // Unlike getShortRequest, the control byte is not replaced by toggle; the sum covers bytes
        // 1 and 2.
        byte[] data = new byte[5];
        data[0] = 0x10;
        System.arraycopy(payload, 0, data, 1, payload.length);
        byte[] crc = getCRCShort(data);
        System.arraycopy(crc, 0, data, data.length-2, 1);
        byte[] end = new byte[1];
        end[0] = 22;
        System.arraycopy(end, 0, data, data.length-1, 1);
        return data;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        device.getPort().setTimeOutListener(null);
        // Success reports change code 12; any other reply, or null, logs a checksum error and
        // stops the reader.
        if (data != null && data.length == 1 && data[0] == -27)
        {
            received = true;
            write("E5-OK\r\n");
            device.dataChanged(this, 12);
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
        
    }
    
}
