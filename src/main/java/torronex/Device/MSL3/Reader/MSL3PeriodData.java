/*
 * Parses a downloaded block of MSL3 period (interval) data into a list of MSL3Data records, one
 * per logged timestamp. The constructor stores the bytes and analog scaling factors, then runs
 * init, which reads a header (measure period, analog/digital channel descriptors, M-Bus and Modbus
 * definitions) and then walks the timestamped records that follow. checkMBus may replace the M-Bus
 * definitions read from the header with values from the device's M-Bus configuration before any
 * record is decoded. Each record's values are decoded per channel in the header's order:
 * analog/digital first, then M-Bus, then Modbus.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3Data;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusChannel;
import torronex.Device.MSL3.MSL3MBusConfig;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.TimeZone;

public class MSL3PeriodData {

  int measurePeriod = 0;
  byte[] data = null;
  ArrayList<MSL3Data> list = new ArrayList<MSL3Data>();

  ArrayList<DAChannel> daChannelList = new ArrayList<DAChannel>();
  ArrayList<MBusDef> mBusDefList = new ArrayList<MBusDef>();
  ArrayList<ModbusDef> modbusDefList = new ArrayList<ModbusDef>();
  MSL3Device device = null;
  /**
   * Reciprocals of the device's analog input factors, indexed by DAChannel.pos; entries stay 0.0
   * when no device is given.
   */
  double[] factor = new double[12];
  
  /**
   * Parsing happens here, so the instance is fully populated once construction returns. Example: a
   * factor of 1000 gives 0.001; a factor of 0 gives Infinity because the division is done in
   * double.
   */
  public MSL3PeriodData(MSL3Device device, byte[] data) {
    this.data = data;
    this.device = device;
    
    if(device != null) {
      int[] f = device.getAnalogInput().getFactor();
      for(int i = 0; i < f.length; i++) {
        factor[i] = 1.0/((double)f[i]);
      }
    }
    init();
  }

  public ArrayList<MSL3Data> list() { return list; }
  
  

  /**
   * Runs only when there are more than 10 definitions and every one has address 1. In that case
   * each definition is overwritten in order with the address and DIF/DIFE/VIF/VIFE of the next
   * configured channel flagged for logging. Period is left unchanged.
   */
  public void checkMBus(ArrayList<MBusDef> mBusDefList) {
    boolean error = false;
    if(mBusDefList.size() > 10) {
      error = true;
      for (MBusDef d : mBusDefList) {
        if (d.address != 1) {
          error = false;
          break;
        }
      }
      if (error) {
        int index = 0;
        MBusDef mBusDef = null;
        for(MSL3MBusDevice m: device.getMBusConfig().mBusDevices()) {
          for(MSL3MBusChannel c: m.mBusChannel()) {
            if (c.isLogData()) {
              mBusDef = mBusDefList.get(index);
              index++;
              mBusDef.address = m.getAddress();
              mBusDef.dif = c.getDif();
              mBusDef.dife = c.getDife();
              mBusDef.vif = c.getVif();
              mBusDef.vife = c.getVife();
              Debug.p("Address2: " + mBusDef.address + " Period:" + mBusDef.period + "Vif:" + mBusDef.vif + "Vife:" + mBusDef.vife + " Dif:" + mBusDef.dif + " dife: " + mBusDef.dife);
            }
          }
        }
      }
    }
  }
  
  public void init() {
    DAChannel daChannel = null;
    MBusDef mBusDef = null;
    ModbusDef modbusDef = null;
    MSL3Data msl3Data = null;
    
    int currentIndex = 0;
    byte[] b = getBlock(currentIndex, 2);
    
    // The first two bytes hold the measure period; everything after them is channel descriptors
    // and records.
    measurePeriod = BitTool.readInt(b);
    currentIndex += 2;
    
    
    // Up to 32 two-byte analog/digital descriptors follow; reading stops at the first invalid one.
    for (int index = 0; index < 32; index++) {
      b = getBlock(currentIndex, 2);
      currentIndex += 2;
      daChannel = new DAChannel(index, b);
      if(daChannel.isValid == false) break;
      daChannelList.add(daChannel);
    } 
    // The descriptor area has a fixed size (2 + 32 * 2 = 66), so the M-Bus definitions always
    // start at offset 66, however many descriptors were valid.
    currentIndex = 66;
    
    
    // currentIndex only advances past valid M-Bus blocks, so the block that ends this list is not
    // skipped.
    do {
      b = getBlock(currentIndex, 6);
      mBusDef = new MBusDef(b);
      if (mBusDef.isValid == false) {
        BitTool.show(b);
        break;
      }
      mBusDefList.add(mBusDef);
      currentIndex += 6;
    } while (mBusDef.isValid);
    
    checkMBus(mBusDefList);
    
    // The Modbus loop therefore starts on the block that ended the M-Bus list and reads it again.
    // It advances past every block it reads, including the one that stops it.
    do {
      b = getBlock(currentIndex, 6);
      currentIndex += 6;
      modbusDef = new ModbusDef(b);
      if (modbusDef.isValid == false) break;  
      modbusDefList.add(modbusDef);
    } while (modbusDef.isValid);
    
    // Every record reserves one slot per channel across all three lists; channelIndex fills these
    // slots in the same order.
    int channelCount = daChannelList.size() + mBusDefList.size() + modbusDefList.size();
    Debug.println("channelCount: " + channelCount + " mBusDefList.size:" + mBusDefList.size() + " modbusDefList.size:" + modbusDefList.size());
    int dataLength = 0;
    long time = 0;
    int channelIndex = 0;
    int startBlockIndex = 0;
    
    int count = 0;
    
    // Records are read until fewer than three bytes remain, so the final two bytes are never
    // parsed as a record.
    while (currentIndex < data.length - 2) {
      
      count++;
      startBlockIndex = currentIndex;
      channelIndex = 0;
      
      b = getBlock(currentIndex, 4);
      currentIndex += 4;
      
      // The stored seconds are turned into milliseconds. An hour is subtracted only when the
      // default time zone's raw offset is exactly one hour.
      if(TimeZone.getDefault().getRawOffset() == 3600000L) {
        time = BitTool.readInt(b) * 1000L - 3600000L;
      } else {
        time = BitTool.readInt(b) * 1000L;
      }
      
      msl3Data = new MSL3Data(time, channelCount);
      
      
      
      // Declared byte length of the record body after its 6-byte header (4-byte time plus this
      // 2-byte length).
      b = getBlock(currentIndex, 2);
      dataLength = BitTool.readInt(b);
      currentIndex += 2;
    
      // Records with a time at or below this value get no channel values, but they can still be
      // added to the list below.
      if(time > 1111111111L) {
        for(DAChannel channel : daChannelList) {
          try {
            b = getBlock(currentIndex, channel.length);
            currentIndex += channel.length;
            if(channel.type == MSL3Channel.TYPE_DIGITAL) {
              msl3Data.setType(channelIndex, MSL3Channel.TYPE_DIGITAL);
              msl3Data.setMeterCount(channelIndex,BitTool.readLong4(b));
            } else {
              msl3Data.setType(channelIndex, MSL3Channel.TYPE_ANALOG);
              msl3Data.setAnalogValue(channelIndex, BitTool.readShort(b));
              msl3Data.setFactorAnalog(channelIndex, factor[channel.pos]);
            }
          }catch (Exception e) {
            e.printStackTrace();
            Debug.printerr("M Block error:" + Toolbox.getTimeString(time));
            msl3Data = null;
          }
          channelIndex++;
        }

        if (msl3Data != null) { 
          MSL3MBusConfig mBusConfig = device.getMBusConfig();
          MSL3MBusChannel mBusChannel = null;
          int mBusChannelIndex = 0;
          String manufactor = null;
          // Each M-Bus definition takes 6 bytes per record; the value is in bytes 2 to 5.
          // Definitions and configured channels are matched by position.
          for (MBusDef def : mBusDefList) {
            try {
              b = getBlock(currentIndex, 6);
              currentIndex += 6;
              msl3Data.setType(channelIndex, MSL3Channel.TYPE_MBUS);

              byte[] bv = new byte[4];
              System.arraycopy(b, 2, bv, 0, 4);
              
              msl3Data.setVif(channelIndex, def.vif);
              msl3Data.setVifE(channelIndex, def.vife);
              // If the configuration has fewer channels than there are definitions, decoding stops
              // here for the rest of the M-Bus block. The resync after the record still moves to
              // the next record.
              mBusChannel = mBusConfig.getMBusChannel(mBusChannelIndex);
              if (mBusChannel == null) {
                Debug.pe("MBusChannel null. " + device.getName() + " mBusChannelIndex:" + mBusChannelIndex);
                break;
              }
              
              manufactor = mBusChannel.getMSL3MBusDevice().getManufactor();
              
              // The negative-value setting is taken from the device that owns this channel.
              if (def.dif == 6 && def.vif == 4 && mBusChannel.getMSL3MBusDevice().getAllowNegativeValue()) {
                int v = BitTool.readInt(bv);
                if( v < 0 ) v *= -1;
                msl3Data.setMeterCount(channelIndex, v);
              } else if (def.dif == 196 && (def.vif == 41 || def.vif == 42)) {
                msl3Data.setMeterCount(channelIndex, BitTool.readInt4Signt(bv));         
              } else if (def.dif == 5 || (def.dif == 69 && def.vif == 62)) {
                msl3Data.setMeterCount(channelIndex, BitTool.readFloat(bv));
              } else if (def.dif == 4 && ((def.vif == 42 && def.vife == 0) || (def.vif == 170 && def.vife == 252)) && manufactor.equalsIgnoreCase("NZR")) {
                msl3Data.setMeterCount(channelIndex, BitTool.readInt4Signt(bv));  
              } else {
                msl3Data.setMeterCount(channelIndex, BitTool.readLong4(bv));
              }

              // A definition with DIF, DIFE and VIF all 0xff carries no coding of its own.
              // DIF/DIFE are taken from the configured channel, and a channel coded 0x84/0x10/0x03
              // replaces the value decoded above with a signed read.
              if (def.dif == 0xff && def.dife ==0xff && def.vif ==0xff) {
                
                if ((mBusChannel.getDif() == 0x84) && (mBusChannel.getDife() == 0x10) && (mBusChannel.getVif() == 0x03)) {
                  msl3Data.setMeterCount(channelIndex, BitTool.readInt4Signt(bv));
                }
                
                msl3Data.setDif(channelIndex, mBusChannel.getDif());
                msl3Data.setDifE(channelIndex, mBusChannel.getDife());
              } else {
                msl3Data.setDif(channelIndex, def.dif);
                msl3Data.setDifE(channelIndex, def.dife);
              }
              mBusChannelIndex++;
            } catch (Exception e) {
              Debug.printerr("MBusDef Block error:" + Toolbox.getTimeString(time) + " Address:" + def.address + " Period:" + def.period + 
                  " startBlockIndex:" + startBlockIndex + " currentIndex:" + currentIndex + " mBusChannelIndex: " + mBusChannelIndex);
              e.printStackTrace();
              msl3Data = null;
            }
            channelIndex++;
          }
        }
      
        if (msl3Data != null) {
          for (ModbusDef def : modbusDefList) {
            try {
              b = getBlock(currentIndex, 6);
              currentIndex += 6;
              msl3Data.setType(channelIndex, MSL3Channel.TYPE_MODBUS);
              
              byte[] bv = null;
              // The second byte selects the Modbus value type; any type not listed below leaves
              // the slot typed as Modbus but with no value.
              int type = BitTool.uInt(b[1]);
              
              if (type == 2) {
                bv = new byte[4];
                System.arraycopy(b, 2, bv, 0, 4);
                long v = BitTool.readLong4(bv);
                msl3Data.setMeterCount(channelIndex, v);
              }else if (type == 64) {
                bv = new byte[4];
                System.arraycopy(b, 2, bv, 0, 4);
                long v = BitTool.readLong4CDAB(bv);
                msl3Data.setMeterCount(channelIndex, v);
              } else if (type == 1) {
                bv = new byte[2];
                System.arraycopy(b, 4, bv, 0, 2);
                long v = BitTool.readChar(bv);
                msl3Data.setMeterCount(channelIndex, v);
              } else if (type == 8) {
                bv = new byte[4];
                System.arraycopy(b, 2, bv, 0, 4);
                long v = BitTool.readInt(bv);
                msl3Data.setMeterCount(channelIndex, v);
              } else if (type == 4) {
                bv = new byte[2];
                System.arraycopy(b, 4, bv, 0, 2);
                long v = BitTool.readShort(bv);
                msl3Data.setMeterCount(channelIndex, v);
              } else if (type == 16) {
                bv = new byte[4];
                System.arraycopy(b, 2, bv, 0, 4);
                double v = BitTool.readFloatIntel(bv);
                msl3Data.setMeterCount(channelIndex, v);
              } else if (type == 32) {
                bv = new byte[4];
                System.arraycopy(b, 2, bv, 0, 4);
                double v = BitTool.readFloat(bv);
                msl3Data.setMeterCount(channelIndex, v);
              }
            } catch (Exception e) {
              Debug.printerr("ModbusDef Block error:" + Toolbox.getTimeString(time));
              msl3Data = null;
              // Stack traces are printed only for the first two records, so a repeating layout
              // error does not flood the log.
              if(count < 3) e.printStackTrace();
            }
            channelIndex++;
          }
        }
      }
      
      // A mismatch between the bytes consumed and the declared length is only logged. Parsing
      // continues from the declared end.
      if(currentIndex != (dataLength + startBlockIndex + 6)) {
        Debug.printerr("MSL3PeriodData startBlockIndex:" + startBlockIndex + " dataLength:" + dataLength + " currentIndex:" + currentIndex);
      }
      
      // Resyncs on the declared length. Example: a record starting at 100 with dataLength 20 ends
      // at 126, where the next record is read.
      currentIndex = dataLength + startBlockIndex + 6; 
      
      // Records discarded by a decoding error, or with a time of 10000000 or less, are dropped.
      if(msl3Data != null && msl3Data.getTime() > 10000000) list.add(msl3Data);
    }
  }
  
  /**
   * Returns a copy of length bytes from index; a range past the end of data throws. Header reads
   * in init are not wrapped in try, so the exception leaves the constructor.
   */
  public byte[] getBlock(int index, int length) {
    byte[] ret = new byte[length];
    System.arraycopy(data, index, ret, 0, length);
    return ret;
  }
  
  /**
   * Standalone harness: it loads a local log file, looks up a device by name, parses the data and
   * prints each record's time.
   */
  public static void main(String[] arg) {
    Debug.println("Start");
    File file = new File("MSL3Log20200218112455.txt");
    Debug.init();
    try {
      FileInputStream fileinputstream = new FileInputStream(file);
      int numberBytes = (int) file.length();
      Debug.println("numberBytes:" + numberBytes);
      byte[] data = new byte[numberBytes];
      fileinputstream.read(data);
      fileinputstream.close();
      
      MSL3Device device = (MSL3Device)BasicDevice.find("LBMK DZ WRG Kompressoren");
      
      MSL3PeriodData d = new MSL3PeriodData(device, data);
      Debug.println("d.list():" + d.list().size());
      for (MSL3Data msl3Data : d.list()) {
        Debug.println(Toolbox.getTimeString(msl3Data.getTime()));
        for (int index = 0; index < msl3Data.getCount(); index++) {
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  }

  public int getMeasurePeriod() {
    return measurePeriod;
  }
}
