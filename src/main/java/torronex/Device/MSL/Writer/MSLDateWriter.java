/*
 * Sets an MSL device's clock from device.getTime(), split into calendar fields in GMT, and reports
 * CHANGE_TIME once the device acknowledges.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class MSLDateWriter extends MSLBasicWriter
{
	public MSLDateWriter(MSLDevice device)
	{
		super(device, "MSLDateWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char yearC = 0;
		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char second = 0;
		char dst = 0;
		Calendar c = null;

		c = Toolbox.getGMTCalendar();
		c.setTimeInMillis(device.getTime());
		// The weekday goes in the upper bits: a weekday value of 6 shifted left by 5 gives 192.
		dst = (char) (getWeekDay(c) << 5);
		day = (char) c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January.
		month = (char) (c.get(Calendar.MONTH) + 1);
		// The year is split into a century and a remainder: 1999 gives 19 and 99.
		yearC = (char) (c.get(Calendar.YEAR) / 100);
		year = (char) (c.get(Calendar.YEAR) - yearC * 100);
		hour = (char) c.get(Calendar.HOUR_OF_DAY);
		minute = (char) c.get(Calendar.MINUTE);
		second = (char) c.get(Calendar.SECOND);
		// Command 2 is followed by day, month, century, year, hour, minute, second and the weekday
		// byte, in that order.
		char[] writeSequence = {'S', deviceAddress, 2, day, month, yearC, year, hour, minute, second, dst};
		MSLRequest para = new MSLRequest(writeSequence);
		return para.getData();
	}

	public int getWeekDay(Calendar c)
	{
		// Saturday is sent as 0
		int day = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so the result ranges from 0 to 6,
		// with Sunday still 1.
		if (day == 7) day = 0;
		return day;
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// Any other first byte, an empty reply or null is reported through writeError, and
				// received stays false.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this, MSLDevice.CHANGE_TIME);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "set time failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "set time failed");
				ex.printStackTrace();
			}
		} else
		{
			writeError(this, 0, "set time failed");
		}
		stopIt();
	}
}
