/*
 * Static helpers shared across the program: date formatting and parsing, string cleanup, file
 * copying and moving, path discovery, OS and privilege checks, Windows ACL changes, a reversible
 * password encoding, running commands and finding the local address. Date helpers all go through
 * getSimpleDateFormat or getGMTSimpleDateFormat, which keep one formatter per pattern in map or
 * mapUTC; the parse helpers pair those with a fresh ParsePosition from getParsePosition. Path
 * helpers build on each other: getWorkPath falls back to getCurrentPath, and getFilePath goes
 * through readMainPath, which may open a selectDir dialog and store the choice with writeMainPath.
 * Several results (Java version, work path, OS flags, host address) are computed once and cached
 * in static fields, so later changes to the environment are not picked up.
 */
package torronex.Tools;

import com.sun.security.auth.module.NTSystem;

import torronex.Debug;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

/**
 * Diese Klasse enthält diverse hilfs-Routinen
 * 
 */

public class Toolbox
{
	/**
	 * Resource, die im Package res.Tools enthalten sind
	 * 
	 */
	public static ResourceBundle res = ResourceBundle.getBundle("res.Tools.Res");
	
	/**
	 * Holds the ParsePosition last handed out by getParsePosition; each parse call gets a new one,
	 * so this field only mirrors the most recent.
	 */
	protected static ParsePosition parsePosition = null;
	protected static Calendar calendar = null;
	/**
	 * Start of the current measurement, set by timing() and reset by every timing(String) call.
	 */
	protected static long startTiming = 0;
	protected static long endTiming = 0;
	/**
	 * Lazily filled by getTimeString(long) with the cached "dd.MM.yyyy HH:mm:ss" formatter, which
	 * is the same instance stored in map.
	 */
	protected static SimpleDateFormat defaultSDF = null;
	/**
	 * Formatter cache keyed by pattern string, for the default time zone; getSimpleDateFormat is
	 * synchronized so this map is only changed under the class lock.
	 */
	static HashMap<String,SimpleDateFormat> map = new HashMap<String, SimpleDateFormat>();
	/**
	 * Formatter cache keyed by pattern string for the fixed GMT+01:00 calendar; kept apart from
	 * map because the same pattern must give different results in the two zones.
	 */
	static HashMap<String,SimpleDateFormat> mapUTC = new HashMap<String, SimpleDateFormat>(); 
	static MyThreadPoolExecutor executor = null;
	static int queueSize = 0;
	/**
	 * Null means the OS check has not run yet; isWin7 fills it on first call and then returns the
	 * cached value.
	 */
	static Boolean isWindows7 = null;
	/**
	 * Null means not yet determined; set once by isWin8.
	 */
	static Boolean isWindows8 = null;
	/**
	 * ISO-8859-15 is the charset for every writer from getFileWriter and is also handed out by
	 * getDefaultCharset.
	 */
	static final Charset charSet = Charset.forName("ISO-8859-15");
	
	/**
	 * Opens the file in truncate mode; see getFileWriter(File) for how characters are encoded.
	 */
	public static OutputStreamWriter getFileWriter(String fileName) throws FileNotFoundException {
		return getFileWriter(new File(fileName));
	}
	
	public static OutputStreamWriter getFileWriter(String fileName,boolean append) throws FileNotFoundException 
	{
		return getFileWriter(new File(fileName),append);
	}
	
	/**
	 * An existing file is truncated. The writer is built from a CharsetEncoder, not a Charset, and
	 * a fresh encoder reports unmappable characters rather than replacing them, so writing a
	 * character outside ISO-8859-15 makes write throw an IOException. The caller owns the writer
	 * and must close it.
	 */
	public static OutputStreamWriter getFileWriter(File file) throws FileNotFoundException 
	{
		OutputStreamWriter f = null;
		CharsetEncoder encoder = charSet.newEncoder();
		FileOutputStream fo = new FileOutputStream(file);
		f = new OutputStreamWriter(fo,encoder);
		return f;
	}
	
	/**
	 * Like getFileWriter(File), but with append true new text goes after the current end of the
	 * file instead of replacing its content.
	 */
	public static OutputStreamWriter getFileWriter(File file,boolean append) throws FileNotFoundException
	{
		OutputStreamWriter f = null;
		CharsetEncoder encoder = charSet.newEncoder();
		FileOutputStream fo = new FileOutputStream(file,append);
		f = new OutputStreamWriter(fo,encoder);
		return f;
	}
	
	/**
	 * Startet die Zeitmessung
	 * 
	 */
	public static void timing() {
		// Only sets the start mark; nothing is logged until timing(String) is called.
		startTiming = System.currentTimeMillis();
	} //public static void timing()	

	/**
	 * Lädt die Properties neu, falls diese verändert werden
	 * 
	 */
	public static void reloadResource()
	{
		// Replaces the shared bundle so that later lookups such as the dialog titles in selectDir
		// use the freshly loaded properties.
		res = ResourceBundle.getBundle("res.Tools.Res");
	} //public static void reloadResource()

	/**
	 * Gibt die abgelaufene Zeit seit der letzten Messung an
	 * 
	 * @param text Text vor der Anzeige der abgelaufenen Zeit
	 * 
	 */
	public static void timing(String text)
	{
		// Logs the text followed by the difference between the stored start and the current time,
		// then restarts the clock so consecutive calls measure successive intervals.
		endTiming = System.currentTimeMillis();
		p(text+" "+(startTiming-endTiming));
		startTiming = System.currentTimeMillis();
	} //public static void timing(String text)
	
	/**
	 * Konsolenausgabe
	 * 
	 * 
	 * @param s Text, der ausgegeben werden soll
	 * 
	 */
	public static void p(String s)
	{
		Debug.println(s);
	}//public static void p(String s)

	/**
	 * Die Ausführung um die durch den Paramter angegebene Anzahl von Sekunden anhalten
	 * 
	 * @param sec Wartezeit in Sekunden
	 * 
	 */
	public static void pause(int sec)
	{
		try
		{
			// The long literal makes the multiplication happen in long. An interrupt is swallowed
			// by the catch below, so the pause can end early with no signal to the caller.
			Thread.sleep(sec*1000L);
		} //try
		catch(Exception e)
		{
		} //catch(Exception e)
	} //public static void pause(int sec)

	/**
	 * Gibt das als Parameter gegebene Datum als String in einem bestimmten Format zurück
	 * 
	 * @param formatString Format in dem das Datum angezeigt wird
	 * @param time Zeit in Millisekunden
	 * @return String
	 * 
	 */
	public static String getTimeString(String formatString,long time) {
		// Formats in the default time zone with the formatter cached for the pattern.
		return getSimpleDateFormat(formatString).format(new Date(time)); 
	} //public static String getTimeString(String formatString,long time)
	
	/**
	 * Gibt das als Parameter gegebene Datum als String in einem bestimmten Format zurück
	 * 
	 * @param formatString Format in dem das Datum angezeigt wird
	 * @param time Zeit in Sekunden
	 * @return String
	 * 
	 */
	public static String getTimeString(String formatString,int time) {
		// The time is in seconds; the cast to long comes before the multiplication because
		// 1700000000 * 1000 would overflow an int.
		return getSimpleDateFormat(formatString).format(new Date((long)time*1000)); 
	} //public static String getTimeString(String formatString,int time)
	
	/**
	 * Gibt das als Parameter gegebene Datum als String in einem bestimmten Format zurück
	 * 
	 * @param formatString Format in dem das Datum angezeigt wird
	 * @param date Datum
	 * @return String
	 * 
	 */
	public static String getTimeString(String formatString,Date date) {
		return getSimpleDateFormat(formatString).format(date); 
	} //public static String getTimeString(String formatString,Date date)
	
	/**
	 * Gibt die als Parameter gegebene Zeit im Format dd.MM.yyyy HH:mm:ss zurück
	 * 
	 * @param time Zeit in Millisekunden
	 * @return String
	 * 
	 */
	public static String getTimeString(long time)
	{
		// Lazy init; the formatter comes from the shared cache, so it is the same object
		// getSimpleDateFormat("dd.MM.yyyy HH:mm:ss") returns.
		if(defaultSDF==null) {
			defaultSDF=getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		} //if(defaultSDF==null)
		return defaultSDF.format(new Date(time));
	} //public static String getTimeString(long time)


	/**
	 * Gibt eine als Parameter gegebenes Datum im Format dd.MM.yyyy HH:mm:ss zurück
	 * 
	 * @param date Datum
	 * @return String
	 * 
	 */
	public static String getTimeString(Date date)
	{
		return getTimeString(date.getTime());
	} //public static String getTimeString(Date date)

	/**
	 * Gibt das aktuelle Datum in einem beliebigen Format zurück
	 * 
	 * @param f Format
	 * 
	 */
	public static String getCurrentTimeString(String f)
	{
		// Formats the current time in the default time zone with the cached formatter for the
		// given pattern.
		return getSimpleDateFormat(f).format(new Date(System.currentTimeMillis()));
	} //public static String getCurrentTimeString(String f)

	/**
	 * Gibt die als Parameter gegebene Zeit im GMT-Format zurück
	 * 
	 * @param t Zeit in Millisekunden
	 * @return String
	 * 
	 */
	public static String getGMTTimeString(long t) {
		// Uses the fixed GMT+01:00 calendar, so getGMTTimeString(0) gives "01.01.1970 01:00"
		// whatever the machine's zone is.
		return getGMTSimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(t));
	} //public static String getGMTTimeString(long t)

	/**
	 * Gibt die als Parameter gegebene Zeit im GMT-Format zurück
	 * 
	 * @param format Format in dem das Datum ausgegeben werden soll
	 * @param t Zeit in Millisekunden
	 * @return String
	 * 
	 */
	public static String getGMTTimeString(String format,long t) {
		return getGMTSimpleDateFormat(format).format(new Date(t));
	} //public static String getGMTTimeString(String format,long t)

	/**
	 * Erzeugt einen ParsePosition mit der Hilfsvariable parsePosition, die in der Objekt-Variablen gehalten wird <br>mit jedem Aufruf neu initialisiert
	 * 
	 * @return ParsePosition
	 * 
	 */
	protected static ParsePosition getParsePosition()
	{
		// A fresh position at index 0 is needed for every parse, because parse advances the index;
		// reusing one would start the next parse in the middle of the string.
		parsePosition = new ParsePosition(0);
		return parsePosition;
	} //protected static ParsePosition getParsePosition()

	/**
	 * Erzeugt einen SimpleDateFormat oder zieht dieses aus einem HashMap <br>
	 * Das Objekt wird in jedem Fall benötigt <br>
	 * String parseString = Toolbox.getSimpleDateFormat("dd.MM.yyyy").format(new Date(Toolbox.getUTC("01.02.2009",
	 * dayFormat.dayFormat)));
	 * 
	 * @param format String Datumsformat
	 * 
	 */
	protected static synchronized SimpleDateFormat getSimpleDateFormat(String format)
	{
		// One formatter per pattern is created and then reused for every later call with the same
		// pattern string.
		SimpleDateFormat simpleDateFormat = map.get(format);
		if(simpleDateFormat == null)
		{
			simpleDateFormat = new SimpleDateFormat(format);
			// Gives the formatter a calendar in the default zone and locale from getCalendar.
			simpleDateFormat.setCalendar(getCalendar());
			map.put(format,simpleDateFormat);
		} //if(simpleDateFormat==null)
		return simpleDateFormat;
	} //protected static synchronized SimpleDateFormat getSimpleDateFormat(String format)

	/**
	 * Erzeugt einen SimpleDateFormat oder zieht dieses aus einem HashMap <br>
	 * Das Objekt wird in jedem Fall benötigt <br>
	 * String parseString = Toolbox.getSimpleDateFormat("dd.MM.yyyy").format(new Date(Toolbox.getUTC("01.02.2009", dayFormat
	 * .dayFormat)));
	 * 
	 * @param format
	 *           String Datumsformat in GMT
	 * 
	 */
	protected static synchronized SimpleDateFormat getGMTSimpleDateFormat(String format)
	{
		// Same caching scheme as getSimpleDateFormat, but in mapUTC and with the GMT calendar.
		SimpleDateFormat simpleDateFormat = mapUTC.get(format);
		if(simpleDateFormat == null)
		{
			simpleDateFormat = new SimpleDateFormat(format);
			// The calendar is fixed at GMT+01:00 with German locale, so there is no
			// daylight-saving shift.
			simpleDateFormat.setCalendar(getGMTCalendar());
			mapUTC.put(format,simpleDateFormat);
		} //if(simpleDateFormat==null)
		return simpleDateFormat;
	} //protected static synchronized SimpleDateFormat getGMTSimpleDateFormat(String format)

	/**
	 * Entfernt alle Leer-Zeichen aus dem als Parameter gegebenen String
	 * 
	 * @param s String, dessen Leerzeichen entfernt werden sollen
	 * @return String ohne Leerzeichen
	 * 
	 */
	protected static String removeSpace(String s)
	{
		// Builds the result one character at a time; only the plain space ' ' is dropped, tabs and
		// other whitespace stay.
		String t = "";
		char c = 0;
		for(int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if(c != ' ')
				t += c;
		} // for(int i=0;i<s.length();i++)
		return t;
	} // protected static String removeSpace(String s)

	/**
	 * Löscht im String s alle Zeichen, die "char ch" entsprechen
	 * 
	 * @param s
	 *           String, dessen Zeichen entfernt werden sollen
	 * @param ch
	 *           Zeichen, die gelöscht werden sollen
	 * @return String ohne diese Zeichen
	 * 
	 */
	public static String removeChar(String s,char ch)
	{
		// Every occurrence of ch is dropped, e.g. removeChar("1.234.5", '.') gives "12345".
		String t = "";
		char c = 0;
		for(int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if(c != ch)
				t += c;
		} // for(int i=0;i<s.length();i++)
		return t;
	} // public static String removeChar(String s,char ch)

	/**
	 * Alle doppelten Leerzeichen im String werden gelöscht
	 * 
	 * @param s
	 *           Eingabe-String
	 * @return String ohne doppelte Leerzeichen
	 * 
	 */
	public static String removeDoubleSpace(String s)
	{
		// count counts the spaces in the current run; only the first space of a run is kept, so "a
		// b" becomes "a b" and a leading run becomes one leading space.
		String ret = "";
		char c = 0;
		int count = 0;
		for(int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if(c != ' ')
			{
				ret += c;
				count = 0;
			} // if (c!=' ')
			else
			{
				if(count == 0)
					ret += c;
				count++;
			} // else if (c!=' ')
		} // for(int i=0;i<s.length();i++)

		return ret;
	} // public static String removeDoubleSpace(String s)

	
	/**
	 * Rechnet den als Paramter gegebenen String in ein UTC-Datum um. <br>
	 * Muss zweimal mit verschiedenen Parametern probiert werden <br>
	 * Bsp.: long UTC = Toolbox.getUTC("01.02.2009","dd.MM.yyyy"); oder long UTC = Toolbox.getUTC(
	 * "01.02.2009 22:09:13", dayFormat.dayFullFormat);
	 * 
	 * @param time
	 *           Zeit als String
	 * @param format
	 *           Datumsformat des als erster Parameter gegebenen Zeit-Strings
	 * 
	 * @return Liefert das Datum als UTC zurück
	 * 
	 */
	public static synchronized long getUTC(String time,String format)
	{
		// Zero is the failure value: a null string, a parse that does not match, or an exception
		// all return 0, so a caller cannot tell them apart from the epoch itself.
		long ret = 0;
		try
		{
			if(time != null)
			{
				// The ParsePosition form of parse returns null on a mismatch instead of throwing;
				// it also accepts a match that ends before the end of the string.
				Date date = getSimpleDateFormat(format).parse(time,getParsePosition());
				if(date != null)
				{
					ret = date.getTime();
				} //if(date!=null)
			} //if(time!=null)
		} //try
		catch(Exception e)
		{
			e.printStackTrace();
		} //catch(Exception e)
		// sicherstellen, dass Zeit immer mit einer "0" endet
		ret = ret / 1000 * 1000;
		return ret;

	} //public static synchronized long getUTC(String time,String format)

	/**
	 * Wie getUTC, probiert bei Misserfolg eine Reihe weiterer Formate
	 * 
	 * @param time
	 * @param defaultFormat String
	 * @return Zeit als long
	 * 
	 * @see #getUTC(String,String)
	 * 
	 */
	public static synchronized long getUTCCheck(String time,String defaultFormat)
	{
		// The fallback list below is only tried when the default format gives 0.
		long ret = getUTC(time,defaultFormat);
		if(ret==0)
		{
			// Formats are tried in order and the first non-null parse wins. Because a match may
			// stop before the end of the input, the order matters: for "01.02.2009 22:09" the
			// first pattern fails at ":ss" and the second, "dd.MM.yy HH:mm", matches.
			String[] format =
			{
				"dd.MM.yy HH:mm:ss",
				"dd.MM.yy HH:mm",
				"dd.MM.yyyy HH:mm:ss",
				"dd.MM.yyyy HH:mm",
				"EEE, d MMM yyyy HH:mm:ss Z",
				"yyyyy.MMMMM.dd GGG hh:mm aaa",
				"yyyy.MM.dd G 'at' HH:mm:ss z",
				"yyMMddHHmmssZ",
				"dd-MM-yyyy HH:mm:ss",
				"dd-MM-yy HH:mm:ss",
				"dd-MM-yyyy HH:mm",
				"dd-MM-yy HH:mm",
				"yy/MM/dd HH:mm:ss",
				"yy/MM/dd/HH/mm/ss",
				"yy/MM/dd HH/mm/ss",
				"yy/MM/dd HH:mm",
				"yy/MM/dd/HH/mm",
				"yy/MM/dd HH/mm",
				"yyyy/MM/dd HH:mm:ss",
				"yyyy/MM/dd/HH/mm/ss",
				"yyyy/MM/dd HH/mm/ss",
				"yyyy/MM/dd HH:mm",
				"yyyy/MM/dd/HH/mm",
				"yyyy/MM/dd HH/mm",
				"HH:mm:ss dd.MM.yyyy",
				"dd.MM.yyyy;HH:mm:ss",
				"dd.MM.yyyy;HH:mm",


			};
	
			try
			{
				if(time != null)
				{
					for(int i=0;i<format.length;i++) {
						// Each attempt gets a fresh ParsePosition, so a failed pattern does not
						// shift where the next one starts.
						Date date = getSimpleDateFormat(format[i]).parse(time,getParsePosition());
						if(date != null)
						{
							ret = date.getTime();
							break;
						}
					}
				} //if(time!=null)
			} //try
			catch(Exception e)
			{
				e.printStackTrace();
			} //catch(Exception e)
			// sicherstellen, dass Zeit immer mit einer "0" endet
			ret = ret / 1000 * 1000;
		}
		// Still 0 when neither the default format nor any fallback pattern matched or time was
		// null.
		return ret;

	} //public static synchronized long getUTCCheck(String time,String defaultFormat)

	/**
	 * Rechnet den als Paramter gegebenen String in ein UTC-Datum um. <br>
	 * Muss zweimal mit verschiedenen Parametern probiert werden <br>
	 * Bsp.: long UTC = Toolbox.getUTC("01.02.2009","dd.MM.yyyy"); oder long UTC = Toolbox.getUTC(
	 * "01.02.2009 22:09:13", dayFormat.dayFullFormat);
	 * 
	 * @param time
	 *           Zeit als String in GMT
	 * @param format Datumsformat des als erster Parameter gegebenen Zeit-Strings
	 * 
	 * @return Liefert das Datum als UTC zurück
	 * 
	 */
	public static synchronized long getUTCGMT(String time,String format)
	{
		// Same contract as getUTC (0 on null or no match, milliseconds cut off), but the string is
		// read as GMT+01:00 time.
		long ret = 0;
		try
		{
			if(time != null)
			{
				Date date = getGMTSimpleDateFormat(format).parse(time,getParsePosition());
				if(date != null)
				{
					ret = date.getTime();
				} //if(date!=null)
			} //if(time!=null)
		} //try
		catch(Exception e)
		{
			e.printStackTrace();
		} //catch(Exception e)
		// sicherstellen, dass Zeit immer mit einer "0" endet
		ret = ret / 1000 * 1000;
		return ret;

	} //public static synchronized long getUTCGMT(String time,String format)

	/**
	 * Gibt den ersten Tag des als Parameter gegebenen Monats zurück
	 * 
	 * @param date Datum im UTC-Format
	 * @param count 
	 * 
	 * <br>
	 *           Wert, der zum Monat addiert oder subtrahiert wird
	 * 
	 * @return UTC
	 * 
	 */
	public static long getMonth(long date,int count)
	{
		// Works in the default time zone: the month is shifted by count first, then the day and
		// time fields are reset to the first day at 00:00:00.000.
		Date d = new Date(date);
		Calendar c = getCalendar();
		c.setTime(d);
		// Negative counts go back; e.g. a date on 31 Jan with count 1 becomes 28 or 29 Feb, and
		// the following set makes it 1 Feb 00:00.
		c.add(Calendar.MONTH,count);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		return c.getTime().getTime();
	} //public static long getMonth(long date,int count)
	
	/**
	 * Gibt den Beginn des als Parameter gegebenen Tages zurück
	 * 
	 * @param date Datum im UTC-Format
	 * @param count 
	 * 
	 * <br>
	 *           Wert, der zum Tag addiert oder subtrahiert wird
	 * 
	 * @return UTC
	 * 
	 */
	public static long getDay(long date,int count)
	{
		// Uses the default time zone; the result is midnight at the start of the shifted day.
		Date d = new Date(date);
		Calendar c = getCalendar();
		c.setTime(d);
		// add on DAY_OF_YEAR carries into the year, so 31 Dec plus 1 becomes 1 Jan of the next
		// year.
		c.add(Calendar.DAY_OF_YEAR,count);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		return c.getTime().getTime();
	} //public static long getDay(long date,int count)

	
	/**
	 * Liefert einen Kalendar
	 * @return Kalender
	 * 
	 */
	public static Calendar getCalendar() {
		// A new calendar each call, in the default time zone and locale, so callers may change it
		// freely.
		return Calendar.getInstance();
	}

	/**
	 * Liefert einen Kalendar für den GMT-Wert
	 * @return Kalender
	 * 
	 */
	public static Calendar getGMTCalendar() {
		// A fixed offset of one hour ahead of GMT with German locale, used by all the GMT
		// formatting and parsing helpers.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		return calendar;
	}
	
	
	/**
	 * Zero means not yet computed; a failed parse leaves it at 0, so the next call tries again.
	 */
	static double javaVersion = 0;
	/**
	 * Liefert die Java-Version
	 * 
	 * @return Version
	 * @see java.lang.System#getProperty(String)
	 */
	public static double getJavaVersion() {
		String t = null;
		if (javaVersion == 0)
		{
			try
			{
				// Keeps only the first dot and then takes three characters: "1.8.0_292" becomes
				// "1.80_292", then "1.8", giving 1.8; "17.0.2" becomes "17.02", then "17.", giving
				// 17.0.
				t = removeDoublePoint(System.getProperty("java.version"));
				t = t.substring(0, Math.min(3, t.length()));
				javaVersion = Double.valueOf(t).doubleValue();
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
				Debug.println(t);
			}
		}
		return javaVersion;
	}

	/**
	 * Entfernt alle Punkte aus einem String, belässt jedoch den ersten Punkt
	 * 
	 * @param s String, dessen Punkte entfernt werden
	 * @return String mit höchstens einem Punkt
	 * 
	 */
	public static String removeDoublePoint(String s) {
		// Works like removeDoubleSpace but for '.', except that every dot after the first is
		// dropped, not just repeats in a run: "1.8.0" becomes "1.80".
		String ret = "";
		char c = 0;
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c != '.') {
				ret += c;
			} // if (c!='.')
			else {
				if (count == 0) {
					ret += c;
				}
				count++;
			} // else if (c!='.')
		} // for(int i=0;i<s.length();i++)
		return ret;
	}

	/**
	 * Ermittelt das Root-Verzeichnis von TorroNex
	 * 
	 * @return Pfad des zurückgegebenen Ordners C:\CommTool -> liefert C:\ zurück
	 * 
	 */
	public static String getFilePath() {
		// readMainPath may open a directory dialog; null (Java below 1.5 or an exception) falls
		// back to the current directory.
		String p = readMainPath();
		if (p == null) {
			p = "." + System.getProperty("file.separator");
		}
		return p;
	}

	/**
	 * Null until the first getWorkPath call; after that the same path is always returned.
	 */
	static String workPath = null;

	public static String getWorkPath() {
		if (workPath == null) {
			// Starts from C:\ProgramData, or the user home when it does not exist, and adds the
			// ComServerData folder.
			workPath = "C:" + File.separator + "ProgramData";
			if (!new File(workPath).exists()){
				workPath = System.getProperty("user.home");
			}
			workPath +=File.separator+"ComServerData";
			
			File fTest = new File(File.separator + "web" + File.separator + "TorroNex");

			// The /web/TorroNex folder only replaces the work path when it exists and the absolute
			// current directory contains "web" after its first character.
			if (fTest.exists()) {
				if (new File(".").getAbsolutePath().indexOf("web") > 0) {
					workPath = fTest.getAbsolutePath();
				}
			}
			File f = new File(workPath);
			if(!(f.exists())){
				try{
					// mkdir creates only the last folder, so it fails when the parent is missing;
					// the check below then switches to the class location.
					f.mkdir();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(!(f.exists())){
				workPath = getCurrentPath();
			}else{
				// Marks the folder readable and writable through File; the return values are not
				// checked.
				f.setWritable(true);
				f.setReadable(true);
			}
		}
		return workPath;
	}

	/**
	 * Bsp.: /web/Kunde/
	 * @return Pfad der ersten Ebene
	 * 
	 */
	public static String getXXXPath()
	{
		String s = null;
		// Looks up a resource that ships with the program to find where the program was loaded
		// from.
		URL u = torronex.Tools.Toolbox.class.getClassLoader().getResource("img/comserver.jpg");
		if(u != null)
		{
			s = u.getFile();
		}

File file = null;
String ret = null;

// For a jar URL the path is cut just before "torronex.jar"; otherwise it climbs three parent
// folders from the resource file.
int i = s.indexOf("torronex.jar");
if(i>0) {
	ret = s.substring(6, i-1);
} //if(i>0)
else {
	file = new File(s);
	ret = file.getParentFile().getParentFile().getParentFile().getAbsolutePath();
} //else if(i>0)


int pos = ret.indexOf(File.separator+"file:");
if(ret!=null && pos>0) {
	ret = ret.substring(pos+6);
}

ret = new File("").getAbsolutePath();

// Decodes only the two escapes %20 (space) and %c3%b6 (ö); other URL escapes stay as they are.
if(ret!=null) {
	ret = ret.replaceAll("%20"," ");
	ret = ret.replaceAll("%c3%b6","ö");
}

return ret;
	} //public static String getXXXPath()
	
	/**
	 * Schreibt das aktuelle Root-Verzeichnis von TorroNex in die Benutzer-Preferences.<br>
	 * Java 1.4 ist notwendig
	 * 
	 * @param path
	 *           Pfad, der geschrieben werden soll
	 * 
	 */
	public static void writeMainPath(String path)
	{
		// Stores the path under the key comserverpath in the user preference root, and only when
		// the Java version is at least 1.4.
		if (getJavaVersion() >= 1.4) {
			try {
				Preferences p = Preferences.userRoot();
				p.put("comserverpath", path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	} //public static void writeMainPath(String path)

	/**
	 * Liest das aktuelle Stammverzeichnis von TorroNex aus den Benutzer-Preferences,
	 * fragt es ab, falls es noch nicht gesetzt ist
	 * 
	 * @return ROOT-Verzeichnis
	 * 
	 */
	private static String readMainPath()
	{
		String s = null;
		// Needs Java 1.5 or later, otherwise null is returned and getFilePath falls back to ".".
		if (getJavaVersion() >= 1.5) {
			try {
				Preferences p = Preferences.userRoot();
				s = p.get("comserverpath", "");
				// A missing or one-character value counts as unset: the user is asked with a
				// dialog and the answer is stored. If the dialog is cancelled, "" is stored and
				// returned, so the next call asks again.
				if (s == null || s.length() < 2) {
					s = selectDir(null, ".");
					writeMainPath(s);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Dialog um ein Verzeichnis auszuwählen
	 * 
	 * @param frame
	 *           Eltern-Fenster
	 * @param root
	 *           Start-Verzeichnis
	 * 
	 * @return Liefert das vom benutzer gewählte Verzeichnis als Pfad zurück
	 * 
	 */
	public static String selectDir(Frame frame,String root)
	{
		// Stays "" when the dialog is cancelled or closed, or when reading the chosen path throws.
		String ret = "";
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(root));
		chooser.setDialogTitle(res.getString("verzeichnis_auswaehlen"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// Blocks until the modal dialog is closed; frame may be null, which gives a dialog with no
		// owner.
		int returnVal = chooser.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				ret = chooser.getSelectedFile().getAbsolutePath();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} //if(returnVal == JFileChooser.APPROVE_OPTION)

		chooser.setVisible(false);
		chooser = null;
		return ret;
	} //public static String selectDir(Frame frame,String root)

	/**
	 * Dialog um eine beliebige Datei auszuwählen
	 * 
	 * @param frame
	 *           Eltern-Fenster
	 * @param root
	 *           Start-Verzeichnis
	 * 
	 * @return Liefert die vom benutzer gewählte Datei als Pfad zurück
	 * 
	 */
	public static String selectFile(Frame frame,String root)
	{
		// Returns "" when the dialog is not approved; the title comes from the datei_auswaehlen
		// entry of res.
		String ret = "";
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(root));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle(res.getString("datei_auswaehlen"));
		int returnVal = chooser.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			ret = chooser.getSelectedFile().getAbsolutePath();
		} //if(returnVal == JFileChooser.APPROVE_OPTION)
		chooser.setVisible(false);
		chooser = null;
		return ret;
	} //public static String selectFile(Frame frame,String root)

	/**
	 * Dialog um eine Excel-Datei auszuwählen
	 * 
	 * @param frame
	 *           Eltern-Fenster
	 * @param root
	 *           Start-Verzeichnis
	 * 
	 * @return Pfad der Excel-Datei
	 * 
	 */
	public static String selectExcelFile(Frame frame,String root)
	{
		String ret = "";
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(root));
		chooser.setDialogTitle(res.getString("datei_auswaehlen"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Adds the Excel filter as an extra choice in the filter list.
		chooser.addChoosableFileFilter(new ExcelFileFilter());
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		int returnVal = chooser.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			ret = chooser.getSelectedFile().getAbsolutePath();
		} //if(returnVal == JFileChooser.APPROVE_OPTION)
		chooser.setVisible(false);
		chooser = null;
		return ret;
	} //public static String selectExcelFile(Frame frame,String root)

	/**
	 * Eine Datei kopieren und die Quell-Datei anschließend löschen
	 * 
	 * @param fromFile
	 * @param toFile 
	 * 
	 */
	public static void moveFile(String fromFile,String toFile)
	{
		// Does nothing when the source is missing. An existing target is overwritten.
		File f1 = new File(fromFile);
		File f2 = new File(toFile);
		if(f1.exists())
		{
			try
			{
				FileInputStream inStream = new FileInputStream(f1);
				FileOutputStream outStream = new FileOutputStream(f2);
				// Reads at most 4000 bytes per call into a 4012-byte buffer, so the read always
				// fits.
				byte[] b = new byte[4012];
				int c = 0;
				while((c = inStream.read(b,0,4000)) >= 0)
				{
					outStream.write(b,0,c);
				}
				inStream.close();
				outStream.close();
				// The source is only deleted after the whole copy and both closes succeeded; an
				// exception before that prints the trace and keeps the source.
				f1.delete();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} //catch(Exception e)
		} //if(f1.exists())
	} //public static void moveFile(String fromFile,String toFile)

	/**
	 * Führt einen Befehl aus
	 * @param cmd
	 * @return Rückgabewert
	 * @throws IOException
	 * 
	 */
	public static String exec(String cmd) throws IOException {
		InputStream inputStream = null;
		InputStream errorStream = null;
		String lastOutput="";
        Runtime myRuntime = Runtime.getRuntime();
        // Starts the command and then collects whatever stdout and stderr have ready; it never
        // waits for the process to end and never reads its exit code.
        Process p = myRuntime.exec(cmd);
       
        errorStream = p.getErrorStream();
        inputStream = p.getInputStream();
        int BUFFER = 1028;

        int x = 0, y = 0;
        byte[] eData = new byte[BUFFER];
        byte[] tData = new byte[BUFFER];
        int count = 0;
        try {
            // Gives the process 200 ms to produce output; if neither stream has bytes after that,
            // "" is returned at once.
            Thread.currentThread().sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (errorStream.available() > 0 || inputStream.available() > 0) {
        
            // The || short-circuits, so stderr is read first while it has data and stdout only
            // when stderr is empty. x and y are reset after each pass so a chunk is not appended
            // twice. Bytes are turned into text with the platform default charset.
            while ((errorStream.available() > 0 && (x = errorStream.read(eData, 0, BUFFER)) > -1)
                    || (inputStream.available() > 0 && (y = inputStream.read(tData, 0, BUFFER)) > -1)) {
                if (x > 0)
                	lastOutput+=new String(eData, 0, x);
                if (y > 0)
                	lastOutput+=new String(tData, 0, y);
                x = 0;
                y = 0;
            } // while((errorStream.available()>0 && (x=errorStream.read(eData,0,BUFFER))>-1) || (inputStream.available()>0 &&
              // (y=inputStream.read(tData,0,BUFFER))>-1))

            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count = 0;
            // höchstens 10 weitere Leserunden
            while ((errorStream.available() > 0 || inputStream.available() > 0) && count++ < 10) {
                while ((errorStream.available() > 0 && (x = errorStream.read(eData, 0, BUFFER)) > -1)
                        || (inputStream.available() > 0 && (y = inputStream.read(tData, 0, BUFFER)) > -1)) {
                    if (x > 0)
                    	lastOutput+=new String(eData, 0, x);
                    if (y > 0)
                    	lastOutput+=new String(tData, 0, y);
                    x = 0;
                    y = 0;
                } // while((errorStream.available()>0 && (x=errorStream.read(eData,0,BUFFER))>-1) ||
                  // (inputStream.available()>0 && (y=inputStream.read(tData,0,BUFFER))>-1))
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } //while (errorStream.available() > 0 || inputStream.available() > 0)
        } //if (errorStream.available() > 0 || inputStream.available() > 0)
        return lastOutput;
    } // exec(String cmd)

	

	/**
	 * Datei für Lizenz-Freischaltung
	 * @return String
	 * 
	 */
	public static String getLicenceFile()
	{
		String ret = null;
		File f = null;
		String t = System.getProperty("file.separator");
		// Candidates in priority order: the working directory, the user home, the user's Desktop,
		// then the roots of C: and D:.
		String[] s =
		{
			"licence.dat",
			System.getProperty("user.home") + t + "licence.dat",
			System.getProperty("user.home") + t + "Desktop" + t + "licence.dat",
			"c:" + t + "licence.dat",
			"d:" + t + "licence.dat",
		};
		// The first existing candidate wins; null when none exists.
		for(String name:s)
		{
			f = new File(name);
			if(f.exists())
			{
				ret = f.getAbsolutePath();
				break;
			} //if(f.exists())
		}
		return ret;
	} //public static String getLicenceFile()

	/**
	 * Konsolenausgabe der Properties
	 * 
	 * 
	 */
	public static void property()
	{
		// Writes every system property as "key = value" through Debug.
		Properties props = System.getProperties();
		Enumeration keys = props.propertyNames();
		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			String value = props.getProperty(key);
			Debug.println(key+" = "+value);
		} // while(keys.hasMoreElements())
	} //public static void property()

	/**
	 * Perl like Befehl zum Umbenennen einer Datein (mv)
	 * @param oldFile
	 * @param name 
	 * 
	 * @return zurückgegebene Datei
	 * 
	 */
	public static synchronized File rename(File oldFile,String name)
	{
		// The returned File is for the new name even if renameTo failed, because its boolean
		// result is ignored. A relative name resolves against the working directory, not against
		// oldFile's folder.
		File ret = new File(name);
		oldFile.renameTo(ret);
		return ret;
	} //public static synchronized File rename(File oldFile,String name)

	/**
	 * Minimale Verschlüsselung für Passwörter
	 * @param text
	 * @return String
	 * 
	 */
	public static synchronized String crypt(String text)
	{
		// Output layout: "PWD_", three digits for the length XOR 0xca, then six digits per
		// character (c XOR 0x85, then c XOR (111+i)), then one random three-digit group per
		// position up to 20. Example for "A" (65): length 1 XOR 202 = 203, 65 XOR 133 = 196, 65
		// XOR 111 = 46, so it starts "PWD_203196046" and 19 random groups follow.
		char c = 0;
		String s = "";
		String d = "";
		String ret = "";
		for(int i = 0; i < text.length(); i++)
		{
			c = text.charAt(i);
			d = addN("" + (c ^ (111+i)));
			s = addN("" + (c ^ 0x85));
			ret += s + d;
		} // for(int i=0;i<text.length();i++)
		for(int i = text.length(); i < 20; i++)
		{
			// Padding groups are i XOR a random value from 0 to 99, at most 127, so they always
			// fit in three digits; each call gives different padding for the same text.
			s = addN("" + (i ^ (int) (Math.random() * 100)));
			ret += s;
		} // for(int i=text.length();i<20;i++)
		ret = "PWD_" + addN("" + (text.length() ^ 0xca)) + ret;
		return ret;
	} //public static synchronized String crypt(String text)

	/**
	 * Entschlüsselung eines mit crypt verschlüsselten Passworts
	 * @param text
	 * @return String
	 * 
	 */
	public static synchronized String decrypt(String text)
	{
		String ret = "";
		// Reads the length from characters 4 to 6, right after "PWD_"; for "PWD_203..." this is
		// 203 XOR 202 = 1.
		String l = text.substring(4, 7);
		int length = Integer.parseInt(l) ^ 0xca;
		String s = null;
		char c = 0;
		for(int i = 0; i < length; i++)
		{
			// Only the first three digits of each six-digit group are used (c XOR 0x85); the
			// second triple and the padding are skipped. This relies on every group being exactly
			// three digits wide, which addN only gives for values up to 999.
			s = text.substring(7 + i * 6, 10 + i * 6);
			c = (char)(Integer.parseInt(s) ^ 0x85);
			ret = ret + c;
		} //for(int i = 0; i < length; i++)
		return ret;
	} //public static synchronized String decrypt(String text)

	/**
	 * Füllt einen ein- oder zweistelligen String mit führenden Nullen auf drei Stellen auf
	 * @param t
	 * @return String
	 * 
	 */
	private static String addN(String t)
	{
		// "5" becomes "005" and "46" becomes "046"; strings with three or more characters come
		// back unchanged.
		String ret = t;
		if(t.length() == 1)
			ret = "00" + t;
		else if(t.length() == 2)
			ret = "0" + t;
		return ret;
	} //private static String addN(String t)

	/**
	 * Fehlersuche etc.
	 * @param value
	 * @return String
	 * 
	 */
	public static String bits(int value)
	{
		String s = "";
		int x = 0;
		for(int i = 0; i < 32; i++)
		{
			// Shifting left by i brings bit 31-i to the top; the mask keeps only the sign bit, so
			// x is negative exactly when that bit is set.
			x = (value << i) & 0x80000000;
			if(x < 0)
				s += "1";
			else
				s += "0";
		} //for (int i=0;i<32;i++)
		// Only the low 16 bits are returned, e.g. bits(5) gives "0000000000000101".
		return s.substring(16);
	} //public static String bits(int value)

	/**
	 * Eine Datei kopieren
	 * @param fs Quelle
	 * @param ft Ziel
	 * 	
	 * 
	 */
	public static synchronized void copy(File fs,File ft)
	{
		FileOutputStream out = null;
		try
		{
			FileInputStream in = new FileInputStream(fs);
			// An existing target is deleted and recreated before writing; the new FileOutputStream
			// would truncate it anyway.
			if(ft.exists()) 
			{
				ft.delete();
				ft.createNewFile();
			}
			out = new FileOutputStream(ft);
			byte[] b = new byte[4096];
			int read = 0;
			while((read = in.read(b)) != -1)
			{
				out.write(b,0,read);
			} //while((read=in.read(b))!=-1)
			// The input stream is closed only on the success path; the finally block only handles
			// out, which was already closed here, so it is closed twice on success.
			in.close();
			out.close();

			// Synchronisieren ein- und ausgehender Datei
			ft.setLastModified(fs.lastModified());
		} //try
		catch(Exception ex)
		{
			// On a read or write error the target may be left partially written, and the error is
			// only printed.
			ex.printStackTrace();
		} 
		finally {
			try
			{
				if(out != null)
					out.close();
			} //try
			catch(IOException ex)
			{
				ex.printStackTrace();
			} //catch(IOException ex)
			
		}
	} //public static synchronized void copy(File fs,File ft)

	
	/**
	 * Liefert einen Kalender, gesetzt auf den Beginn des Tages des als Parameter gegebenen Zeitpunkts
	 * 
	 * @param time Datum
	 * @return Kalender
	 * 
	 */
	public static Calendar getDayCalendar(long time)
	{
		// New calendar in the default time zone, moved to 00:00:00.000 of the day that contains
		// time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	} //public static Calendar getDayCalendar(long time)
	

	
	/**
	 * Liefert einen Kalender, gesetzt auf den Beginn des Monats des als Parameter gegebenen Zeitpunkts
	 * 
	 * @param time Datum
	 * @return Kalender
	 * 
	 */
	public static Calendar getMonthCalendar(long time)
	{
		// Same as getDayCalendar but also sets the day to 1, giving the start of the month in the
		// default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	} //public static Calendar getMonthCalendar(long time)
	
	
	/**
	 * Gibt den Pfad zur Klasse Toolbox zurück
	 * 
	 * Bsp: D:\CommTool bzw D:\web\CommTool
	 * 
	 * @return String Pfad
	 * 
	 */
	public static String getCurrentPath()
	{
		String s = null;
		String currentPath = null;
		// Resource name of this class file, e.g. "torronex/Tools/Toolbox.class", used to find the
		// jar or classes folder it came from.
		String myClass = torronex.Tools.Toolbox.class.getName().replace('.','/') + ".class";

		URL u = torronex.Tools.Toolbox.class.getClassLoader().getResource(myClass);

		if(u != null)
		{
			s = u.getFile();
			// Everything before the class name is the location prefix. Jar example on Windows:
			// "file:/D:/CommTool/torronex.jar!/torronex/..." becomes
			// "file:\D:\CommTool\torronex.jar!\", then "D:\CommTool\torronex.jar!", then
			// "D:\CommTool".
			int i = s.indexOf(myClass);
			currentPath = s.replace('/',File.separatorChar);
			if(i>0) {
				currentPath = currentPath.substring(0,i);
			} //if(i>0)
			int index = currentPath.lastIndexOf(File.separatorChar);
			// The "file:" branch covers jar URLs; substring(6) drops "file:" and the following
			// separator, and the end stops before the last separator.
			if(currentPath.toLowerCase().startsWith("file:"))
			{
				currentPath = currentPath.substring(6,index);
				if(currentPath.endsWith(".jar!"))
				{
					index = currentPath.lastIndexOf(File.separatorChar);
					currentPath = currentPath.substring(0,index);
				} //if(currentPath.endsWith(".jar!"))
			} //if(currentPath.toLowerCase().startsWith("file:"))
			else
			{
				// Folder case, e.g. "/D:/CommTool/classes/" becomes "D:\CommTool\classes\" and
				// then "D:\CommTool\" after the 9-character "classes\" suffix is cut; on Linux the
				// leading slash removed here is put back below.
				currentPath = currentPath.substring(1);
				if(currentPath.endsWith(File.separator+"classes"+File.separator))
				{
					currentPath = currentPath.substring(0,currentPath.length()-9);
				} //if(currentPath.endsWith(File.separator+"classes"+File.separator))
			} //else if(currentPath.toLowerCase().startsWith("file:"))

		} // if(u!=null)
		if(currentPath != null)
		{
			// Only %20 and the lower-case %c3%b6 are decoded.
			currentPath = currentPath.replaceAll("%20"," ");
			currentPath = currentPath.replaceAll("%c3%b6","ö");
			if(isLinux())
			{
				currentPath = File.separator + currentPath;
			} // if(isLinux())
		} // if(currentPath!=null)

		return currentPath;
	} //public static String getCurrentPath()

	/**
	 * Liefert das aktuelle Laufwerk zurück
	 * 
	 * Bsp: D:
	 * 
	 * @return Pfad des Laufwerks
	 * 
	 */
	public static String getCurrentDrive()
	{
		// The first two characters of the class location, e.g. "D:" for "D:\CommTool"; this is a
		// drive letter only for Windows-style paths.
		return getCurrentPath().substring(0, 2);
	} //public static String getCurrentDrive()

	
	/**
	 * Prüft, ob das aktuelle Betriebssystem Linux ist
	 * 
	 * @return boolean (true falls Linux)
	 * 
	 */
	public static boolean isLinux()
	{
		boolean ret = false;
		String s = System.getProperty("os.name");
		// True when os.name contains "linux" in any case; reads the property on every call.
		if(s.toLowerCase().indexOf("linux") >= 0)
			ret = true;
		return ret;
	} // public static boolean isLinux()

	static Boolean isWindowsXP = false;
	
	/**
	 * Prüft, ob das aktuelle Betriebssystem Windows XP ist
	 * 
	 * @return boolean (true falls Win XP)
	 * 
	 */
	public static boolean isWindowsXP() {
		if (isWindowsXP == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			if (osName != null && osName.indexOf("xp") >= 0) {
				isWindowsXP = true;
			} else {
				isWindowsXP = (new File("winxp.txt")).exists();
			}
		}
		return isWindowsXP.booleanValue();
	}

	
	/**
	 * Filtert einen String auf Null, <br>
	 * liefert bei null einen leeren String
	 * 
	 * @param s
	 * @return String
	 * 
	 */
	public static synchronized String nvl(String s)
	{
		// Returns s itself when it is not null, otherwise the empty string.
		if(s!=null) {
			return s;
		} //if(s!=null)
		return "";
	} //public static synchronized String nvl(String s)

	/**
	 * Stack als String
	 * @return String
	 * 
	 */
	public static String getStack() {
		String ret="";
		try {
			int i = 0;
			// Divides by zero on purpose; the ArithmeticException carries the current call stack,
			// starting with getStack itself.
			i = 1/i;
		}catch(Exception e) {
			for(StackTraceElement el:e.getStackTrace()) {
				// Each frame ends with CRLF, including the last one.
				ret+=el+"\r\n";
			}
		}
		return ret;
	}
	
	/**
	 * Gibt den Stack einer Exceptionals String zurück
	 * @param e
	 * @return String
	 * 
	 */
	public static String getStackText(Exception e) {
		// The message comes first, "null" when the exception has none, then one frame per line;
		// trim removes the trailing CRLF.
		String ret = e.getMessage()+"\r\n";
		for(StackTraceElement t:e.getStackTrace()) {
			ret+=t+"\r\n";
		}
		return ret.trim();
	} //public static String getStackText(Exception e)
	
	/**
	 * Rundet einen Decimal-Wert <br>
	 * auf 5 Nachkommastellen (kaufmännisch)
	 * 
	 * @param x
	 * @return double
	 * 
	 */
	public static double round(double x) {
		// Going through Double.toString makes the rounding work on the decimal digits Java prints,
		// so 0.123455 becomes 0.12346 with HALF_UP at 5 places.
		BigDecimal bd = new BigDecimal(Double.toString(x));
		bd = bd.setScale(5, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	} //public static double round(double x)
	
	
	/**
	 * Startet einen Thread
	 * @param thread
	 * 
	 */
	public static void startThread(Runnable thread) {
		// The executor is created on the first call and then reused for every later Runnable.
		if(executor == null)
			executor = new MyThreadPoolExecutor();
		thread.toString().indexOf("Thread-");
		executor.execute(thread);

	} //public static void startThread(Runnable thread)

	/**
	 * Only stores and returns a value; nothing in this class reads it.
	 */
	public static int getQueueSize() {
		return queueSize;
	}

	public static void setQueueSize(int queueSize) {
		Toolbox.queueSize = queueSize;
	}

	/**
	 * Cache for getHost; once set, every later call returns it without checking the network again.
	 */
	static InetAddress localInetAddress = null;
	public static InetAddress getHost() throws UnknownHostException {
		if (localInetAddress == null) {
			InetAddress inetAddress = null;
			try {
				// The first choice is the address string from MyIP, resolved by
				// InetAddress.getByName; an exception leaves inetAddress null so the interface
				// scan runs.
				MyIP m = new MyIP();
				if (m.getIP() != null) {
					inetAddress = InetAddress.getByName(m.getIP());
				}
				localInetAddress = inetAddress;
			} catch (Exception e) {
				inetAddress = null;
				e.printStackTrace();
			}
			if (inetAddress == null) {
				try {

					Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
					NetworkInterface networkInterface = null;
					Enumeration ad = null;

					// Scans the interfaces in order until one has a link-local address without
					// ':', i.e. an IPv4 169.254.x.x address; the break ends the inner loop and the
					// null check ends the outer one.
					while (localInetAddress == null && networkInterfaces.hasMoreElements()) {
						networkInterface = (NetworkInterface) networkInterfaces.nextElement();
						ad = networkInterface.getInetAddresses();
						while (ad.hasMoreElements()) {
							inetAddress = (InetAddress) ad.nextElement();
							// Nur IPV4
							if (inetAddress.isLinkLocalAddress() && inetAddress.getHostAddress().indexOf(":") < 0) {

								localInetAddress = inetAddress;
								break;
							}
						}
					}

				} catch (Exception e) {
					// Any error while listing interfaces becomes an UnknownHostException with no
					// message.
					throw (new UnknownHostException());
				}
			}
		}
		if (localInetAddress == null) {
			// Last resort when neither MyIP nor the interface scan found an address.
			localInetAddress = InetAddress.getLocalHost();
		}

		return localInetAddress;
	}

	public static Charset getDefaultCharset() {
		// The same ISO-8859-15 charset used by getFileWriter, so readers can decode what those
		// writers wrote.
		return charSet;
	}
	
	
	/**
	 * Prüft, ob das aktuelle Betriebssystem Windows 8 oder neuer ist
	 * 
	 * @return boolean (true falls Win 8)
	 * 
	 */
	public static boolean isWin8() {
		// Counts as Windows 8 or newer when os.name contains "windows 8", "windows8", "2012",
		// "2016" or "windows 10"; otherwise a win8.txt file in the working directory forces true.
		// The result is cached.
		if (isWindows8 == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			if (osName != null && ((osName.indexOf("windows 8") >= 0 || osName.indexOf("windows8") >= 0))
					|| osName.indexOf("2012") >= 0 || osName.indexOf("2016") >= 0 || osName.indexOf("windows 10") >= 0) {
				isWindows8 = true;
			} else {
				isWindows8 = (new File("win8.txt")).exists();
			}
		}
		return isWindows8.booleanValue();
	}
	
	/**
	 * Prüft, ob das aktuelle Betriebssystem Windows 7 ist
	 * 
	 * @return boolean (true falls Win 7)
	 * 
	 */
	public static boolean isWin7() {
		// True for "windows 7" or "windows7" in os.name, or when win7.txt exists in the working
		// directory; computed once and cached.
		if (isWindows7 == null) {
			String osName = System.getProperty("os.name").toLowerCase();
			if (osName != null && ((osName.indexOf("windows 7") >= 0 || osName.indexOf("windows7") >= 0))) {
				isWindows7 = true;
			} else {
				isWindows7 = (new File("win7.txt")).exists();
			}
		}
		return isWindows7.booleanValue();
	}

	/**
	 * On Windows, checks the process groups for the built-in Administrators SID S-1-5-32-544 and
	 * then confirms with a real write. On Linux, tries to write to the system preference root.
	 */
	public static boolean isAdmin() {
		boolean ret = false;
		if (!isLinux()) {
	        String[] groups = (new NTSystem()).getGroupIDs();
	        for(String group : groups) {
	            if (group.equals("S-1-5-32-544")){
	            	File file = new File("c:\\Program Files");
	            	if(file.exists()) {
		            	try {
		            		// The test file is marked for deletion when the JVM exits; ret only
		            		// becomes true when creating, writing and closing it all succeeded.
		            		File filetest = new File("c:\\Program Files\\test4564.txt");
		            		filetest.deleteOnExit();
		            		FileWriter w = new FileWriter(filetest);
		            		w.write(System.currentTimeMillis()+"");
		            		w.close();
		            		ret = true;		
		            	}catch(Exception e) {
		            		Debug.printerr("Not admin");
		            	}
	            	}else {
	            		// Without C:\Program Files, a TorroNex.jar in the class location that is
	            		// writable or missing counts as admin.
	            		file = new File(Toolbox.getCurrentPath()+File.separator+"TorroNex.jar");
	            		if(file.exists() && file.canWrite()) {
	            			ret = true;
	            		}else if(!file.exists()) {
	            			ret = true;
	            		}
	            	}
	            }
	        }
		} else {
			final Preferences prefs = Preferences.systemRoot();
			PrintStream systemErr = System.err;
			// stderr is set to null while the preference write runs and restored in finally, so
			// output the preferences code sends to stderr does not reach the console.
			synchronized (systemErr) {
				System.setErr(null);
				try {
					prefs.put("foo", "bar"); // SecurityException on Windows
					prefs.remove("foo");
					prefs.flush(); // BackingStoreException on Linux
					ret = true;
				} // try
				catch (Exception e) {
				} // catch (Exception e)
				finally {
					System.setErr(systemErr);
				}
			}
		}
		return ret;
	}

	/**
	 * Windows 8 or newer only: adds an ALLOW entry with broad read, write, delete and ACL rights
	 * for a local group to the file's ACL. When an entry for that principal's name already exists,
	 * the method returns without changes; errors are printed.
	 */
	public static void grantRights(File file) {
		if(isWin8()) {
			if(file != null) {
				try {
					Path path = Paths.get(file.getAbsolutePath());
					UserPrincipal jeder = FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName("NT-AUTORITÄT\\Authentifizierte Benutzer");
					// Deutsche Gruppe ist NT-AUTORITÄT
					jeder = null;
					if(jeder == null) {
						// The principal is looked up by its localized group name; when the name
						// does not resolve, the lookup throws and the catch below only prints the
						// trace.
						jeder = FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName("NT-AUTORITÄT\\Benutzer");
					}
					Debug.p("path: "+path);
					Debug.p("Jeder: "+jeder);
					
					if(jeder!=null) {
						AclFileAttributeView view = Files.getFileAttributeView(path, AclFileAttributeView.class);
						AclEntry entry = AclEntry.newBuilder().setType(AclEntryType.ALLOW).setPrincipal(jeder)
							.setPermissions(AclEntryPermission.WRITE_DATA,
											AclEntryPermission.READ_DATA,
											AclEntryPermission.DELETE,
											AclEntryPermission.READ_NAMED_ATTRS,
											AclEntryPermission.WRITE_NAMED_ATTRS,
											AclEntryPermission.APPEND_DATA,
											AclEntryPermission.EXECUTE,
											AclEntryPermission.SYNCHRONIZE,
											AclEntryPermission.WRITE_ACL,
											AclEntryPermission.WRITE_ATTRIBUTES,
											AclEntryPermission.WRITE_OWNER,
											AclEntryPermission.READ_ATTRIBUTES,
											AclEntryPermission.READ_ACL,
											AclEntryPermission.DELETE_CHILD
											).build();
		
						List<AclEntry> acl = view.getAcl();
						for(AclEntry aclEntry : acl) {
							if(aclEntry.principal().getName().equals(jeder.getName())){
								return;
							}
						}
						// The new entry is inserted at the front of the list and the whole list is
						// written back with setAcl.
						acl.add(0, entry);
						view.setAcl(acl);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Windows 8 or newer and directories only: runs icacls to give SID S-1-5-32-545 full access
	 * (F), inherited by subfolders (CI) and files (OI); errors are printed.
	 */
	public static void grantDirRightsx(File file) {
		if(isWin8()) {
			if(file != null) {
				try {
					if(file.isDirectory()) {
						MyProcess p = new MyProcess("icacls", file.getAbsolutePath(), "/grant", "*S-1-5-32-545:(CI)(OI)(F)");
						p.runOnce();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
