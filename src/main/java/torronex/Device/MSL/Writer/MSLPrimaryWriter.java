/*
 * Sets a device's primary address in three steps: switching to transparent mode, sending the
 * address request, and switching back. Each step method resets received, sets state and sends one
 * sequence. run repeats each step until received is set or its retries run out. deviceReceive uses
 * state to pick the error text for a rejected reply. The switch back runs even when switching to
 * transparent failed.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.TimeOutException;

public class MSLPrimaryWriter extends MSLBasicWriter
{
	/**
	 * Taken from the device in both constructors and sent as the payload byte of getSequence.
	 */
	int primaryAddress = 0;
	/**
	 * 0, 1 or 2 for the transparent, address and undo steps. It is set before each send, so
	 * deviceReceive can name the step that failed.
	 */
	int state = 0;
	/**
	 * Target of the address request; it is 254 unless the second constructor supplies another
	 * value.
	 */
	int address = 254;

	public MSLPrimaryWriter(MSLDevice device)
	{
		super(device, "MSLPrimaryWriter_" + device.getName());
		address = 254;
		primaryAddress = device.getPrimaryAddress();
	}

	public MSLPrimaryWriter(MSLDevice device, int address)
	{
		super(device, "MSLPrimaryWriter_" + device.getName());
		this.address = address;
		primaryAddress = device.getPrimaryAddress();
	}

	@Override
	public void run()
	{
		try
		{
			int count = 0;
			boolean ok = false;
			if (active)
			{
				count = 0;

				// In each do-while, the test count++ < 5 passes for 0 to 4, so a step is sent up
				// to six times.
				do
				{
					runSetTransparent();
				} while (count++ < 5 && !received);

				if (received)
				{
					count = 0;
					do
					{
						runSetAddress();
					} while (count++ < 5 && !received);

					// ok records only the address step, because received is reused by the undo
					// step below.
					ok = received;
				} else
				{
					write("Error Set Transparent\r\n");
				}

				count = 0;
				do
				{
					// This runs whether or not the earlier steps succeeded.
					runSetNotTransparent();
				} while (count++ < 5 && !received);
			}
			if (!ok)
			{
				write("Set primary address failed\r\n");
			}
			// This fires whenever no exception occurred, even when ok is false.
			device.dataChanged(this, MSLDevice.CHANGE_SET_PRIMARY);

		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally
		{
			device.getPort().setTimeOutListener(null);
			// received here holds the undo step's result, so CHANGE_FAILED depends on switching
			// back, not on the address step.
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public void runSetTransparent()
	{
		state = 0;
		received = false;
		write("Set transparent: . Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");

		try
		{
			// A timeout is only printed; received stays false, so the loop in run sends again.
			device.send(getSequenceTranz(), getEndFinder());
		} catch (TimeOutException e)
		{
			e.printStackTrace();
		}
	}

	public void runSetAddress()
	{
		state = 1;
		received = false;
		write("Set primary address: " + primaryAddress + ". Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
		try
		{
			device.send(getSequence(), getEndFinder());
		} catch (TimeOutException e)
		{
			e.printStackTrace();
		}
	}

	public void runSetNotTransparent()
	{
		state = 2;
		received = false;
		write("Set undo transparent: . Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
		try
		{
			device.send(getSequenceNotTranz(), getEndFinder());
		} catch (TimeOutException e)
		{
			e.printStackTrace();
		}
	}

	public byte[] getSequenceTranz()
	{
		// The bytes are built directly rather than through MSLRequest, and index 5 is left as char
		// 0.
		char[] sequence = new char[11];
		sequence[0] = 'h';
		sequence[1] = 0x05;
		sequence[2] = 0x05;
		sequence[3] = 'h';
		sequence[4] = 'S';
		sequence[6] = 0x10;
		sequence[7] = 0x02;
		sequence[8] = 0x03;
		sequence[9] = 'h';
		sequence[10] = 0x16;
		char[] writeSequence = sequence;
		return BitTool.toBytes(writeSequence);
	}

	public byte[] getSequenceNotTranz()
	{
		// This differs from getSequenceTranz only at index 7, which is left as 0, and at index 9,
		// which is 'f' instead of 'h'.
		char[] sequence = new char[11];
		sequence[0] = 'h';
		sequence[1] = 0x05;
		sequence[2] = 0x05;
		sequence[3] = 'h';
		sequence[4] = 'S';
		sequence[6] = 0x10;
		sequence[8] = 0x03;
		sequence[9] = 'f';
		sequence[10] = 0x16;
		char[] writeSequence = sequence;
		return BitTool.toBytes(writeSequence);
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', (char) address, 'Q', 0x01, 'z'};
		MSLRequest para = new MSLRequest(writeSequence, 1);
		// Payload index 9 is the command length 5 plus 4, the same offset that puts the payload at
		// 7 after the three-char commands of the other writers.
		para.setByte(9, primaryAddress);
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// Any byte other than WRITE_OK leaves received false, which makes the step loop in
				// run retry.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					write("OK\r\n");
				} else if (state == 0)
				{
					writeError(this, state, "set transparent  failed");
				} else if (state == 1)
				{
					writeError(this, state, "set primary address: " + primaryAddress + " failed");
				} else
				{
					writeError(this, state, "undo transparent  failed");
				}
			} catch (Exception ex)
			{
				writeError(this, state, "Error " + ex.getMessage());
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			// An empty reply is always reported with state 0 and the address text, whichever step
			// was running.
			writeError(this, 0, "set primary address: " + primaryAddress + " failed");
		}
	}
}
