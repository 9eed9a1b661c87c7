/*
 * Reads a semicolon-separated timer program file into TimerData objects. readFile trims each line
 * and skips lines that have no ';' after the first character, as well as header lines containing
 * "monat" or "wochentag". Every other line goes to getTimerData, which takes 11 fields by position
 * through MyTokenizer. The get* helpers map German or English words for year, month, day, weekday
 * and on/off to numbers, and return -1 when parsing fails. A record is built only when the program
 * number, year and month are non-negative.
 */
package torronex.Device.EABox;

import torronex.Debug;
import torronex.Tools.MyTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class ProgramFileReader {
	
	public static ArrayList<TimerData> readFile(File file) {
		ArrayList<TimerData> list = new ArrayList<TimerData>();
		try {
			String line = null;
			TimerData data = null;
			BufferedReader f = new BufferedReader(new FileReader(file));
			while((line = f.readLine()) != null) {
				line = line.trim();
				// indexOf > 0 also skips lines that begin with ';'.
				if(line.indexOf(";") > 0 && line.toLowerCase().indexOf("monat") < 0 && line.toLowerCase().indexOf("wochentag") < 0) {
					data = getTimerData(line);
					if(data != null) {
						list.add(data);
					}
				}
			}
			f.close();
		}
		catch(Exception e) {
			// An exception ends reading, and the entries gathered so far are still returned.
			e.printStackTrace();
		}
		return list;
	}
	
	public static TimerData getTimerData(String line) {
       TimerData ret = null;
	   int programNr = 0, 
  	       channel = 0, 
	       year = 0, 
	       month = 0, 
	       monthDay = 0, 
	       weekday = 0,
           startHour = 0,
	       startMin = 0,
		   endHour = 0,
		   endMin = 0,
		   onOff = 0;
       try {
    	   MyTokenizer m = new MyTokenizer(line,";");
    	   programNr = m.getInt(0);
    	   channel   = m.getInt(1);
    	   year      = getYear(m.get(2));
    	   month     = getMonth(m.get(3));
    	   monthDay  = getMonthDay(m.get(4));
    	   weekday   = getWeekDay(m.get(5));
    	   startHour = m.getInt(6);
    	   startMin  = m.getInt(7);
    	   endHour   = m.getInt(8);
    	   endMin    = m.getInt(9);
    	   onOff     = getOnOff(m.get(10));
    	   // monthDay, weekday and onOff are not checked here, so a -1 from their helpers is
    	   // stored as is.
    	   if(programNr >= 0 && year >= 0 && month >= 0) {
    		   ret = new TimerData();
    		   ret.setProgramNr(programNr);
    		   ret.setChannel(channel);
    		   ret.setYear(year);
    		   ret.setMonth(month);
    		   ret.setMonthDay(monthDay);
    		   ret.setWeekday(weekday);
    		   ret.setStartHour(startHour);
    		   ret.setStartMin(startMin);
    		   ret.setEndHour(endHour);
    		   ret.setEndMin(endMin);
    		   ret.setOnOff(onOff);
    	   }
       }
       catch(Exception e) {
    	   e.printStackTrace();
       }
	   return ret;
	}
	
	
	
	public static int getYear(String text) {
		int ret = -1;
		try {
			text = text.toLowerCase().trim();
			// Text starting with "j" maps to 255; anything else is parsed as an integer, so "7"
			// gives 7, and unparsable text gives -1.
			if(text.startsWith("j")) {
				ret = 255;
			}
			else {
				ret = Integer.parseInt(text);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static int getMonth(String text) {
		int ret = -1;
		try {
			text = text.toLowerCase().trim();
			// Matching is by prefix after lowercasing: "Mär" gives 3 and "12" gives 12, but
			// "march" matches no prefix, fails parseInt and gives -1.
			if(text.startsWith("je")) {
				ret = 255;
			}
			else if(text.startsWith("ja")) {
				ret = 1;
			}
			else if(text.startsWith("f")) {
				ret = 2;	
			}
			else if(text.startsWith("mae") || text.startsWith("mä")) {
				ret = 3;	
			}
			else if(text.startsWith("ap")) {
				ret = 4;	
			}
			else if(text.startsWith("mai")) {
				ret = 5;	
			}
			else if(text.startsWith("jun")) {
				ret = 6;	
			}
			else if(text.startsWith("jul")) {
				ret = 7;	
			}
			else if(text.startsWith("au")) {
				ret = 8;	
			}
			else if(text.startsWith("se")) {
				ret = 9;	
			}
			else if(text.startsWith("ok")) {
				ret = 10;	
			}
			else if(text.startsWith("no")) {
				ret = 11;	
			}
			else if(text.startsWith("de")) {
				ret = 12;	
			}
			else {
				ret = Integer.parseInt(text);
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
			// Logs the text that could not be parsed, next to the stack trace.
			Debug.pe("text:"+text);
		}
		return ret;
		
	}
	
	public static int getMonthDay(String text) {
		int ret = -1;
		try {
			text = text.toLowerCase().trim();
			if(text.startsWith("j")) {
				ret = 255;
			}
			else {
				// The text is cut at the first comma, so "5,12" gives 5; a leading comma is not
				// cut, and parsing then fails with -1.
				int p = text.indexOf(",");
				if(p > 0) {
					text = text.substring(0, p);
				}
				ret = Integer.parseInt(text);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static int getWeekDay(String text) {
		int ret = -1;
		try {
			text = text.toLowerCase().trim();
			if(text.startsWith("j")) {
				ret = 255;
			}
			else if(text.startsWith("mo")) {
				ret = 2;
			}
			else if(text.startsWith("di")) {
				ret = 3;
			}
			else if(text.startsWith("mi")) {
				ret = 4;
			}
			else if(text.startsWith("do")) {
				ret = 5;
			}
			else if(text.startsWith("fr")) {
				ret = 6;
			}
			else if(text.startsWith("sa")) {
				ret = 0;
			}
			else if(text.startsWith("so")) {
				ret = 1;
			}
			else {
				ret = Integer.parseInt(text);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public static int getOnOff(String text) {
		int ret = -1;
		try {
			text = text.toLowerCase().trim();
			// Any other text, including "off", "aus" or an empty field, gives 0; -1 is returned
			// only if text is null.
			if(text.startsWith("on") || text.startsWith("an")) {
				ret = 1;
			}
			else {
				ret = 0;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public static void main(String[] args) {
		File file = null;
		Debug.init();
		try {
			// Reads a fixed path and prints each record's eleven fields on one line.
			file = new File("c:\\temp\\xxx.csv");
			ArrayList<TimerData> list = ProgramFileReader.readFile(file);
			TimerData d = null;
			for(torronex.Device.EABox.TimerData each : list) {
				d = each;
				Debug.p(d.getProgramNr() + " " + d.getChannel() + " " + d.getYear() + " "+ d.getMonth() + " "+ d.getMonthDay() + " "+ d.getWeekday() + " "+d.getStartHour() + " "+d.getStartMin() + " " +d.getEndHour() + " "+d.getEndMin() + " "+d.getOnOff());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
	
	
	

}
