/*
 * Sends command 0x0F to the device's address and reports CHANGE_RESET when the device
 * acknowledges.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLResetWriter extends MSLBasicWriter
{
	public MSLResetWriter(MSLDevice device)
	{
		super(device, "MSLResetWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', deviceAddress, 0x0F};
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
					device.dataChanged(this, MSLDevice.CHANGE_RESET);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "reset failed");
					// A rejected reply notifies listeners of the failure right away, in addition
					// to writeError.
					device.dataChanged(this, BasicDevice.CHANGE_FAILED);
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "reset failed");
				// This path only reports the error; it fires no CHANGE_FAILED.
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "reset failed");
			// An empty or null reply also signals the failure to listeners directly.
			device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
		stopIt();
	}

}
