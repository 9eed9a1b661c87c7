/*
 * Sets the clock of an EABox device from device.getTime(). getSequence uses a calendar from
 * Toolbox.getGMTCalendar to split that instant into day, month, century, year of century, hour,
 * minute and second. It adds a weekday held in the upper bits of the last byte. deviceReceive
 * accepts a WRITE_OK first reply byte, reports code 11 and logs OK, and stops the writer on every
 * path.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class EABoxDateWriter extends EABoxBasicWriter {

	/**
	 *Constructor
	 */
	public EABoxDateWriter(EABoxDevice device) {
		super(device, "EABoxDateWriter_" + device.getName());
	}

  public byte[] getSequence() {
    char century = 0;
    char yearOfCentury = 0;
    char month = 0;
    char day = 0;
    char hour = 0;
    char minute = 0;
    char second = 0;
    char weekDayBits = 0;

    Calendar calendar = null;

    calendar = Toolbox.getGMTCalendar();
    calendar.setTimeInMillis(device.getTime());
    // The weekday value 0 to 6 is placed in bits 5 to 7; for example, a Wednesday is DAY_OF_WEEK 4
    // and is sent as 4 << 5 = 128.
    weekDayBits = (char) (getWeekDay(calendar) << 5);
    day = (char) calendar.get(Calendar.DAY_OF_MONTH);
    // Calendar.MONTH counts from 0, so March gives 2 and is sent as 3.
    month = (char) (calendar.get(Calendar.MONTH) + 1);
    // Integer division splits the year: 2024 gives century 20 and yearOfCentury 2024 - 2000 = 24.
    century = (char) (calendar.get(Calendar.YEAR) / 100);
    yearOfCentury = (char) (calendar.get(Calendar.YEAR) - century * 100);
    hour = (char) calendar.get(Calendar.HOUR_OF_DAY);
    minute = (char) calendar.get(Calendar.MINUTE);
    second = (char) calendar.get(Calendar.SECOND);

    char writeSequence[] = new char[] {'S', deviceAddress, 2,
        day, month, century, yearOfCentury, hour, minute, second, weekDayBits};
    EABoxRequest para = new EABoxRequest(writeSequence);
    return para.getData();
  }

  /**
   * Weekday matching (Saturday is mapped to 0)
   * @param calendar Calendar
   * @return int
   */
  public int getWeekDay(Calendar calendar) {
    // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Only Saturday is rewritten, which leaves the
    // range 0 to 6 so the value fits in three bits after the shift.
    int day = calendar.get(Calendar.DAY_OF_WEEK);
    if (day == Calendar.SATURDAY) {
      day = 0;
    }
    return day;
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ((data == null) || (!(data.length > 0))) {
      writeError(this, 0, "set time failed");
    }
    else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
              11);
          write("OK\r\n");
        }
        else {
          writeError(this, 0, "set time failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "set time failed");
        ex.printStackTrace();
        
      }
    }
    stopIt();
  }
}
