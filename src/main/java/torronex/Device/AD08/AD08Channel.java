/*
 * Groups five sub-channels for one measuring channel of an AD08Device: raw, current, minimum,
 * maximum and average. setValues writes one timestamped sample set into all five at once. A single
 * lastTime guards all five, so their series stay aligned.
 */
package torronex.Device.AD08;

import java.util.ArrayList;

public class AD08Channel {

    AD08Device device = null;
    String name = null;
    ArrayList<AD08SubChannel> subChannelList = new ArrayList<AD08SubChannel>();
    int index = 0;

    public AD08Channel(AD08Device device, String name, String unit, int index) {
        this.device = device;
        this.index = index;
        this.name = name;
        // One sub-channel per type is created here, in this order, and these are the five that
        // setValues writes to through get.
        subChannelList.add(new AD08SubChannel(this, AD08SubChannel.TYPE_VALUE, "Unbewertet", unit));
        subChannelList.add(new AD08SubChannel(this, AD08SubChannel.TYPE_CALCVALUE, "Momentan", unit));
        subChannelList.add(new AD08SubChannel(this, AD08SubChannel.TYPE_MIN, "Min", unit));
        subChannelList.add(new AD08SubChannel(this, AD08SubChannel.TYPE_MAX, "Max", unit));
        subChannelList.add(new AD08SubChannel(this, AD08SubChannel.TYPE_AVG, "Mittel", unit));
    }

    @Override
    public String toString() {
        return name;
    }

    public ArrayList<AD08SubChannel> subChannels() {
        return subChannelList;
    }
    long lastTime = 0;

    public void setValues(long time, double value, double calcValue, double min, double max, double avg) {
        // Samples whose time is not strictly later than the last accepted one are dropped, so
        // duplicate or out-of-order readings are ignored.
        if (time > lastTime) {
            get(AD08SubChannel.TYPE_VALUE).add(time, value);
            get(AD08SubChannel.TYPE_CALCVALUE).add(time, calcValue);
            get(AD08SubChannel.TYPE_MIN).add(time, min);
            get(AD08SubChannel.TYPE_MAX).add(time, max);
            get(AD08SubChannel.TYPE_AVG).add(time, avg);
            lastTime = time;
        }
    }

    /**
     * Linear search; returns null for a type not created in the constructor.
     */
    public AD08SubChannel get(int type) {
        AD08SubChannel ret = null;
        for (AD08SubChannel s : subChannelList) {
            if (s.getType() == type) {
                ret = s;
                break;
            }
        }
        return ret;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
