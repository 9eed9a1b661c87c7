/*
 * Sends a short frame holding '@' and the device address, and counts only the one-byte 0xE5 reply
 * as success.
 */
package torronex.Device.MBusSocmec.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;

public class MBusInitReader extends MBusBasicReader
{

	public MBusInitReader(MBusSocomecDevice device)
	{
		super(device, "MBusInitReader_" + device.getName());
	}


	@Override
	public byte[] getSequence()
	{
		char[] readSequence = new char[2];
		readSequence[0] = '@';
		readSequence[1] = device.getDeviceAddressAsChar();

		byte[] data;

		byte[] bytes = BitTool.toBytes(readSequence);
		// The toggle is not applied here, so the frame is always 0x10, '@', the address, a
		// checksum and 0x16.
		data = new byte[5];

		data[0] = 0x10;
		System.arraycopy(bytes, 0, data, 1, bytes.length);


		byte[] crc = getCRCShort(data);
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		byte[] header = new byte[1];
		header[0] = 0x16;
		System.arraycopy(header, 0, data, data.length - 1, 1);
		return data;
	}

	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);

		// Any other reply, null included, is logged as a checksum failure and stops the reader.
		if ((data != null) && (data.length == 1) && (data[0] == READ_OK))
		{
			received = true;
			write("E5-OK\r\n");
			device.dataChanged(this, 13);
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}
}
