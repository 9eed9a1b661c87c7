package torronex.Gui.Device.AD44.Chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import torronex.Tools.DateValue;

/**
 * The AD44 chart window (AD44 -> Eingänge -> Grafik): the step line of the chart and the day peaks
 * of its data source.
 */
public class AD44ChartTest {

	/** A day whose values are all below zero shows its peak, not a 0 at midnight. */
	@Test
	void dayPeakOfNegativeValues() {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JANUARY, 10, 12, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		long noon = c.getTimeInMillis();
		List<DateValue> day = List.of(new DateValue(noon, -3.0), new DateValue(noon + 3600000L, -1.5));
		ChartDataSource source = new ChartDataSource((from, till) -> new ArrayList<DateValue>(day), noon - 86400000L,
				noon + 86400000L, "Kanal 1", "Zeit", "°C");
		DateValue peak = source.dayPeakValues().get(9);
		assertEquals(-1.5, peak.getValue(), 1e-9);
		assertEquals((double) (noon + 3600000L), (double) peak.getTime(), 1.0);
	}
}
