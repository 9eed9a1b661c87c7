/*
 * Sends command 0x07 to the device's address and reports CHANGE_DEL_PERIOD when the device
 * acknowledges. The writer stops after any reply.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLDelPeriodWriter extends MSLBasicWriter
{
	public MSLDelPeriodWriter(MSLDevice device)
	{
		super(device, "MSLDelPeriodWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', deviceAddress, 0x07};
		MSLRequest para = new MSLRequest(writeSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this, MSLDevice.CHANGE_DEL_PERIOD);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "del period failed");
					// A rejected reply is signalled to listeners here as well as through
					// writeError; the exception path below only reports the error.
					device.dataChanged(this, BasicDevice.CHANGE_FAILED);
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "del period failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "del period failed");
			// An empty or null reply also notifies listeners of the failure directly.
			device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
		stopIt();
	}
}
