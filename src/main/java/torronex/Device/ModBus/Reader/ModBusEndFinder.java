/*
 * Decides when a Modbus reply is complete, for both TCP and serial framing. It also carries the
 * start, inter-data and overall time-outs that the reader passes in.
 */
package torronex.Device.ModBus.Reader;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class ModBusEndFinder extends EndFinder{


    byte endByte = (byte) 0x00;
    long startTimeOut=4000L;
        long dataTimeOut=1000L;

        long maxTimeOut=6000L;
   boolean isTCP=false;
   public ModBusEndFinder(Object owner,boolean isTCP,long startTimeOut,
                  long dataTimeOut,long maxTimeOut) {
     super(owner);
     this.isTCP=isTCP;
     this.startTimeOut=startTimeOut;
     this.dataTimeOut=dataTimeOut;
     this.maxTimeOut=maxTimeOut;
   }

   public long getStartTimeOut() {
     return this.startTimeOut;
   }

   public long getDataTimeOut() {
     return this.dataTimeOut;
   }

   public long getMaxTimeOut() {
     return this.maxTimeOut;
   }

   public boolean isEnd(byte[] data) {
    boolean ret = false;
    if(isTCP){
    	// For TCP, bytes 4 and 5 of the header give the number of bytes that follow them. A length
    	// of 5 therefore means 11 bytes in total.
    	if (data.length > 6) {
            int length=BitTool.readChar(data,4);
            if(data.length>=6+length)ret=true;
          }
    }else if (data != null && data.length>2) {
    	// For serial framing, a function byte with the high bit set marks an exception reply,
    	// which counts as complete once three bytes are in.
    	if ((data[1] & 0x80) > 0) {
    	
    		ret = true;
    	}else if(uInt(data[1])==0x10){
    		//function 0x10: response has a fixed length of 8 bytes
    		if (data.length >= 8) {
                ret = true;
              }
    	}else if (data.length > uInt(data[2])+4) {
          ret = true;
        }
      }
      return ret;
    }
  }
