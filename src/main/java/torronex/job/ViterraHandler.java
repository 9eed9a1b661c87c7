/*
 * findStart searches a list of rows from lastStart for the first row with a non-zero value and
 * works back to the index where that row's day would begin in 15-minute slots; addViterra and show
 * have empty bodies.
 */
package torronex.job;

import torronex.Tools.Toolbox;

import frontoffice.Database.Communication.DataPackage;

import java.util.ArrayList;
import java.util.Calendar;

public class ViterraHandler {
  public ViterraHandler() {
  }
  public static synchronized void addViterra(DataPackage dataPackage) {
  }

  /**
   * Each row is an ArrayList with a Long epoch-millis time at index 0 and a Double at index 2. A
   * slot ending at :15 counts as the day's first; pos ends one past the match, so the -1 gives the
   * match index minus delta. Example: a match at index 10 with time 01:30 gives delta 5 and start
   * 5. Returns -1 if nothing is found; a minute not on a quarter leaves delta 0.
   */
  public static int findStart(ArrayList list, int lastStart) {
    long time = 0;
    Calendar c = Toolbox.getGMTCalendar();
    int hour = 0;
    int minute = 0;
    Double value = null;
    int start = -1;
    ArrayList row = null;
    boolean found = false;
    int i = 0;
    int pos = 0;
    // suche den Wert !=0
    for (pos = lastStart; pos < list.size() && !found; pos++) {
      row = (ArrayList) list.get(pos);
      time = ( (Long) row.get(0)).longValue();
      value = (Double) row.get(2);
      if (value.doubleValue() != 0.0) {
        found = true;
      }
      i++;
    }
    int delta = 0;
    if (found) {
      // um wie viele Zeitschlitze sind wir im Tag?
      c.setTimeInMillis(time);
      hour = c.get(Calendar.HOUR_OF_DAY);
      minute = c.get(Calendar.MINUTE);
      if (minute == 15) {
        delta = hour * 4;
      }
      else if (minute == 30) {
        delta = hour * 4 + 1;
      }
      else if (minute == 45) {
        delta = hour * 4 + 2;
      }
      else if (minute == 0) {
        delta = hour * 4 + 3;
      }
      start = pos - delta - 1;
    }
    // Every call pauses 100 ms before returning, found or not.
    try {
      Thread.sleep(100);
    }
    catch (InterruptedException e) {
    }
    return start;
  }

  public static void show(DataPackage dataPackage) {
  }

  public static void main(String args[]) {
    new ViterraHandler();

  }
}
