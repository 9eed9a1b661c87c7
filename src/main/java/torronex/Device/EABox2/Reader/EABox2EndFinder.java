/*
 * Decides when an answer from the EABox2 is complete and holds the start, maximum and data
 * time-outs used while waiting.
 */
package torronex.Device.EABox2.Reader;

import torronex.EndFinder;

public class EABox2EndFinder extends EndFinder{
  byte endByte=0;
  long maxTimeOut = 12000;
  long dataTimeOut= 1500;
  long startTimeOut = 10000;

  public EABox2EndFinder(Object owner){
    super(owner);
  }

  public EABox2EndFinder(Object owner,long startTimeOut,long maxTimeOut,long dataTimeOut) {
    super(owner);
    this.startTimeOut=startTimeOut;
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut= dataTimeOut;
    // A start time-out of 0 makes all three time-outs fall back to 12000, 1500 and 5000, whatever
    // was passed.
    if(startTimeOut==0){
      this.maxTimeOut = 12000;
      this.dataTimeOut= 1500;
      this.startTimeOut =5000;
    }
  }
  /**
   * This form keeps the field default start time-out of 10000.
   */
  public EABox2EndFinder(Object owner,long maxTimeOut,long dataTimeOut) {
    super(owner);
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut= dataTimeOut;
  }

  public long getStartTimeOut() {
    return startTimeOut;
  }

  public long getDataTimeOut() {
    return dataTimeOut;
  }

  public long getMaxTimeOut(){
    return maxTimeOut;
  }

  public boolean isEnd(byte[] data) {
    boolean ret = false;
    if (data != null&&data.length>2) {
      // exception response, or byte count plus header and CRC received
      if((data[1]&0x80)>0){
        // An exception answer counts as complete as soon as three bytes are in.
        ret=true;
      }
      else if(data.length>uInt(data[2])+4){
        ret=true;
      }

    }
    return ret;
  }

}
