/*
 * Builds four rows one second, then a minute apart, adds them to a TimeValueChart plainly and
 * scaled by 2, and checks item counts and last values of series 0 and 2.
 */
package torronex.Gui.Common.Chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.Test;

import torronex.DataRow;

/**
 * The chart of the chart panel: values drawn as steps.
 */
public class ChartJobsTest {

	/**
	 * Makes one DataRow per offset, at start + offset with the matching value; both arrays must be
	 * equally long.
	 */
	static ArrayList<DataRow> rows(long start, long[] offsets, double[] values) {
		ArrayList<DataRow> list = new ArrayList<DataRow>();
		for (int i = 0; i < offsets.length; i++) {
			DataRow r = new DataRow(start + offsets[i]);
			r.setValue(values[i]);
			list.add(r);
		}
		return list;
	}

	@Test
	void stepsKeepEverySampleOneSecondApart() {
		long start = 1700000000000L;
		ArrayList<DataRow> list = rows(start, new long[] { 0, 1000, 2000, 60000 }, new double[] { 5, 7, 9, 9 });
		TimeValueChart chart = new TimeValueChart(false, "Test");
		chart.addValuesStairs("Wert", "kW", 0, list);
		chart.addValuesStairs("Wert x2", "kW", 0, 2, list);

		TimeSeries plain = chart.timeseriescollection.getSeries(0);
		assertEquals(4, plain.getItemCount());
		assertEquals(9.0, plain.getValue(3).doubleValue());
		TimeSeries scaled = chart.timeseriescollection.getSeries(2);
		assertEquals(4, scaled.getItemCount());
		// The last value 9 doubled gives 18.
		assertEquals(18.0, scaled.getValue(3).doubleValue());
	}
}
