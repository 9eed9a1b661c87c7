/*
 * One row of the month table. weekCalendar is the week's first day and monthCalendar fixes the
 * month shown; every method takes a day index counted in days from weekCalendar, 0 for that first
 * day.
 */
package torronex.Gui.Common.MyCalendar;

import java.util.Calendar;

public class MyWeek
{
  Calendar monthCalendar = null;
  Calendar weekCalendar = null;
  
  public MyWeek(Calendar monthCalendar, Calendar weekCalendar)
  {
    // Cloned because MyMonthPanel keeps advancing the same week calendar after each row is built.
    this.monthCalendar = (Calendar) monthCalendar.clone();
    this.weekCalendar = (Calendar) weekCalendar.clone();
  }
  
  public int getKW()
  {
    // Uses the stored calendar's week settings, not those of a fresh Calendar.
    return weekCalendar.get(Calendar.WEEK_OF_YEAR);
  }
  
  public int getDayInMonth(int indexOfDayInWeek)
  // Tag im Monat
  {
    // A fresh Calendar gets only the time, and adding days crosses month ends: Monday 28 January
    // plus 4 gives 1 February, so 1.
    Calendar c = Calendar.getInstance();
    c.setTime(weekCalendar.getTime());
    c.add(Calendar.DAY_OF_MONTH, indexOfDayInWeek);
    return c.get(Calendar.DAY_OF_MONTH);
  }
  
  public Calendar getDayCalendar(int indexOfDayInWeek)
  // Tag als Calendar
  {
    Calendar c = Calendar.getInstance();
    c.setTime(weekCalendar.getTime());
    c.add(Calendar.DAY_OF_MONTH, indexOfDayInWeek);
    return c;
  }
  
  public int getDayInYear(int indexOfDayInWeek)
  // Tag im Jahr
  {
    Calendar c = Calendar.getInstance();
    c.setTime(weekCalendar.getTime());
    c.add(Calendar.DAY_OF_MONTH, indexOfDayInWeek);
    return c.get(Calendar.DAY_OF_YEAR);
  }
  
  public boolean isDayOfMonth(int indexOfDayInWeek)
  {
    Calendar c = Calendar.getInstance();
    c.setTime(weekCalendar.getTime());
    c.add(Calendar.DAY_OF_MONTH, indexOfDayInWeek);
    // Only the month is compared, not the year.
    if (c.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)) return true;
    return false;
  }
  
  public boolean isCurrentDay(int indexOfDayInWeek)
  {
    Calendar c = Calendar.getInstance();
    c.setTime(weekCalendar.getTime());
    c.add(Calendar.DATE, indexOfDayInWeek);
    Calendar ca = Calendar.getInstance();
    if (c.get(Calendar.DAY_OF_YEAR) == ca.get(Calendar.DAY_OF_YEAR)
        && c.get(Calendar.YEAR) == ca.get(Calendar.YEAR)) return true;
    return false;
  }
}
