/*
 * Holds a name, an integer factor and a unit for each impulse channel of a SequencerDevice. init
 * fills them from the device's DI_ parameters, and writeMap writes them back under the same keys,
 * with the string values passed through device.nvl.
 */
package torronex.Device.Sequencer;

import java.io.IOException;
import java.util.HashMap;

public class DigitalImpuls {

    SequencerDevice device = null;

    String[] channelName = new String[4];
    /**
     * Parallel to channelName: slot i of channelName, factor and unit describe one channel. The
     * loops index all three up to channelName.length, so replacement arrays must be at least that
     * long.
     */
    int factor[] = new int[4];
    String unit[] = new String[4];

    public DigitalImpuls(SequencerDevice device) {
        this.device = device;
    }

    public void init() {

        for (int i = 0; i < this.channelName.length; i++) {
            this.channelName[i] = device.getParaString("DI_ChannelName_" + i);
            this.factor[i] = device.getParaInt("DI_Factor_" + i);
            this.unit[i] = device.getParaString("DI_Unit_" + i);
        }

    }

    public void writeMap(HashMap<String, Object> map) throws IOException {
        for (int i = 0; i < this.channelName.length; i++) {
            map.put("DI_ChannelName_" + i, device.nvl(this.channelName[i]));
            map.put("DI_Factor_" + i, this.factor[i]);
            map.put("DI_Unit_" + i, device.nvl(this.unit[i]));
        }
    }

    public SequencerDevice getDevice() {
        return device;
    }

    public void setDevice(SequencerDevice device) {
        this.device = device;
    }

    public String[] getChannelName() {
        return channelName;
    }

    public void setChannelName(String[] channelName) {
        this.channelName = channelName;
    }

    /**
     * Index-based setters write into the current array and throw ArrayIndexOutOfBoundsException
     * outside 0 to length-1.
     */
    public void setChannelName(int index, String channelName) {
        this.channelName[index] = channelName;
    }

    public int[] getFactor() {
        return factor;
    }

    public void setFactor(int[] factor) {
        this.factor = factor;
    }

    public void setFactor(int index, int factor) {
        this.factor[index] = factor;
    }

    public String[] getUnit() {
        return unit;
    }

    public void setUnit(String[] unit) {
        this.unit = unit;
    }

    public void setUnit(int index, String unit) {
        this.unit[index] = unit;
    }

}
