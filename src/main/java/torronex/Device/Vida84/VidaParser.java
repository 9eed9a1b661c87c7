/*
 * Turns the text of a delimited logger export into DataRow objects, one per data line, each
 * holding a timestamp and the line's numeric values. parse first calls initDelemiter to choose ';'
 * or ',' from the data lines, then hands each data line to parseLine, which splits off the date,
 * converts it with readDate and getUTC and appends a row to valueList. Data lines are those after
 * the first blank line that are longer than ten characters, contain a colon past the first
 * character and lack "not logged". The raw bytes come from the constructor or from initTest, which
 * loads a fixed file.
 */
package torronex.Device.Vida84;

import torronex.DataRow;
import torronex.Debug;
import torronex.Tools.LineReader;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class VidaParser {

  File file = null;
  byte[] data = null;

  /**
   * Rows accumulate across parse calls; list returns this same list.
   */
  ArrayList<DataRow> valueList = new ArrayList<DataRow> ();

  // rows with a timestamp not after this one are ignored
  static long refDate = 1045639127083L;
  private String delemiter = ";";

  public VidaParser(byte[] data) {
    this.data = data;
  }
  public VidaParser() {

  }

  public static void main(String[] args) {
    VidaParser vidaparser = new VidaParser();

    Debug.init();
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, 2003);
    c.set(Calendar.MONTH, Calendar.FEBRUARY);
    vidaparser.initTest();

    vidaparser.parse();

    for(DataRow r : vidaparser.list()) {
      Debug.println("R:" + r);
    }

  }

  public void initTest() {
    file = new File("c:" + File.separator + "temp" + File.separator +
                    "logger3.csv");
    // data grows to exactly pos + read on each chunk, keeping the bytes read so far.
    byte[] buffer = new byte[400];
    int read = 0;
    int pos = 0;
    try {
      FileInputStream input = new FileInputStream(file);
      while( (read = input.read(buffer)) > 0) {
        if(data == null) {
          data = new byte[read];

        }
        else {
          if(data.length < pos + read) {
            byte[] bx = new byte[pos + read];
            System.arraycopy(data, 0, bx, 0, data.length);
            data = bx;

          }
        }
        System.arraycopy(buffer, 0, this.data, pos, read);
        pos += read;
      }
      input.close();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }

  public void parse() {

    initDelemiter();
    LineReader r = new LineReader(data);
    String s = r.next().trim();
    boolean start = false;
    while(s != null) {
      if(start && s.trim().length() > 10 && s.indexOf("not logged") < 0 &&
         s.indexOf(":") > 0) {
        // Double quotes are stripped so quoted dates and values parse.
        s = s.replaceAll("\\\"", "");

        parseLine(s.trim());

      }
      // Every line up to and including the first blank line counts as header and is skipped.
      if(s.trim().length() == 0) {
        start = true;
      }
      s = r.next();
    }
  }

  public void initDelemiter() {
    LineReader r = new LineReader(data);
    String s = r.next().trim();
    boolean start = false;
    while(s != null) {
      if(start && s.trim().length() > 10 && s.indexOf("not logged") < 0 &&
         s.indexOf(":") > 0) {
        int c = s.indexOf(",");
        int m = s.indexOf(";");
        // A ';' past index 8 is taken as the separator; "12.03.2003 10:00:00;1,5" has ';' at 19.
        if(m > 8) {
          delemiter = ";";
          return;
        }
        else if(m < 0) {
          delemiter = ",";
          return;
        }
        else if(c > 0 && c < 6) {
          if(s.indexOf(",", 6) > 0 && s.indexOf(",", 7) > 0) {
            delemiter = ",";
            return;
          }

        }

      }
      if(s.trim().length() == 0) {
        start = true;
      }
      s = r.next();
    }

  }

  public void parseLine(String line) {
    String date = "";
    long time = 0;
    ArrayList<String> values = new ArrayList<String> ();
    DataRow row = null;
    String v = null;
    int
        pos = line.indexOf(delemiter, 6);
    if(pos > 0) {
      date = line.substring(0, pos).trim();
      v = line.substring(pos + 1);
      time = readDate(date);
    }
    // Lines with no delimiter or with a time not after refDate are dropped; readDate gives 0 for
    // unparsable dates, which drops them too.
    if(v != null && time > refDate) {
      StringTokenizer z = new StringTokenizer(v, delemiter);
      while(z.hasMoreTokens()) {
        values.add(z.nextToken().trim());
      }
      if(values.size() > 0) {
        row = new DataRow(time, values.size());
        int i = 0;
        double value = 0;
        for(String s : values) {
          try {
            // Decimal commas are accepted: "1,5" becomes 1.5.
            value = Double.parseDouble(s.replace(',', '.'));
          }
          catch(NumberFormatException ex) {
            // Unparsable values are stored as 0; those containing '-' get no stack trace.
            if(s != null && s.indexOf("-") >= 0) {
              value = 0;
            }
            else {
              value = 0;
              ex.printStackTrace();
            }
          }
          row.setRow(i,0,value);
          i++;
        }
        valueList.add(row);
      }
    }
  }

  public ArrayList<DataRow> list() {
    return valueList;
  }

  public long readDate(String date) {
    long ret = 0;
    String d = date.replace('"', ' ').trim();

    int p1 = d.indexOf(",");
    int p2 = d.indexOf(":");

    // A colon at index 2 means the time comes first, as in "10:00:00 12.03.2003"; otherwise a
    // comma means a weekday-prefixed date with a zone offset.
    if(p2 == 2) {
      ret = getUTC(d.trim(), "HH:mm:ss dd.MM.yyyy");
    }
    else if(p1 > 0) {
      ret = getUTC(d, "EEE, d MMM yyyy HH:mm:ss Z");
    }
    else {
      ret = getUTC(d.trim(), "dd.MM.yyyy HH:mm:ss");
    }
    return ret;
  }

  /**
   * Returns 0 when the text does not match, since parsing with a ParsePosition gives null rather
   * than throwing. It uses the default time zone and US names, and text after the match is
   * ignored.
   */
  public static synchronized long getUTC(String time, String format) {
    long ret = 0;
    ParsePosition
        parsePosition = new ParsePosition(0);
    try {
      SimpleDateFormat
          simpleDateFormat = null;
      simpleDateFormat = new SimpleDateFormat(format, Locale.US);

      simpleDateFormat.setCalendar(Calendar.getInstance());
      if(time != null) {
        Date date = simpleDateFormat.parse(time, parsePosition);
        if(date != null) {
          ret = date.getTime();
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Like getUTC, but reads times in a fixed GMT+01:00 zone on a German-locale calendar, with
   * default-locale names.
   */
  public static synchronized long getUTCWinter(String time, String format) {
    long ret = 0;
    ParsePosition
        parsePosition = new ParsePosition(0);
    try {
      SimpleDateFormat
          simpleDateFormat = null;
      simpleDateFormat = new SimpleDateFormat(format);

      simpleDateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(
          "GMT+01:00"), Locale.GERMANY));
      if(time != null) {
        Date date = simpleDateFormat.parse(time, parsePosition);
        if(date != null) {
          ret = date.getTime();
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

}
