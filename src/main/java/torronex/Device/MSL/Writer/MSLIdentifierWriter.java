/*
 * Writes the device's identifier text to the MSL device and reports CHANGE_IDENTIFIER once the
 * device acknowledges.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLIdentifierWriter extends MSLBasicWriter
{
	public MSLIdentifierWriter(MSLDevice device)
	{
		super(device, "MSLIdentifierWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', deviceAddress, ' '};
		// 32 bytes are reserved after the command, and the identifier text is placed at index 7.
		MSLRequest para = new MSLRequest(writeSequence, 32);
		para.setStringAbs(7, device.getIdentifier());
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// Any other first byte is reported as a failed text write, and received stays
				// false.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this, MSLDevice.CHANGE_IDENTIFIER);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "set text failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "set text failed");
				ex.printStackTrace();
			}
		} else
		{
			writeError(this, 0, "set text failed");
		}
		stopIt();
	}
}
