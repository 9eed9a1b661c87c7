/*
 * Marks an NTC module reply complete when more than 20 bytes have arrived and the last one is
 * 0x16. Time-outs are fixed: 5 s to start, 0.5 s between data and 12 s overall.
 */
package torronex.Device.NTCModul;

import torronex.EndFinder;

public class NTCModulEndFinder extends EndFinder{

 byte endByte=(byte) 0x00;

 public NTCModulEndFinder(Object owner) {
   super(owner);
   endByte=(byte)0x16;
 }

 public long getStartTimeOut() {

   return 5000L;
 }

 public long getDataTimeOut() {
   return 500L;
 }

 public long getMaxTimeOut() {
    return 12000L;
 }

 public boolean isEnd(byte[] data)
 {
    boolean ret=false;
    if (data != null && data.length>20) {
      if (data[data.length-1] == endByte)ret = true;
    }
    return ret;
 }
}
