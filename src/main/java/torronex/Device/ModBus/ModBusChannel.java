/*
 * Holds one configured ModBus channel of a device: its name, register address, scale factor,
 * medium, data type code and length, plus the last value and time set on it. A channel is built
 * either from a '#'-separated parameter string, which init splits, or empty and then filled
 * through setters. getChannelPara rebuilds the same six fields in the same order, so init and
 * getChannelPara must change together.
 */
package torronex.Device.ModBus;

import torronex.Tools.MyTokenizer;

import java.util.Iterator;

public class ModBusChannel {
    String name=null;
    long time=0;
    int address=0;
    double value;
    int length=0;
    ModbusDataType modbusDataType=null;
    int type=0;
    String channelPara=null;
    ModBusDevice device=null;
    double factor=0.0;
    MyMedium myMedium=null;
    int mediumType=0;



    public ModBusChannel(ModBusDevice device)
    {
        this.device=device;

    }

    public ModBusChannel(ModBusDevice device,String channelPara)
    {
        this.device=device;
        this.channelPara=channelPara;
        init();

    }

    public ModBusDevice getModBusDevice()
    {
        return device;
    }

    /**
     * Field order is name#address#factor#mediumType#type#length; the medium is resolved here at
     * once, while the data type is resolved only later by getModbusDataType.
     */
    public void init()
    {
        MyTokenizer t=new MyTokenizer(channelPara,"#");
        name=t.get(0);
        address=t.getInt(1);
        factor=t.getDouble(2);
        mediumType=t.getInt(3);
        myMedium=MyMedium.get(mediumType);
        type=t.getInt(4);
        length=t.getInt(5);
    }

    public String getChannelPara()
    {
        // Writes the resolved medium's code when one was found, else the raw code read in init, so
        // an unknown medium code survives a save and reload.
        return getName()+"#"+address+"#"+factor+"#"+(myMedium!=null?myMedium.getType():mediumType)+"#"+type+"#"+length;
    }

    public String getName() {
        // A blank name is replaced, and stored, by a generated one; e.g. device address 5 and
        // channel address 100 give M5_100.
        if(name==null||name.trim().length()==0)
            name="M"+device.getAddress()+"_"+ address;
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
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

    public int getChannelNr() {
        return address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        modbusDataType=this.getModbusDataType();
        // Length follows the data type when its code is known; an unknown code leaves the previous
        // length in place.
        if(modbusDataType!=null)
            this.length=modbusDataType.getLength();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length)
    {
        this.length=length;
    }

    public ModbusDataType getModbusDataType()
    {
        // Rescans only when nothing is cached or the cached entry's code differs from type; if no
        // entry matches, the earlier cached value, possibly null, is returned.
        if(modbusDataType==null||type!=modbusDataType.getType())
            for(ModbusDataType t:ModbusDataType.list())
                if(t.getType()==type)
                {
                    modbusDataType=t;
                    break;
                }
        return modbusDataType;
    }

    public MyMedium getMyMedium()
    {
        return myMedium;
    }

    public void setMyMedium(MyMedium myMedium)
    {
        this.myMedium=myMedium;
    }


}
