/*
 * Builds an ordered list of logged channels from a device's digital inputs, analog inputs, M-Bus
 * devices and Modbus devices, and converts between the device's log settings and packed integer
 * type values. initConfig rebuilds channelList from the current flags, and each getTypeValues
 * method calls it first, so its result reflects those flags. The setTypeValues methods work the
 * other way: they decode packed integers, set log flags on the inputs and M-Bus channels, and
 * record each M-Bus entry in logedDifVifList. checkLogMBus later reads that list.
 */
package torronex.Device.MSL3;

import torronex.Debug;

import java.util.ArrayList;

public class MSL3ChannelConfig {
  MSL3Device device = null;
  /**
   * Cleared and refilled by setTypeValuesMBus and setTypeValuesOneMBus. checkLogMBus reads it, so
   * it holds only the entries from the most recent of those calls.
   */
  ArrayList<LogDifVif> logedDifVifList=new ArrayList<>();
  ArrayList<MSL3Channel> channelList = new ArrayList<>();
  /**
   * Starts at 1. setPeriod prints a warning for zero but still stores it.
   */
  int period = 1;

  public MSL3ChannelConfig(MSL3Device device) {
    this.device = device;
    initConfig();
  }

  /**
   * One index counter runs across all four blocks in this order: digital, analog, M-Bus, Modbus.
   * Each channel's index is therefore its position in the list. For example, digital flags
   * {true,false,true} and analog flags {true} give digital channels at index 0 and 1 (pos 0 and 2)
   * and an analog channel at index 2.
   */
  public void initConfig() {
    channelList.clear();
    MSL3Channel channel = null;
    int index = 0;

    DigitalImpuls digitalImpuls = device.getDigitalImpuls();
    for (int i = 0; i < digitalImpuls.getLogData().length; i++) {
      if ( digitalImpuls.getLogData()[i]) {
        channel = new MSL3Channel(device);
        channel.setType(MSL3Channel.TYPE_DIGITAL);
        channel.setPos(i);
        channel.setIndex(index);
        channel.setChannelName(digitalImpuls.getChannelName()[i]);
        // A digital ID is position+1, so pos 2 gets 3. An analog ID is 31+position+1, so analog
        // pos 0 gets 32.
        channel.setUniqueID(i + 1);
        // The list was just cleared and index grows by one with each add, so inserting at index
        // always appends.
        channelList.add(index, channel);
        index++;
      }
    }

    AnalogInput analogInput = device.getAnalogInput();
    for (int i = 0; i < analogInput.getLogData().length; i++) {
      if ( analogInput.getLogData()[i]) {
        channel = new MSL3Channel(device);
        channel.setType(MSL3Channel.TYPE_ANALOG);
        channel.setPos(i);
        channel.setIndex(index);
        channel.setChannelName(analogInput.getChannelName()[i]);
        channel.setUniqueID(31 + i + 1);
        channelList.add(index, channel);
        index++;
      }
    }

    MSL3MBusConfig mBusConfig = device.getMBusConfig();

    ArrayList<MSL3MBusChannel> mBusChannel=null;
    for ( MSL3MBusDevice mbus: mBusConfig.mBusDevices()) {

      // The ArrayList constructor copies the elements, so the loop walks a snapshot of this
      // device's channels.
      mBusChannel=new ArrayList<MSL3MBusChannel>(mbus.mBusChannel());
      for ( MSL3MBusChannel ch: mBusChannel) {
        // Only M-Bus channels flagged for logging become entries. The Modbus loop below has no
        // such check and adds every channel.
        if ( ch.isLogData()) {
          channel = new MSL3Channel(device);
          channel.setType(MSL3Channel.TYPE_MBUS);
          channel.setAddress(ch.getMSL3MBusDevice().getAddress());
          channel.setPeriod(ch.getMSL3MBusDevice().getPeriod());
          channel.setPos(ch.getIndex());
          channel.setDif(ch.getDif());
          channel.setDife(ch.getDife());
          channel.setVif(ch.getVif());
          channel.setVife(ch.getVife());
          channel.setMBusDeviceIndex(ch.getMSL3MBusDevice().getIndex());
          channel.setMsl3MBusChannel(ch);
          channel.setIndex(index);
          channel.setUniqueID(ch.getUniqueID());
          channel.setChannelName(ch.getMSL3MBusDevice().getName() + "/" + ch.getName());
          channelList.add(index, channel);
          index++;
        }
      }
    }

    MSL3ModbusConfig modbusConfig = device.getModbusConfig();
    for (MSL3ModbusDevice modbus : modbusConfig.modbusDevices()) {
      for (MSL3ModbusChannel ch : modbus.modbusChannel()) {
        channel = new MSL3Channel(device);
        channel.setType(MSL3Channel.TYPE_MODBUS);
        channel.setAddress(ch.getMSL3ModbusDevice().getAddress());
        channel.setPeriod(ch.getMSL3ModbusDevice().getPeriod());
        channel.setPos(ch.getIndex());
        channel.setModbusDeviceIndex(ch.getMSL3ModbusDevice().getIndex());
        channel.setIndex(index);
        channel.setUniqueID(ch.getUniqueID());
        channel.setChannelName(ch.getMSL3ModbusDevice().getName() + "/" + ch.getName());
        channelList.add(index, channel);
        index++;
      }
    }

  }

  public ArrayList<MSL3Channel> channels() {
    return channelList;
  }
  
  /**
   * Clears every analog and digital log flag, then sets only the listed ones. Each value holds the
   * type in bits 8–15 and the position in bits 0–7. For example, 0x0205 gives type 2 and position
   * 5. A type that matches neither constant is ignored. A position past the flag array's length
   * throws ArrayIndexOutOfBoundsException.
   */
  public void setTypeValuesDigitalAnalog(ArrayList<Integer> typeValues) {
    AnalogInput a = device.getAnalogInput();
    DigitalImpuls d = device.getDigitalImpuls();
    for ( int i=0; i< a.getLogData().length; i++) {
      a.getLogData()[i] = false;
    }
    for ( int i=0; i< d.getLogData().length; i++) {
      d.getLogData()[i] = false;
    }
    int type=0;
    int pos=0;
    int typeValue=0;
    for ( int i=0; i<typeValues.size(); i++) {
      typeValue = typeValues.get(i);
      type = (typeValue & 0xff00) >> 8;
      pos = typeValue & 0xff;
      if ( type == MSL3Channel.TYPE_ANALOG) {
        a.getLogData()[pos] = true;
      } else if ( type == MSL3Channel.TYPE_DIGITAL) {
        d.getLogData()[pos] = true;
      }
    }
  }

  /**
   * Values come in triples: (address<<8 | period), (dif<<8 | dife), (vif<<8 | vife). The two i++
   * inside the body plus the loop's own increment step over one triple per pass. If the size is
   * not a multiple of three, get throws. For example, 0x0A0F, 0x0400, 0x1300 decode to address 10,
   * period 15, dif 4, dife 0, vif 0x13, vife 0.
   */
  public void setTypeValuesMBus(ArrayList<Integer> typeValues) {
    MSL3MBusConfig m = device.getMBusConfig();
    int address = 0;
    int i;
    int index = -1;
    int typeValue=0;
    int difValue=0;
    int vifValue = 0;
    int mBusPeriod=0;
    // Marking every device means its channel flags are cleared the first time its address appears
    // (see the else branch below), and only then. Later triples for the same address add to its
    // flags instead of wiping them.
    for ( MSL3MBusDevice mbd: m.mBusDevices()) {
      mbd.setNeedInit(true);
    }
    int oldAddress=-1;
    logedDifVifList.clear();
    for ( i=0; i< typeValues.size(); i++) {
      typeValue = typeValues.get(i);
      address = (typeValue & 0xff00) >> 8;
      if ( oldAddress != address) {
        oldAddress = address;
      }
      mBusPeriod = typeValue & 0xff;
      i++;
      difValue = typeValues.get(i);
      i++;
      vifValue = typeValues.get(i);
      int dif = (difValue & 0xff00) >> 8;
      int dife = difValue & 0xff;
      int vif = (vifValue & 0xff00) >> 8;
      int vife = vifValue & 0xff;

      LogDifVif l = new LogDifVif(address, dif, dife, vif, vife);
      logedDifVifList.add(l);

      MSL3MBusDevice mb = m.getMSL3MBusDeviceAddress(address);
      // For an unknown address, a device is created at a free index and named with index+1. It
      // takes the last M-Bus baud rate only if that rate is positive.
      if ( mb == null) {
        index = m.getFreeIndex();
        String name = "MBus-Ger\u00e4t " + (index+1);
        mb = m.createMSL3MBusDevice(name, index);
        mb.setAddress(address);
        if ( device.getLastMBusBaud() > 0) {
          mb.setBaud(device.getLastMBusBaud());
        }
      } else {
        if ( mb.needInit()) {
          for ( MSL3MBusChannel mbc: mb.mBusChannel()) {
            mbc.setLogData(false);
          }
          mb.setNeedInit(false);
        }
      }
      mb.setPeriod(mBusPeriod);

      // Match order: all four fields first, then dif and dife unless that match is a dummy.
      // Without a match no flag is set, but the triple is still recorded in logedDifVifList.
      MSL3MBusChannel mc = mb.getMSL3MBusChannel(dif, dife, vif, vife);
      if (mc == null) {
        mc = mb.getMSL3MBusChannel(dif, dife);
        if ( mc != null && mc.isDummy()) {
          mc = null;
        }
      }
      if (mc != null) {
        mc.setLogData(true);
      }
    }
  }

  /**
   * Same triple format as setTypeValuesMBus, applied to one device only. Its channel flags are
   * cleared up front, and triples for other addresses are skipped. Matching adds a third fallback
   * on dif alone. The device period ends up as the period from the last matching triple.
   */
  public void setTypeValuesOneMBus(MSL3MBusDevice msl3MBusDevice, ArrayList<Integer> typeValues) {
    device.getMBusConfig();
    int address = 0;
    int i;
    int index = -1;
    int typeValue=0;
    int difValue=0;
    int vifValue = 0;
    int mBusPeriod=0;
    for ( MSL3MBusChannel mbc: msl3MBusDevice.mBusChannel()) {
      mbc.setLogData(false);
    }
    int oldAddress=-1;
    logedDifVifList.clear();
    for ( i=0; i< typeValues.size(); i++) {
      typeValue = typeValues.get(i);
      address = (typeValue & 0xff00) >> 8;
        if ( address == msl3MBusDevice.getAddress()) {
          if ( oldAddress != address) {
            index++;
            oldAddress = address;
          }
          mBusPeriod = typeValue & 0xff;
          i++;
          difValue = typeValues.get(i);
          i++;
          vifValue = typeValues.get(i);
          int dif = (difValue & 0xff00) >> 8;
          int dife = difValue & 0xff;
          int vif = (vifValue & 0xff00) >> 8;
          int vife = vifValue & 0xff;

          LogDifVif l = new LogDifVif(address, dif, dife, vif, vife);
          logedDifVifList.add(l);

          msl3MBusDevice.setPeriod(mBusPeriod);

          MSL3MBusChannel mc = msl3MBusDevice.getMSL3MBusChannel(dif, dife, vif, vife);
          if (mc == null) {
            mc = msl3MBusDevice.getMSL3MBusChannel(dif, dife);
            if ( mc != null && mc.isDummy()) {
              mc = null;
            }
          }
          if ( mc == null) {
            mc = msl3MBusDevice.getMSL3MBusChannel(dif);
            if ( mc != null && mc.isDummy()) {
              mc = null;
            }
          }
          if (mc != null) {
            mc.setLogData(true);
          }
          Debug.println(msl3MBusDevice.getName()+" address:" + address + " " + dif + " " + dife + " " + vif + " mc:" + mc);
        } else {
          // Together with the loop's increment, this skips the rest of a triple that belongs to
          // another address.
          i += 2;
        }
      }
  }
  
  public int getType(int index) {
    return channelList.get(index).getType();
  }

  public String getChannelName(int index) {
    String ret=null;
    ret = channelList.get(index).getChannelName();
    return ret;
  }

  public MSL3Channel getChannel(int index) {
    MSL3Channel ret=null;
    ret = channelList.get(index);
    return ret;
  }

  /**
   * Linear search that returns the first channel with that number, or null if none has it.
   */
  public MSL3Channel getChannelByNr(int channelNr) {
    MSL3Channel ret=null;
    for ( MSL3Channel c: channelList) {
      if ( c.getChannelNr() == channelNr) {
        ret = c;
        break;
      }
    }
    return ret;
  }
  
  public int getCount() {
    return channelList.size();
  }
  
  /**
   * Result order follows channelList, so digital values come before analog ones.
   */
  public ArrayList<Integer> getTypeValuesDigitalAnalog() {
    initConfig();
    ArrayList<Integer> typeValues = new ArrayList<Integer>();
    for ( MSL3Channel channel: channelList) {
      if ( channel.getType()==MSL3Channel.TYPE_ANALOG || channel.getType()==MSL3Channel.TYPE_DIGITAL) {
        typeValues.addAll(channel.typeValues());
      }
    }
    return typeValues;
  }
  
  public ArrayList<Integer> getTypeValuesDigital() {
    initConfig();
    ArrayList<Integer> typeValues = new ArrayList<Integer>();
    for ( MSL3Channel channel: channelList) {
      if ( channel.getType()==MSL3Channel.TYPE_DIGITAL) {
        typeValues.addAll(channel.typeValues());
      }
    }
    return typeValues;
  }

  public ArrayList<Integer> getTypeValuesAnalog() {
    initConfig();
    ArrayList<Integer> typeValues = new ArrayList<Integer>();
    for ( MSL3Channel channel: channelList) {
      if ( channel.getType()==MSL3Channel.TYPE_ANALOG) {
        typeValues.addAll(channel.typeValues());
      }
    }
    return typeValues;
  }

  public ArrayList<Integer> getTypeValuesMBus() {
    initConfig();
    ArrayList<Integer> typeValues = new ArrayList<Integer>();
    for ( MSL3Channel channel: channelList) {
      if ( channel.getType()==MSL3Channel.TYPE_MBUS) {
        typeValues.addAll(channel.typeValues());
      }
    }
    return typeValues;
  }

  public ArrayList<Integer> getTypeValuesModbus() {
    initConfig();
    ArrayList<Integer> typeValues = new ArrayList<Integer>();
    for ( MSL3Channel channel: channelList) {
      if ( channel.getType()==MSL3Channel.TYPE_MODBUS) {
        typeValues.addAll(channel.typeValues());
      }
    }
    return typeValues;
  }
  
  public int getPeriod() {
    return this.period;
  }
  
  /**
   * A zero period prints the device name and a stack trace to stderr, but the value is stored
   * anyway.
   */
  public void setPeriod(int period) {
    if ( period == 0) {
      System.err.println( "Device: "+device.getName());
      Thread.dumpStack();
    }
    this.period = period;
  }

  /**
   * Only ever sets the log flag, never clears it, so the caller must reset flags beforehand if
   * needed. In offset mode a recorded entry matches on address and on VIFE equal to the channel
   * index. Otherwise all four identification fields and the address must match.
   */
  public void checkLogMBus(MSL3MBusChannel channel) {
    if (channel.getMSL3MBusDevice().isUseOffset()) {
      //Test ob VIFE=offset (=Index)
      for ( LogDifVif l : logedDifVifList) {
        if (channel.getMSL3MBusDevice().getAddress() == l.getAddress() && l.getVife() == channel.getIndex()) {
           channel.setLogData(true);
        }
      }
    } else {
      int dif=channel.getDif();
      int dife=channel.getDife();
      int vif=channel.getVif();
      int vife=channel.getVife();
      for ( LogDifVif l : logedDifVifList) {
        if ( channel.getMSL3MBusDevice().getAddress() == l.getAddress()
                && l.getDif()==dif && l.getDife() == dife
                && l.getVif()==vif && l.getVife()== vife) {
          channel.setLogData(true);
        }
      }
    }
  }
  
}
