/*
 * Sends one SMS record to the device in a single request, with no retry. On acknowledgement,
 * deviceReceive clears the record's dirty flag, and run then reports CHANGE_SMSDATA19Z. run clears
 * the port's timeout listener in finally and sets active to false when it ends.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSData19Z;

public class MSLSMS19ZWriter extends MSLBasicWriter
{
	SMSData19Z smsData = null;

	public MSLSMS19ZWriter(MSLDevice device, SMSData19Z smsData)
	{
		super(device, "MSLSMS19ZWriter_" + device.getName());
		this.smsData = smsData;
	}

	public void run()
	{
		try
		{
			received = false;
			// The SMS number is shown counting from one: number 0 appears as [1].
			write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec) [" + (smsData.getSmsNr() + 1) + "]\r\n");
			device.send(getSequence(), getEndFinder());
			if (received)
			{
				device.dataChanged(this, MSLDevice.CHANGE_SMSDATA19Z);
				write("OK\r\n");
			}
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally
		{
			device.getPort().setTimeOutListener(null);
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
		active = false;
	}

	@Override
	public byte[] getSequence()
	{
		// The address char here is 0, not deviceAddress. The record's bytes follow command 14 from
		// index 7, and the request is sized to their length.
		char[] writeSequence = { 'S', 0, 14 };
		byte[] bytes = smsData.toBytes();
		MSLRequest para = new MSLRequest(writeSequence, bytes.length);
		para.setBytes(7, bytes);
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
					write((smsData.getSmsNr() + 1) + ". OK\r\n");
					// The flag is cleared only on acknowledgement, so a failed write leaves the
					// record marked dirty.
					smsData.setDirty(false);
				} else
				{
					writeError(this, 0, "save sms failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "save sms failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "save sms failed");
		}
	}

}
