/*
 * Writes a list of SMS entries to an MSL device, sending one request for each entry, and then
 * reports the result to the device's listeners. The constructor copies the given list. run walks
 * that copy and sends each entry built by getSequence(SMSDataEBox). deviceReceive marks an
 * acknowledged reply through the shared received flag. position carries the entry number from run
 * to the reply message.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSDataEBox;

import java.util.ArrayList;

public class EBoxSMSWriter extends MSLBasicWriter
{
	/**
	 * The constructor replaces this with a shallow copy, so later changes to the caller's list do
	 * not change which entries are sent.
	 */
	ArrayList<SMSDataEBox> smsDataList = new ArrayList<SMSDataEBox>();
	int position = 0;

	public EBoxSMSWriter(MSLDevice device, ArrayList<SMSDataEBox> smsDataList)
	{
		super(device, "EBoxSMSWriter_" + device.getName());
		this.smsDataList = new ArrayList<SMSDataEBox>(smsDataList);
	}

	public void run()
	{
		try
		{
			for (SMSDataEBox s : smsDataList)
			{
				if (active)
				{
					// received is reset before each send, so after the loop it reflects only the
					// last entry sent, and CHANGE_SMS fires only on that basis.
					received = false;
					// The position is shown counting from one: an entry with ID 9 is reported as
					// position 10.
					position = s.getID() + 1;
					write("Send sequence Pos: " + position + ". Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
					device.send(getSequence(s), getEndFinder());
				}
			}
			if (received)
			{
				device.dataChanged(this, MSLDevice.CHANGE_SMS);
				write("OK\r\n");
			}
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally
		{
			// The listener is cleared in finally, so no timeout listener stays on the port whether
			// the loop finished or threw.
			device.getPort().setTimeOutListener(null);
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	@Override
	public byte[] getSequence()
	{
		return null;
	}

	public byte[] getSequence(SMSDataEBox s)
	{
		// four entries share one address
		char address = (char) (s.getID() / 4);
		// With ID 9, the address is 2 and the slot is 1 (9 / 4 and 9 % 4).
		char pos = (char) (s.getID() % 4);
		char[] writeSequence = { 'S', address, '\n' };
		// The extra length is the text plus two: one for the slot byte at index 7 and one for the
		// ';' after the text. For the text "abc", 5 bytes at indexes 7 to 11 are reserved.
		MSLRequest para = new MSLRequest(writeSequence, s.toString().length() + 2);
		para.setByte(7, pos);
		para.setStringAbs(8, s.toString() + ";");
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// Any other first byte is reported without setting received, so if this was the
				// last entry, run ends in CHANGE_FAILED.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					write(position + ". OK\r\n");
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
