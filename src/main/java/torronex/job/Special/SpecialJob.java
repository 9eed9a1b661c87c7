/*
 * Wraps one ISpecialJob with its schedule and works out when it is next due. A scheduler polls
 * toStart and then calls execute. execute runs the wrapped job and moves nextStart to the next
 * regular slot, or to a retry 30 minutes on after an error. A job with no lastStart gets its first
 * slot from day, hour and minute. Later slots step forward from lastStart.
 */
package torronex.job.Special;

import java.util.Calendar;

public class SpecialJob {
	public static final int TYPE_U1600_COMMAND=1;
	public static final int PERIOD_MINUTE=0;
	public static final int PERIOD_DAY=1;
	public static final int PERIOD_WEEK=2;
	public static final int PERIOD_MONTH=3;
	int period=0;	//1=Tag,2=Woche,3=Monat,0=Minuten
	int day=0;		//1..7 Wochentag
				// oder 1..31 Tag im Monat
	int hour=0;
	int minute=0;	// 0-59
	long lastStart=0;
	/**
	 * Epoch millis of the next due run, which toStart compares with the clock.
	 */
	long nextStart=0;
	ISpecialJob jobObject=null;
	int tryCount=0; //read Try counter
	/**
	 * True while execute runs, so toStart cannot report the job as due again in the meantime.
	 */
	boolean active=false;

	public SpecialJob(ISpecialJob jobObject,int period,int day,int hour , int minute,long lastStart) {
		this.jobObject=jobObject;
		this.period=period;
		this.day=day;
		this.hour=hour;
		this.minute=minute;
		this.lastStart=lastStart;
		// A saved lastStart continues the existing rhythm. Zero means the job has never run, so
		// the first slot is derived from day, hour and minute.
		if (lastStart>0){
		calcNextStartTime();
		} else {
			calcFirstStartTime();	
		}
	}
	public void execute() {
	try{
		active=true;
		// Set before running, because calcNextStartTime steps forward from lastStart.
		lastStart=System.currentTimeMillis();
		
		jobObject.execute();
		if (jobObject.getErrorText()==null){ //lesen klappt!
			calcNextStartTime();
		} else { //nicht geklappt
			tryCount++;
			calcNextTryTime();
		}
	} catch(Exception e){
		e.printStackTrace();
		tryCount++;
		calcNextTryTime();
	} finally {
		active=false;
	}
	}
	public String getErrorText(){
		return jobObject.getErrorText();
	}
	protected void calcNextTryTime(){
		// Failures 1 and 2 each schedule a retry 30 minutes from now. The third failure resets the
		// counter and falls back to the regular schedule.
		if (tryCount<3){
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.MINUTE,30);//30 min.
			nextStart=cal.getTimeInMillis();
		} else { //nun bis zum nächstne Termin!
			tryCount=0;
			calcNextStartTime();
		}
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public long getLastStart() {
		return lastStart;
	}
	public void setLastStart(long lastStart) {
		this.lastStart = lastStart;
	}
	public ISpecialJob getJobObject() {
		return jobObject;
	}
	public void setJobObject(ISpecialJob jobObject) {
		this.jobObject = jobObject;
	}
	
	
	/**
	 * Setzt den neuen nächsten Start
	 */
	public void calcNextStartTime() {
		if (lastStart>0){
			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(lastStart);
			// For day, week and month the time of day is pinned to hour:minute with seconds and
			// millis cleared. For minute periods the raw lastStart time is kept.
			if (period!=PERIOD_MINUTE){//Tag, Woche oder Monat
				cal.set(Calendar.HOUR_OF_DAY,getHour());
				cal.set(Calendar.MINUTE,getMinute());
				cal.set(Calendar.SECOND,0);
				cal.set(Calendar.MILLISECOND,0);
			}
			// Steps forward one period at a time until nextStart is no longer in the past. When
			// nextStart is already in the future the loop does not run and nextStart is left
			// unchanged.
			while (nextStart<System.currentTimeMillis()){
				if (period==PERIOD_MONTH){
					cal.add(Calendar.MONTH,1);//month
					if (getDay()>0){
						// Clamps the wanted day to the length of the month, e.g. day 31 in
						// February gives the 28th or 29th.
						cal.set(Calendar.DAY_OF_MONTH,Math.min(getDay(),cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
					}
				} else if (period==PERIOD_WEEK){
					cal.add(Calendar.WEEK_OF_YEAR,1);
				} else if (period==PERIOD_DAY){
					cal.add(Calendar.DAY_OF_YEAR,1);
				} else { //min. oder Std.
					// For minute periods hour and minute form the interval, e.g. 0 and 15 from a
					// lastStart of 10:07 give 10:22, then 10:37 and so on.
					cal.add(Calendar.HOUR,getHour());
					cal.add(Calendar.MINUTE,getMinute());
					// A zero interval would never advance, so the slot is set to one second from
					// now instead.
					if (getHour()==0 && getMinute()==0){//immer! 0:0
						cal.setTimeInMillis(System.currentTimeMillis()+(1000));
					}
				}

				nextStart=cal.getTime().getTime();
			}
		} else {
			calcFirstStartTime();	
		}
	}
	/**
	 * kalkuliert den Termin des ersten Starts!
	 * basiert auf Day,Hour und Minute
	 */
	private void calcFirstStartTime(){
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
			if (period==PERIOD_MONTH){
				// Walks forward day by day from today until the day of month matches.
				while(cal.get(Calendar.DAY_OF_MONTH)!=getDay()){//1..31
					cal.add(Calendar.DAY_OF_MONTH,1);
				}
			} else if (period==PERIOD_WEEK){
				
				// Day uses Calendar's numbering, where 1 is Sunday and 7 is Saturday.
				while(cal.get(Calendar.DAY_OF_WEEK)!=getDay()){//1..7
					cal.add(Calendar.DAY_OF_WEEK,1);
				}
			}

			if (period!=PERIOD_MINUTE){//Tag, Woche oder Monat
				cal.set(Calendar.HOUR_OF_DAY,getHour());
				cal.set(Calendar.MINUTE,getMinute());
			} else { // nur die Min. berechnen
				// Only intervals of 5 or 15 are aligned to the clock: from 10:07 with 15 the
				// minute advances to 10:15.
				if ((getMinute()==15)||(getMinute()==5)){
					while (cal.get(Calendar.MINUTE)%getMinute()!=0){
						cal.add(Calendar.MINUTE,1);
					}
				}
			}
			cal.set(Calendar.SECOND,0);//immer Null
		
		nextStart=cal.getTime().getTime();
		
		// A slot that already passed today, this week or this month is pushed one period on. A
		// minute period is not moved, so it is due at the next check.
		if (nextStart<System.currentTimeMillis()){
			if (period==PERIOD_MONTH){
				cal.add(Calendar.MONTH,1);//month
			} else if (period==PERIOD_WEEK){
				cal.add(Calendar.WEEK_OF_YEAR,1);
			} else if (period==PERIOD_DAY){
				cal.add(Calendar.DAY_OF_YEAR,1);
			}
			nextStart=cal.getTime().getTime();
		}
		
	}
	
	/**
	 * kontrolliert ob ein Start rausgelassen wurde und jezt gestartet werden muss!
	 */
	public boolean toStart() {
		boolean ret=false;
		if (!active){
			// A missed slot still reports due at the next poll, however late that poll is.
			if (System.currentTimeMillis()>=nextStart){
            	ret=true;
            }
		}
		return ret;
	}
	public int getTryCount() {
		return tryCount;
	}
	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}
}
