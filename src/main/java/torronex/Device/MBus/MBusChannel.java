/*
 * Holds one M-Bus reading: its name, index, DIF/DIFE/VIF/VIFE coding bytes, factor, unit, latest
 * value, text, time and logged flag. A channel is built either from a '#'-separated parameter
 * string or from a parsed DataRow. getChannelPara writes the parameter string back in the same
 * field order that init reads. The owning MBusDevice matches incoming rows to channels with
 * compareIndex, and compareDIFVIF and compareVIF give exact and coarser matches on the coding
 * bytes.
 */
package torronex.Device.MBus;

import torronex.DataRow;
import torronex.Tools.MyTokenizer;

public class MBusChannel {
    String name = null;
    long time = 0;
    double value;
    String textValue = "";
    int index = 0;
    int dif = 0;
    int dife = 0;
    int vif = 0;
    int vife = 0;

    String channelPara = null;

    MBusDevice device = null;

    String unit = null;

    double factor = 0;
    int mBusRowType = 0;

    boolean isLogged = false;

    public MBusChannel(MBusDevice device) {
        this.device = device;
    }

    public MBusChannel(MBusDevice device, String channelPara) {
        this.device = device;
        this.channelPara = channelPara;
        init();
    }

    /**
     * Copies every field of the row except the logged flag, which stays false.
     */
    public MBusChannel(MBusDevice device, DataRow dataRow) {
        this.device = device;
        this.name = dataRow.getName();
        this.index = dataRow.getIndex();
        this.value = dataRow.getValue();
        this.time = dataRow.getTime();
        this.dif = dataRow.getDIF();
        this.dife = dataRow.getDIFE();
        this.vif = dataRow.getVIF();
        this.vife = dataRow.getVIFE();
        this.factor = dataRow.getFactor();
        this.unit = dataRow.getUnit();
        this.textValue = dataRow.getText();

    }

    public MBusDevice getMSL3MBusDevice() {
        return device;
    }

    /**
     * Fields are read by position: 0 name, 1 index, 2 DIF, 3 DIFE, 4 VIF, 5 VIFE, 6 factor, 7
     * unit, 8 logged flag, as in "Flow#2#4#0#6#0#0.001#m3#true".
     */
    public void init() {
        MyTokenizer t = new MyTokenizer(channelPara, "#");
        name = t.get(0);
        index = t.getInt(1);
        dif = t.getInt(2);
        dife = t.getInt(3);
        vif = t.getInt(4);
        vife = t.getInt(5);
        factor = t.getDouble(6);
        unit = t.get(7);
        // A bad logged flag is only printed, and isLogged keeps its prior value.
        try {
            isLogged = t.getBoolean(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChannelPara() {
        // Uses getName, so an unnamed channel is saved under its generated name. Changing the
        // field order here breaks what init reads back.
        String ret = getName() + "#" + index + "#" + dif + "#" + dife + "#" + vif + "#" + vife + "#" + factor + "#" + unit + "#" + isLogged;

        return ret;
    }

    public String getName() {
        // A null or blank name is replaced by one built from the device address and the one-based
        // index: address 5 with index 2 gives "M5_3". The result is stored, so a later setIndex
        // does not rename the channel.
        if (name == null || name.trim().length() == 0) {
            name = "M" + device.getAddress() + "_" + (index + 1);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDif() {
        return dif;
    }

    public void setDif(int dif) {
        this.dif = dif;
    }

    public int getDife() {
        return dife;
    }

    public void setDife(int dife) {
        this.dife = dife;
    }

    public int getVif() {
        return vif;
    }

    public void setVif(int vif) {
        this.vif = vif;
    }

    public int getVife() {
        return vife;
    }

    public void setVife(int vife) {
        this.vife = vife;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getMBusRowType() {
        return mBusRowType;
    }

    public void setMBusRowType(int busRowType) {
        mBusRowType = busRowType;
    }

    public boolean compareDIFVIF(DataRow row) {
        boolean ret = false;

        if (row.getDIF() == getDif() && row.getDIFE() == getDife() && row.getVIF() == getVif() && row.getVIFE() == getVife()) {
            ret = true;
        }

        return ret;
    }

    public boolean compareVIF(DataRow row) {
        boolean ret = false;
        // Drops the low two VIF bits, then the low three, so 0x03 and 0x06 differ at two bits (0
        // vs 1) but match at three bits (0 and 0). DIF and DIFE must still match exactly.
        int vifCode2 = (row.getVIF() & 0xFC) >> 2;
        int vifCode3 = (row.getVIF() & 0xF8) >> 3;
        int myVifCode2 = (getVif() & 0xFC) >> 2;
        int myVifCode3 = (getVif() & 0xF8) >> 3;

        if (row.getDIF() == getDif() && row.getDIFE() == getDife() && (vifCode2 == myVifCode2)) {
            ret = true;
        } else if (row.getDIF() == getDif() && row.getDIFE() == getDife() && (vifCode3 == myVifCode3)) {
            ret = true;
        }

        return ret;
    }

    public boolean compareIndex(DataRow row) {
        boolean ret = false;

        if (row.getIndex() == getIndex()) {
            ret = true;
        }

        return ret;
    }

    /**
     * One-based number derived from the zero-based index.
     */
    public int getChannelNr() {

        return index + 1;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setLogged(boolean isLogged) {
        this.isLogged = isLogged;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

}
