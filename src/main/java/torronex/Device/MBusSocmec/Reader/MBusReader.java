/*
 * Reads a Socomec device by one of three paths, chosen in startReading. With MSL3 it sends a
 * Modbus register write. With a secondary address it sends a select and then a read at 0xFD.
 * Otherwise it reads the primary address directly. Each attempt clears the port's length and write
 * flags and sends a frame. The loop runs until deviceReceive sets received or the shared tryCount
 * runs out. Long replies go to device.initData, and a path that fails reports CHANGE_FAILED to the
 * device.
 */
package torronex.Device.MBusSocmec.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class MBusReader extends MBusBasicReader
{

	public MBusReader(MBusSocomecDevice device)
	{
		super(device, "MBusReader_" + device.getName());
	}

	@Override
	public void startReading()
	{
		if (device.isUseMSL3())
		{
			startReadingMSL3();
		}
		else
		{
			if (Toolbox.nvl(device.getSecAddress()).trim().length() > 0)
			{
				startReadingSecAddress();
			}
			else
			{
				startReadingPrimaryAddress();
			}
		}
	}

	public void startReadingMSL3()
	{
		try
		{
			// A timeout is only logged and followed by a pause. Any other exception leaves the
			// loop for the outer catch. With tryCount at 0, the loop allows up to four sends.
			do
			{
				device.getPort().setDataLength(0);
				device.getPort().setWriteData(false);
				device.getPort().setWriteDataLength(false);

				write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				try
				{
					received = false;
					byte[] data = getSequenceMSL3().getData();
					device.send(data, getEndFinder());
				}
				catch (TimeOutException t)
				{
					System.err.println("Device:" + device.getName());
					write(t.getMessage() + "\r\n");
					t.printStackTrace();
					sleep(1000);
				}
				if (!received)
				{
					sleep(500);
				}
			}
			while (!received && tryCount++ < 3);

			if (received)
			{
				write("OK\r\n");
			}
			else
			{
				write("ERROR\r\n");
			}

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
		}
	}

	public void startReadingPrimaryAddress()
	{
		try
		{
			// With tryCount at 0, up to three sends are made, and each retry uses the other
			// control byte.
			do
			{
				device.getPort().setDataLength(0);
				device.getPort().setWriteData(false);
				device.getPort().setWriteDataLength(false);

				write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				try
				{
					received = false;
					device.send(getSequence(), getEndFinder());
				}
				catch (TimeOutException t)
				{
					System.err.println("Device:" + device.getName());
					write(t.getMessage() + "\r\n");
					t.printStackTrace();
					sleep(1000);
				}
				if (!received)
				{
					sleep(500);
					toggle();
				}
			}
			while (!received && tryCount++ < 2);

			if (received)
			{
				write("OK\r\n");
			}
			else
			{
				write("ERROR\r\n");
			}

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
		}
	}

	public void startReadingSecAddress()
	{
		try
		{
			// first select the device by its secondary address
			do
			{
				device.getPort().setDataLength(0);
				device.getPort().setWriteData(false);
				device.getPort().setWriteDataLength(false);
				write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
				received = false;
				try
				{
					// A non-numeric secondary address makes parseInt throw here. That is not a
					// TimeOutException, so it reaches the outer catch, and finally reports the
					// failure.
					device.send(getSequenceSecAddress(), getEndFinder());
				}
				catch (TimeOutException te)
				{
					te.printStackTrace();
				}
				if (!received)
				{
					toggle();
				}
			}
			while (!received && tryCount++ < 2);

			if (received)
			{
				// then read the selected device via the broadcast address
				received = false;
				// The broadcast read gets its own three attempts, after the select step has been
				// acknowledged.
				tryCount = 0;
				do
				{
					device.getPort().setDataLength(0);
					device.getPort().setWriteData(false);
					device.getPort().setWriteDataLength(false);
					write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
					try
					{
						// Every exception is caught for each attempt, so the loop keeps retrying.
						device.send(getSequenceBroadCast(), getEndFinder());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (!received)
					{
						toggle();
					}
				}
				while (!received && tryCount++ < 2);

				if (received)
				{
					write("OK\r\n");
				}
				else
				{
					write("ERROR\r\n");
				}

			}
			else
			{
				write("ERROR\r\n");
			}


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
		}
	}


	@Override
	public boolean waitFor(long max)
	{
		boolean ret = true;

		long i = 0;
		// Polls every 200 ms, so a max of 5000 gives 25 polls. An interrupt skips the increment,
		// so waiting goes on. Leaving early because active is false still returns true.
		while (!received && i < max && active)
		{
			try
			{
				Thread.sleep(200);
				i += 200;
			}
			catch (InterruptedException e)
			{
			}
		}
		if (i >= max)
		{
			writeError(this, 0, "timeout");
			ret = false;
		}
		return ret;
	}

	public byte[] getSequenceSecAddress()
	{
		char[] address = null;
		// Only the first 8 characters are parsed; the number then goes through BitTool.getBCDInt.
		if (device.getSecAddress().length() > 8)
		{
			address = BitTool.getBCDInt((Integer.parseInt(device.getSecAddress().substring(0, 8))));
		}
		else
		{
			address = BitTool.getBCDInt((Integer.parseInt(device.getSecAddress())));
		}
		// Holds 'S', 0xFD and 'R', then the BCD address, then four 0xFF chars. getLongRequest
		// overwrites 'S' with the control byte.
		char[] readSequence = new char[7 + address.length];
		readSequence[0] = 'S';
		readSequence[1] = (char) 0xFD;
		readSequence[2] = 'R';
		System.arraycopy(address, 0, readSequence, 3, address.length);
		// remaining bytes are wildcards
		for (int i = readSequence.length - 4; i < readSequence.length; i++)
		{
			readSequence[i] = ((char) 0xFF);
		}
		return getLongRequest(readSequence);
	}

	@Override
	public byte[] getSequence()
	{
		char[] readSequence = new char[2];
		// '{' only fills the slot: getShortRequest replaces index 1 with 0x7B or 0x5B.
		readSequence[0] = '{';
		readSequence[1] = device.getDeviceAddressAsChar();
		return getShortRequest(readSequence);
	}

	public byte[] getSequenceBroadCast()
	{
		char[] readSequence = new char[2];
		readSequence[0] = '{';
		// This is the same request as getSequence, sent to 0xFD instead of the device address.
		readSequence[1] = (char) 0xFD;
		return getShortRequest(readSequence);
	}

	public ModbusRequest getSequenceMSL3()
	{
		ModbusWriteMultipleRegisters para = null;
		// Sets three values: two fixed ones and the device's primary address.
		para = new ModbusWriteMultipleRegisters(device, 0x15A, 3);
		para.setValue(0, 0x0960);
		para.setValue(1, 0x0045);
		para.setValue(2, device.getPrimaryAddress());

		return para;
	}

	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		// A lone 0xE5 acknowledgement counts as success, and it is what ends the select step of
		// the secondary-address path.
		if ((data != null) && (data.length == 1) && (data[0] == READ_OK))
		{
			received = true;
			write("E5-OK\r\n");
		}
		else if ((data != null) && (data.length > 20))
		{
			try
			{
				if (device.initData(data))
				{
					received = true;
				}
				else
				{
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
		else if (data != null)
		{
			try
			{
				writeError(this, 0, "Error: length=" + data.length);
				stopIt();
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}
}
