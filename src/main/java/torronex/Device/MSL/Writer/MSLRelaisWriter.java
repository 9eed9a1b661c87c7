/*
 * Sends the device's relay flags as one bitmask value and reports CHANGE_DATA_WRITE once the
 * device acknowledges. The writer stops after any reply.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLRelaisWriter extends MSLBasicWriter
{
	public MSLRelaisWriter(MSLDevice device)
	{
		super(device, "MSLRelaisWriter_" + device.getName());
	}

	public MSLRelaisWriter(MSLDevice device, char deviceAddress)
	{
		super(device, "MSLRelaisWriter_" + device.getName());
		// This replaces the device's own address taken by the base constructor, so the command can
		// be sent to another address.
		this.deviceAddress = deviceAddress;
	}

	@Override
	public byte[] getSequence()
	{
		char status = 0;
		// filter is never changed and is always sent as 0.
		char filter = 0;
		// one bit per relay
		for (int i = 0; i < device.getRelaisFlags().length; i++)
		{
			if (device.getRelaisFlags()[i])
			{
				// Flag i sets bit i: flags {true, false, true} give status 5.
				status |= (1 << i);
			}
		}

		char[] writeSequence = {'S', deviceAddress, 0x10, status, filter};
		MSLRequest para = new MSLRequest(writeSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// Any other byte, an empty reply or null reports "set relay failed", and received
				// stays false.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					write("OK\r\n");
					device.dataChanged(this, MSLDevice.CHANGE_DATA_WRITE);
				} else
				{
					writeError(this, 0, "set relay failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "set relay failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "set relay failed");
		}
		stopIt();
	}
}
