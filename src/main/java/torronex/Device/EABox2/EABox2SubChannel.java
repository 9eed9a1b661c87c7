/*
 * Keeps a bounded series of timestamped values for one named part of an EABox2Channel. The bound
 * of 3000 entries is passed to LimetedList. The type code tells which kind of value the series
 * holds, and getFullName prefixes the parent channel's name.
 */
package torronex.Device.EABox2;

import torronex.Tools.DateValue;
import torronex.Tools.DateValueInterface;
import torronex.Tools.LimetedList;

import java.util.ArrayList;

public class EABox2SubChannel implements DateValueInterface {
    static final int TYPE_VALUE = 0;
    static final int TYPE_CALCVALUE = 1;
    static final int TYPE_MIN = 2;
    static final int TYPE_MAX = 3;
    static final int TYPE_AVG = 4;

    String unit = null;
    int type = TYPE_VALUE;
    EABox2Channel eaBox2Channel = null;
    String name = null;
    /**
     * Capacity 3000. What happens once that is reached is left to LimetedList.add.
     */
    LimetedList<DateValue> list = new LimetedList<>(3000);

    public EABox2SubChannel (EABox2Channel channel, int type, String name, String unit) {
        this.type = type;
        this.eaBox2Channel = channel;
        this.name = name;
        this.unit = unit;
    }

    public String toString () {
        return name;
    }

    public void add (long time, double value) {
        DateValue dateValue = new DateValue (time, value);
        list.add (dateValue);
    }

    /**
     * Returns the live list, so callers see later additions.
     */
    public LimetedList<DateValue> dateValues () {
        return list;
    }

    /**
     * A linear scan with an exclusive lower and inclusive upper bound. For from 1000 and till
     * 2000, a value at 2000 is kept and one at 1000 is not, so back-to-back windows never count a
     * point twice.
     */
    public ArrayList<DateValue> dateValues (long from, long till) {
        ArrayList<DateValue> myList = new ArrayList<>();
        for (DateValue dv : list) {
            if (dv.getTime () > from && dv.getTime () <= till) {
                myList.add (dv);
            }
        }
        return myList;
    }

    public int getType () {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }

    public String getName () {
        return name;
    }

    /**
     * Needs the parent channel set at construction; with null it throws a NullPointerException.
     */
    public String getFullName () {
        return eaBox2Channel.getName () + "/" + name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getUnit () {
        return unit;
    }

    public void setUnit (String unit) {
        this.unit = unit;
    }
}
