/*
 * Decides when a response to an MSL3 period-data request is complete. The constructor sets the
 * timeouts returned by the three getters and estimates the smallest plausible response size from
 * the requested time range and channel configuration. isEnd treats the data as finished only when
 * it is larger than that estimate and its last two bytes match a CRC of the rest.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.Port;

public class MSL3PeriodEndFinder extends EndFinder {
  byte endByte = 0;
  
  long startTimeOut = 10000;
  long dataTimeOut  = 4000;
  
  long maxTimeOut = 180000;
  MSL3PeriodReader reader = null;
  MSL3Device msl3Device = null;
  
  int minBytes = 999999999;
  
  public MSL3PeriodEndFinder(MSL3PeriodReader reader) {
    super(reader);
    this.reader = reader;
    msl3Device = (MSL3Device)reader.getDevice();
    
    // Over TCP/IP, short logging periods get a longer data timeout: a period below 5 gives 12000
    // ms, and a period below 15 gives 8000 ms.
    if(msl3Device.getPortType() == Port.PORT_TCPIP) { 
      if(msl3Device.getChannelConfig().getPeriod() < 5) dataTimeOut *= 3; else
      if(msl3Device.getChannelConfig().getPeriod() < 15) dataTimeOut *= 2;
    } 
    
    // Estimate the minimum response size from the requested time range
    if(reader.getMyFrom() > 1000000L && reader.getMyTill() > reader.getMyFrom()) {
      try {
        // The time range is taken in minutes; dividing by the period gives the expected record
        // count. Example: 60 minutes at period 15 gives 4 records; with 2 analog and 1 digital
        // channel, that is 70 + 4 * 14 = 126 bytes.
        int d = (int)((reader.getMyTill() - reader.getMyFrom())/1000/60);
        int f = d/msl3Device.getChannelConfig().getPeriod();
        int digital = msl3Device.getChannelConfig().getTypeValuesDigital().size();
        int analog = msl3Device.getChannelConfig().getTypeValuesAnalog().size();
        // Each M-Bus channel appears to add three entries to this list, so the count is divided by
        // 3.
        int mbus = msl3Device.getChannelConfig().getTypeValuesMBus().size()/3;
        int modbus = msl3Device.getChannelConfig().getTypeValuesModbus().size();
        int header = 64 + mbus*6 + modbus*6 + 6;
        minBytes = header + f * (6 + analog*2 + digital*4 + mbus*6 + modbus*6);
      } catch (Exception e) {
        minBytes = 999999999;
        e.printStackTrace();
      } 
    }
  }
  
  @Override
  public long getStartTimeOut() {
    return startTimeOut;
  }

  @Override
  public long getDataTimeOut() {
    return dataTimeOut;
  }

  @Override
  public long getMaxTimeOut() {
    return maxTimeOut;
  }
  
  long lastWrite = 0;
  
  /**
   * Computes the CRC over every byte except the last two, which are where the received CRC is
   * stored.
   */
  public synchronized byte[] getCRC(byte[] data) {
    short crc = 0;
    byte[] d = new byte[data.length-2];
    System.arraycopy(data, 0, d, 0, d.length);
    crc = CRCCalculator.getCalcCRC(d);
    return BitTool.getBytes(crc);
  }

  public boolean checkCRC(byte[] data) {
    if (data.length > 2) {
      byte[] b1 = getCRC(data);
      byte[] b2 = new byte[2];
      System.arraycopy(data, data.length - 2, b2, 0, 2);
      if (b1[0] == b2[0] && b1[1] == b2[1]) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    // A progress line is written to the reader at most once every 5 seconds.
    if(System.currentTimeMillis() - lastWrite > 5000 && data != null && data.length > 2) {
      reader.write("read: " + data.length + " Bytes\r\n");
      lastWrite = System.currentTimeMillis();
    }
    // With the default minBytes, a response can never be large enough for this to return true.
    if(data != null && data.length > minBytes && checkCRC(data)) ret = true;
    return ret;
  }

}
