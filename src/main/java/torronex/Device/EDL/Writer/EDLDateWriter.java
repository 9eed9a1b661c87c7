/*
 * Sets the device clock from device.getTime(), read through a GMT calendar. The fields go into the
 * frame in the order day, month, century, two-digit year, hour, minute, second and a weekday byte.
 * A reply whose first byte is WRITE_OK marks success and sends CHANGE_TIME. Any other reply writes
 * an error. stopIt always runs at the end.
 */
package torronex.Device.EDL.Writer;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLRequest;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class EDLDateWriter extends EDLBasicWriter {

	public EDLDateWriter(EDLDevice device) {
		super(device, "EDLDateWriter_" + device.getName());
	}

	@Override
	public byte[] getSequence() {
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
		// The weekday goes into bits 5 to 7 of the last byte, so DAY_OF_WEEK 6 gives 6 << 5 = 192.
		dst = (char) (getWeekDay(c) << 5);
		day = (char) c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so adding 1 gives the range 1 to 12.
		month = (char) (c.get(Calendar.MONTH) + 1);
		// The year is split into century and remainder: a YEAR value of 2137 gives yearC 21 and
		// year 2137 - 2100 = 37.
		yearC = (char) (c.get(Calendar.YEAR) / 100);
		year = (char) (c.get(Calendar.YEAR) - yearC * 100);
		hour = (char) c.get(Calendar.HOUR_OF_DAY);
		minute = (char) c.get(Calendar.MINUTE);
		second = (char) c.get(Calendar.SECOND);

		char writeSequence[] = { 'S', deviceAddress, 0x02, day, month, yearC,
				year, hour, minute, second, dst };
		EDLRequest para;
		para = new EDLRequest(writeSequence);
		return para.getData();
	}

	/**
	 * Calendar numbers Sunday 1 through Saturday 7; mapping 7 to 0 makes the result run 0 to 6,
	 * with Saturday 0 and Sunday 1.
	 */
	public int getWeekDay(Calendar c) {
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == 7) {
			day = 0;
		}
		return day;
	}

	@Override
	public void deviceReceive(byte data[]) {
		if ((data != null) && (data.length > 0)) {

			try {

				if (uInt(data[0]) == WRITE_OK) {
					received = true;
					device.dataChanged(this, EDLDevice.CHANGE_TIME);
					write("OK\r\n");
				} else {
					writeError(this, 0, "set time failed");
				}
			} catch (Exception ex) {
				writeError(this, 0, "set time failed");
				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "set time failed");
		}
		stopIt();
	}
}
