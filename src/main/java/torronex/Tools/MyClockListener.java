/*
 * Callback receiving the date and time fields at each minute change.
 */
package torronex.Tools;

public interface MyClockListener{
	
	public void myClockMinuteChanged(int month,int dayMonth,int week,int dayWeek,int hour,int minute);

}
