/*
 * Represents one point of a temperature program: a time and a temperature. The integer form of the
 * temperature is in hundredths of a degree. Rows parsed from text have the form "date,temperature"
 * or "date;temperature". The date pattern is detected from the text and kept in a static field
 * shared by all rows, and detection runs again when the kept pattern gives a time below 30000.
 */
package torronex.Device.MSL3;

import torronex.Debug;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

public class ProgramRow {
	long time=0;
	double temperature=0;
	boolean isValid=false;
	/**
	 * Static, so once set it is shared by all later rows in the JVM; it is detected again when a
	 * row does not parse with it.
	 */
	static String dateFormat=null;
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public double getTemperature() {
		return temperature;
	}
	
	/**
	 * Truncates toward zero and follows double rounding. For example, 21.257 gives 2125, and 0.57
	 * gives 56 because 0.57*100 is slightly below 57.
	 */
	public int getTemperatureInt() {
		return (int) ((temperature*100));
	}
	
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	
	public ProgramRow(long time,double temperature) {
		this.time=time;
		this.temperature=temperature;
	}
	
	/**
	 * The inverse of getTemperatureInt: 2250 becomes 22.5.
	 */
	public ProgramRow(long time,int temperatureInt) {
		this.time=time;
		this.temperature=temperatureInt/100.0;
	}

	public ProgramRow(String row) {
		if(row!=null) {
			// A separator at position 0 is ignored. If a row holds both ',' and ';', both blocks
			// run and the ';' block's result overwrites the first.
			if(row.indexOf(",")>0) {
				MyTokenizer t=new MyTokenizer(row,",");
				String ts=t.get(0);
				// A result below 30000 from the kept pattern is taken as no match, which makes
				// initDateFormat pick a pattern from this row.
				if(dateFormat==null || Toolbox.getUTC(ts.replace('T', ' '),dateFormat)<30000)
					initDateFormat(ts);
				if(dateFormat!=null) {
					ts=ts.replace('T', ' ');
					time=Toolbox.getUTC(ts,dateFormat);
					temperature=t.getDouble(1);
					if(time>0)
						isValid=true;
				}
				else
					Debug.println("Invalid date:"+ts);
			}
			if(row.indexOf(";")>0) {
				MyTokenizer t=new MyTokenizer(row,";");
				String ts=t.get(0);
				if(dateFormat==null || Toolbox.getUTC(ts.replace('T', ' '),dateFormat)<30000)
					initDateFormat(ts);
				if(dateFormat!=null) {
					ts=ts.replace('T', ' ');
					time=Toolbox.getUTC(ts,dateFormat);
					temperature=t.getDouble(1);
					if(time>0)
						isValid=true;
				}
				else
					Debug.println("Invalid date:"+ts);
			}
		}
	}
	
	/**
	 * Chooses a pattern family by the first marker found, checked in this order: 'T' (ISO with
	 * offset), '.' (day first), '-' (year first), otherwise digits only. Within a family, patterns
	 * are tried in order until getUTC gives at least 30000. For example, "31.05.2019 08:00"
	 * matches the first dotted pattern. When no pattern fits, dateFormat keeps its previous value.
	 */
	public void initDateFormat(String dateText) {
		
		String d=dateText.trim();
		String f=null;
		if(d.indexOf("T")>0) {
			//2020-04-26T13:22:30+01:00;5.77
			d=d.replace('T', ' ');
			f="yyyy-MM-dd HH:mm:ssX";
			time=Toolbox.getUTC(d,f);
		}
		else if(d.indexOf(".")>0) {
			//31.05.19 08:00,22.5
			f="dd.MM.yyyy HH:mm";
			time=Toolbox.getUTC(d,f);
			if(time<30000) {
				f="dd.MM.yyyy HH:mm:ss";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="dd.MM.yy HH:mm";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="dd.MM.yy HH:mm:ss";
				time=Toolbox.getUTC(d,f);
			}

		}
		else if(d.indexOf("-")>0) {
			f="yyyy-MM-dd HH:mm";
			time=Toolbox.getUTC(d,f);
			if(time<30000) {
				f="yyyy-MM-dd HH:mm:ss";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="yy-MM-dd HH:mm";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="yy-MM-dd HH:mm:ss";
				time=Toolbox.getUTC(d,f);
			}
		}
		else  {
			//yyMMddHH
			f="yyyyMMddHH";
			time=Toolbox.getUTC(d,f);
			if(time<30000) {
				f="yyMMddHH";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="yyyyMMddHHmm";
				time=Toolbox.getUTC(d,f);
			}
			if(time<30000) {
				f="yyMMddHHmm";
				time=Toolbox.getUTC(d,f);
			}
		}
		// Only a result strictly above 30000 stores the pattern, so a time of exactly 30000 is
		// neither retried nor kept.
		if(time>30000)
			dateFormat=f;
		
	}
	public boolean isValid() {
		return isValid;
	}
	
	@Override
	public String toString() {
		// Writes the time as yyMMddHH, so minutes and seconds are dropped. Parsing the result
		// again takes the digits-only branch.
		return Toolbox.getTimeString("yyMMddHH",time)+","+temperature;
	}
}
