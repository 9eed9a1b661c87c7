/*
 * Adds getDate, which wraps getTime in a new Date on every call, so a caller changing the returned
 * Date does not affect this value.
 */
package torronex.Device.MSL.Reader;

import torronex.Tools.DateValue;

import java.util.Date;

/**
 * Month-end value of a heat meter: the date of the month end (ms) and the meter value.
 */
public class MonthValue extends DateValue {

    public MonthValue(long time, long value) {
        super(time, value);
    }

    public Date getDate() {
        return new Date(getTime());
    }
}
