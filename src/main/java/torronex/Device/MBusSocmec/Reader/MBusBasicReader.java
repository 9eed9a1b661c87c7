/*
 * Builds M-Bus request frames and runs a send-and-retry cycle for readers of a Socomec device. A
 * subclass supplies the frame through getSequence. startReading registers the reader with the
 * device and sends the frame with a fresh MBusEndFinder. It then relies on the reply handler
 * setting received. Short frames (0x10 … 0x16) and long frames (0x68 L L 0x68 … 0x16) both read
 * the toggle field to pick their control byte, so toggling between attempts changes the frame and
 * its checksum.
 */
package torronex.Device.MBusSocmec.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class MBusBasicReader extends BasicReader
{
	protected MBusSocomecDevice device = null;
	protected int count = 0;
	protected MBusData para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0x00;

	/**
	 * As a signed byte, -27 is 0xE5, the one-byte reply that MBusEndFinder also accepts as
	 * complete.
	 */
	public static final int READ_OK = -27;

	public MBusBasicReader(MBusSocomecDevice device, String name)
	{
		super(device, name);
		this.device = device;
		deviceAddress = (char) device.getDeviceAddress();
		setEndFinder(getEndFinder());

	}

	public EndFinder getEndFinder()
	{
		return new MBusEndFinder(this);
	}

	@Override
	public void startReading()
	{
		try
		{
			// With tryCount at 0 this allows at most two sends: the first check leaves tryCount at
			// 1, so the second check, 1 < 1, ends the loop.
			do
			{
				received = false;
				device.setReader(this);
				write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				device.send(getSequence(), getEndFinder());
				if (!received) toggle();
			}
			while (tryCount++ < 1 && !received);
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
			else
			{
				write("OK\r\n");
			}
		}
	}


	// flips the frame count bit used for the next request
	public void toggle()
	{
		toggle = toggle * -1;
	}


	public void writeFile(String fileName, byte[] d)
	{
		try
		{
			FileOutputStream file;

			file = new FileOutputStream(fileName);

			file.write(d);

			file.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public abstract byte[] getSequence();

	public byte[] getShortRequest(char[] sequence)
	{
		byte[] data;

		byte[] bytes = BitTool.toBytes(sequence);
		// The frame is the start byte, the payload, a checksum and a stop byte, so a two-char
		// sequence gives a 5-byte frame.
		data = new byte[sequence.length + 3];

		byte[] header = new byte[1];
		header[0] = 0x10;
		data[0] = header[0];
		System.arraycopy(bytes, 0, data, 1, bytes.length);


		if (this.toggle == 1)
		{
			data[1] = 0x7b;
		}
		else
		{
			data[1] = 0x5b;
		}
		// checksum is taken after the control byte is replaced
		byte[] crc = getCRCShort(data);
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		header = new byte[1];
		header[0] = 0x16;
		System.arraycopy(header, 0, data, data.length - 1, 1);
		return data;
	}

	int toggle = 1;

	public byte[] getLongRequest(char[] sequence)
	{
		byte[] data;
		byte[] header;

		byte[] bytes = BitTool.toBytes(sequence);
		// Four header bytes plus checksum and stop byte; L counts only the payload, so 11 chars
		// give L = 0x0B and a 17-byte frame.
		data = new byte[sequence.length + 6];

		header = new byte[4];
		header[0] = 0x68;
		header[1] = MBusBasicReader.convertToByte((short) sequence.length);
		header[2] = header[1];
		header[3] = 0x68;
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy(bytes, 0, data, 4, bytes.length);
		if (this.toggle == 1)
		{
			data[4] = 0x53;
		}
		else
		{
			data[4] = 0x73;
		}
		byte[] crc = getCRC(data);
		System.arraycopy(crc, 0, data, data.length - 2, 1);
		header = new byte[1];
		header[0] = 0x16;
		System.arraycopy(header, 0, data, data.length - 1, 1);
		return data;
	}


	public synchronized byte[] getCRCShort(byte[] data)
	{
		byte[] crc = new byte[1];
		crc[0] = 0;
		// Sums the bytes after the start byte up to the checksum slot, wrapping in the byte, so
		// 0x7B + 0x05 gives 0x80.
		for (int i = 1; i < data.length - 2; i++)
		{
			crc[0] += data[i];
		}
		return crc;
	}

	public synchronized byte[] getCRC(byte[] data)
	{
		byte[] crc = new byte[1];
		crc[0] = 0;
		// Same sum, but it starts at index 4, past the 0x68 L L 0x68 header.
		for (int i = 4; i < data.length - 2; i++)
		{
			crc[0] += data[i];
		}
		return crc;
	}

	public static synchronized byte convertToByte(short value)
	{
		byte result = 0;
		// Only the low 8 bits are kept, so a length of 256 becomes 0.
		result = (byte) (value & 0x00FF);
		return result;
	}

	public static synchronized byte[] getBytes(short value)
	{
		byte[] result = new byte[2];
		// The low byte comes first: 0x1234 gives {0x34, 0x12}.
		result[0] = (byte) (value & 0x00FF);
		result[1] = (byte) ((value >> 8) & 0x00FF);
		return result;
	}
}
