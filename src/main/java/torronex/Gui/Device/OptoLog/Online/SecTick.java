/*
 * A NumberFormat for the time axis: format turns seconds into whole minutes, and parse turns a
 * minute label back into seconds.
 */
package torronex.Gui.Device.OptoLog.Online;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Tick label format of the time axis, whose values are seconds within the interval: the label
 * shows whole minutes, so 900 is shown as 15.
 */
public class SecTick extends NumberFormat {
    private static final long serialVersionUID = -2385106432437591306L;

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // floor comes before the cast, so 119.9 becomes 119 and -0.5 becomes -1.
        return format((long) Math.floor(number), toAppendTo, pos);
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        // Integer division drops the remainder: 119 gives 1, 120 gives 2, and -61 gives -1.
        return toAppendTo.append(number / 60);
    }

    /**
     * Reads a minute label back into seconds.
     */
    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        // Uses the default locale's integer format, so "15" gives 900. On failure it returns null
        // and leaves the position's index unchanged.
        Number minutes = NumberFormat.getIntegerInstance().parse(source, parsePosition);
        if (minutes == null) {
            return null;
        }
        return Long.valueOf(minutes.longValue() * 60);
    }
}
