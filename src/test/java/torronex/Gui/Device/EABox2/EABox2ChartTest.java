/*
 * Tests the EABox2 ChartDataSource and DateValueChart without a window. A fixed three-sample list
 * is fed through a lambda source over February 2025, and two unit spellings are added to one chart
 * on the event thread.
 */
package torronex.Gui.Device.EABox2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.Test;

import torronex.Gui.Device.EABox2.Chart.ChartDataSource;
import torronex.Gui.Device.EABox2.Chart.DateValueChart;
import torronex.Tools.DateValue;

/**
 * The EABox2 chart window (EABox2ChartFrame): the day peaks of a source and the chart's axes per
 * unit.
 */
public class EABox2ChartTest {

	static long time(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so equal arguments always give the same
		// instant.
		c.clear();
		c.set(year, month, day, hour, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Gives two samples on 10 February (5 at 08:00, 3 at 09:00) and one on 11 February (7 at
	 * 08:00), in a new list on every call.
	 */
	static ArrayList<DateValue> samples() {
		ArrayList<DateValue> l = new ArrayList<DateValue>();
		l.add(new DateValue(time(2025, Calendar.FEBRUARY, 10, 8), 5));
		l.add(new DateValue(time(2025, Calendar.FEBRUARY, 10, 9), 3));
		l.add(new DateValue(time(2025, Calendar.FEBRUARY, 11, 8), 7));
		return l;
	}

	/** February 2025 has 28 days: one entry a day, and the last day with samples keeps its peak. */
	@Test
	void dayPeaksOfAFebruary() {
		long from = time(2025, Calendar.FEBRUARY, 1, 0);
		// till is 1 March 00:00, which gives 28 day entries, one each for 1 to 28 February.
		long till = time(2025, Calendar.MARCH, 1, 0);
		ChartDataSource s = new ChartDataSource((f, t) -> samples(), from, till, "Kanal 1", "Zeit", "kWh");

		ArrayList<DateValue> peaks = s.dayPeakValues2();
		assertEquals(28, peaks.size());
		// Index 9 is 10 February, and its peak is the higher of 5 and 3.
		assertEquals(5, peaks.get(9).getValue(), 0.0);
		assertEquals(7, peaks.get(10).getValue(), 0.0);
		// For a day with data, dayPeakValues2 keeps the time of the peak sample itself.
		assertEquals(time(2025, Calendar.FEBRUARY, 11, 8), peaks.get(10).getTime());
		// Day 28 has no samples and is dated at its midnight.
		assertEquals(time(2025, Calendar.FEBRUARY, 28, 0), peaks.get(27).getTime());

		// For dayPeakValues only the count, the 11 February peak and the last day's time are
		// checked.
		ArrayList<DateValue> days = s.dayPeakValues();
		assertEquals(28, days.size());
		assertEquals(7, days.get(10).getValue(), 0.0);
		assertEquals(time(2025, Calendar.FEBRUARY, 28, 0), days.get(27).getTime());
	}

	/** Two sources whose units differ only in case share one dataset and its axis. */
	@Test
	void unitsDifferingInCaseShareTheirAxis() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DateValueChart c = new DateValueChart(true, "Chart");
			c.addValues("Kanal 1", "kWh", 1, samples());
			c.addValues("Kanal 2", "KWH", 1, samples());
			// Looked up in lowercase although neither unit is, so the test expects the key to
			// ignore case.
			TimeSeriesCollection t = c.getTimeseriescollection("kwh");
			assertEquals(2, t.getSeriesCount());
		});
	}
}
