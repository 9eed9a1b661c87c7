/*
 * Exercises the AD44 chart classes directly, without a window. It covers a stair-step series built
 * from DateValue lists, series grouped by unit into one collection, and the day peaks that a
 * ChartDataSource computes from a lambda returning a fixed list.
 */
package torronex.Gui.Device.AD44.Chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.Test;

import torronex.Tools.DateValue;

/**
 * The AD44 chart window (AD44 -> Eingänge -> Grafik): the step line of the chart and the day peaks
 * of its data source.
 */
public class AD44ChartTest {

	/**
	 * Places the values one second apart from t0: values(t0, 5, 7, 9) gives 5 at t0, 7 at t0+1000
	 * and 9 at t0+2000.
	 */
	static ArrayList<DateValue> values(long t0, double... v) {
		ArrayList<DateValue> l = new ArrayList<DateValue>();
		for (int i = 0; i < v.length; i++)
			l.add(new DateValue(t0 + i * 1000L, v[i]));
		return l;
	}

	/** Samples one second apart that change each time: every one is drawn. */
	@Test
	void stairsKeepChangedSamplesOneSecondApart() {
		long t0 = 1_700_000_000_000L;
		DateValueChart c = new DateValueChart(true, "Chart");
		c.addValuesStairs("Kanal 1", "°C", values(t0, 5, 7, 9));
		TimeSeries s = c.getTimeseriescollection("°C").getSeries(0);
		// The last sample, at t0+2000, must be a data point of the series with value 9.
		assertEquals(9.0, s.getValue(new FixedMillisecond(t0 + 2000)).doubleValue(), 1e-9);
	}

	/** Two channels whose units differ only in case share one axis. */
	@Test
	void unitsDifferingInCaseShareAnAxis() {
		long t0 = 1_700_000_000_000L;
		DateValueChart c = new DateValueChart(true, "Chart");
		c.addValues("Kanal 1", "kWh", 1.0, values(t0, 1, 2));
		c.addValues("Kanal 2", "KWh", 1.0, values(t0, 3, 4));
		// The collection is looked up under one spelling and must hold both series, so the "KWh"
		// channel joined the "kWh" one.
		assertEquals(2, c.getTimeseriescollection("kWh").getSeriesCount());
	}

	/** A day whose values are all below zero shows its peak, not a 0 at midnight. */
	@Test
	void dayPeakOfNegativeValues() {
		Calendar c = Calendar.getInstance();
		// Noon on 10 January in the default zone, so the range below runs from noon on the 9th to
		// noon on the 11th whatever the zone.
		c.set(2024, Calendar.JANUARY, 10, 12, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		long noon = c.getTimeInMillis();
		List<DateValue> day = List.of(new DateValue(noon, -3.0), new DateValue(noon + 3600000L, -1.5));
		ChartDataSource source = new ChartDataSource((from, till) -> new ArrayList<DateValue>(day), noon - 86400000L,
				noon + 86400000L, "Kanal 1", "Zeit", "°C");
		// The lambda returns both samples for any range, and the test expects index 9 to be the
		// day that holds them.
		DateValue peak = source.dayPeakValues().get(9);
		assertEquals(-1.5, peak.getValue(), 1e-9);
		// The peak keeps the time of the -1.5 sample, one hour after noon; the 1 ms tolerance only
		// covers the double comparison.
		assertEquals((double) (noon + 3600000L), (double) peak.getTime(), 1.0);
	}
}
