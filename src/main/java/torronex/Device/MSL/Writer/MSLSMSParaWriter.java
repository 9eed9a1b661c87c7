/*
 * Writes the SMS day count from the device's SMS parameters to the device and reports
 * CHANGE_SMSPARA when the device acknowledges.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLSMSParaWriter extends MSLBasicWriter
{
	public MSLSMSParaWriter(MSLDevice device)
	{
		super(device, "MSLSMSParaWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', deviceAddress, 0x0E};
		MSLRequest para = new MSLRequest(writeSequence, 1);
		// The day count is a single payload byte at index 7, after the three-char command 0x0E.
		para.setByte(7, device.getSmsPara().getSmsDayCount());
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
					device.dataChanged(this, MSLDevice.CHANGE_SMSPARA);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "set SMS-Para failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "set SMS-Para failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "set SMS-Para failed");
		}
		// stopIt runs after every reply, so the first response ends this writer.
		stopIt();
	}
}
