/*
 * Holds one timer program as eleven int fields, each with a getter and a setter. All start at 0
 * and are stored as given, without range checks. Keeping hours, minutes, month, day and weekday in
 * ranges the device accepts is left to the code that fills them.
 */
package torronex.Device.EABox;

/**
 * One timer program of the EABox, in the order of the device frame: program number, start and end
 * time, year, month, day of month, weekday, relay channel and on/off action.
 */
public class TimerData {

	/**
	 * Identifies which program slot this entry describes; any int is accepted.
	 */
	private int programNr = 0;
	private int startHour = 0;
	private int startMin = 0;
	private int endHour = 0;
	private int endMin = 0;
	private int year = 0;
	private int month = 0;
	private int monthDay = 0;
	private int weekday = 0;
	private int channel = 0;
	/**
	 * Kept as an int rather than a boolean, so any value read is stored unchanged.
	 */
	private int onOff = 0;

	public int getProgramNr() {
		return programNr;
	}

	public void setProgramNr(int programNr) {
		this.programNr = programNr;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMin() {
		return startMin;
	}

	public void setStartMin(int startMin) {
		this.startMin = startMin;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMin() {
		return endMin;
	}

	public void setEndMin(int endMin) {
		this.endMin = endMin;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getMonthDay() {
		return monthDay;
	}

	public void setMonthDay(int monthDay) {
		this.monthDay = monthDay;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}
}
