/*
 * Holds the rows and per-channel settings for one chart and answers range queries over them. Name,
 * flag and factor arrays are copied on construction, while the row list is kept as given. The
 * bounds come from its first and last rows. maxFrom and maxTill keep the full span, but each
 * list(from, till) call overwrites from and till.
 */
package torronex.Gui.Common.Chart;

import torronex.DataRow;

import java.util.ArrayList;

public class ChartValue {
    ArrayList<DataRow> list = null;

    String[]    channelNames = null;

    boolean[]   toShow       = null;

    double[]    factor       = null;

    private long from        = 0;

    private long till        = 0;

    private long maxFrom     = 0;

    private long maxTill     = 0;
    
    private String unit = "kW";

    /**
     * For an empty row list all four bounds stay 0.
     */
    public ChartValue(String[] names, boolean[] show, double[] f, ArrayList<DataRow> list) {
	this.list = list;
	channelNames = new String[names.length];
	System.arraycopy(names, 0, channelNames, 0, names.length);
	toShow = new boolean[show.length];
	System.arraycopy(show, 0, toShow, 0, show.length);
	factor = new double[f.length];
	System.arraycopy(f, 0, factor, 0, f.length);
	if (list.size() > 0) {
	    from = list.get(0).getTime();
	    till = list.get(list.size() - 1).getTime();
	    maxFrom = list.get(0).getTime();
	    maxTill = list.get(list.size() - 1).getTime();
	}
    }

    /**
     * Keeps rows with fromTime < time <= tillTime: for rows at 10, 20 and 30 and the range 10 to
     * 30, rows 20 and 30 are returned and from and till become 20 and 30.
     */
    public ArrayList<DataRow> list(long fromTime, long tillTime) {
	ArrayList<DataRow> myList = new ArrayList<DataRow>();
	for (DataRow r : list) {
	    if ((r.getTime() > fromTime) && (r.getTime() <= tillTime)) {
		myList.add(r);
	    }
	}
	if (myList.size() > 0) {
	    from = myList.get(0).getTime();
	    till = myList.get(myList.size() - 1).getTime();
	}
	else {
	    from = 0;
	    till = 0;
	}
	return myList;
    }

    public ArrayList<DataRow> list() {
	return list;
    }

    /**
     * This and the next two getters return the internal arrays themselves, so a caller's changes
     * affect later charts.
     */
    public String[] names() {
	return channelNames;
    }

    public boolean[] toShow() {
	return toShow;
    }

    public double[] factors() {
	return factor;
    }

    public long getFrom() {
	return from;
    }

    public long getTill() {
	return till;
    }

    public long getMaxFrom() {
	return maxFrom;
    }

    public long getMaxTill() {
	return maxTill;
    }

    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
