/*
 * Runs a thread that fires once at each wall-clock minute change until stopIt is called. The loop
 * sleeps until about 100 ms before the next minute boundary, then polls every 100 ms until the
 * calendar minute differs from the last one seen. It then hands the new time fields to the
 * listener on a separate thread, so a slow listener does not delay the next tick.
 */
package torronex.Tools;

import torronex.Debug;

import java.util.Calendar;

public class MyClock extends Thread{
	boolean active = true;
	MyClockListener myClockListener = null;

	public MyClock() {
	}
	
	public MyClock(MyClockListener myClockListener) {
		this.myClockListener = myClockListener;
	}

	/**
	 * The interrupt wakes the current sleep at once, and the resulting InterruptedException ends
	 * run through its catch.
	 */
	public void stopIt() {
		active = false;
		interrupt();
	}

	int oldHour = 0;

	@Override
	public void run() {
		try {
			long time = 0;
			long rest = 0;
			Calendar c = Calendar.getInstance();
			int min = c.get(Calendar.MINUTE);
			int minOld = min;
			oldHour = c.get(Calendar.HOUR_OF_DAY);
			while (active) {
				time = System.currentTimeMillis();
				// With 45000 ms past the minute, rest is 15000 and the thread sleeps 14900 ms
				// before polling.
				rest = 60000 - time % 60000;
				sleep(Math.max(0, rest - 100));
				do {
					c.setTimeInMillis(System.currentTimeMillis());
					min = c.get(Calendar.MINUTE);
					sleep(100);
				} while (min == minOld);
				minOld = min;
				call(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int hour = 0;
	int minute = 0;
	int week = 0;
	int dayWeek = 0; 
	int month = 0;
	int dayMonth = 0;

	public void call(Calendar c) {
		hour = c.get(Calendar.HOUR_OF_DAY); // 0...23
		minute = c.get(Calendar.MINUTE);
		week = c.get(Calendar.WEEK_OF_YEAR);
		dayWeek = c.get(Calendar.DAY_OF_WEEK); //Sunday is 1
		month = c.get(Calendar.MONTH); //January is 0 
		dayMonth = c.get(Calendar.DAY_OF_MONTH);

		if (myClockListener != null) {
			Thread t = new Thread() {
				@Override
				public void run() {
					myClockListener.myClockMinuteChanged(month,dayMonth,week,dayWeek, hour,minute);
				}
			};
			t.start();
			oldHour = hour;
		}

	}

	public static void main(String args[]) {
		Debug.init();
		try {
			MyClock myClock = new MyClock();
			myClock.start();
			myClock.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	public MyClockListener getMyClockListener() {
		return myClockListener;
	}

	public void setMyClockListener(MyClockListener myClockListener) {
		this.myClockListener = myClockListener;
	}

}
