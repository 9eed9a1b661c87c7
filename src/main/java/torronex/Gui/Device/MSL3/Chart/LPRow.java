/*
 * Holds one timestamp and a row of values addressed by column index. add grows the array to index
 * + 1 while keeping the old entries, so skipped slots read 0.0, and getValue returns null past the
 * end.
 */
package torronex.Gui.Device.MSL3.Chart;

public class LPRow {
    long time = 0;
    double[] values = new double[1];


    public LPRow(long time) {
        this.time = time;
    }

    public void add(int index, double value) {
        if (index >= values.length) {
            double[] v = new double[index + 1];
            System.arraycopy(values, 0, v, 0, values.length);
            values = v;
        }
        values[index] = value;

    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public Double getValue(int index) {
        Double d = null;
        if (index < values.length) {
            d = values[index];
        }
        return d;
    }
}
