/*
 * Supplies the timeouts and the completion test for reading one bracketed OPC reply.
 */
package torronex.Device.OPC.Reader;

import torronex.EndFinder;

public class OPCEndFinder extends EndFinder {
  
  byte endByte = 0;
  /**
   * These defaults are replaced by the constructor's arguments.
   */
  long startTimeOut = 3000;
  long dataTimeOut = 1000;
  long maxTimeOut = 5000;
  boolean isTCP = false;
  
  public OPCEndFinder(Object owner, boolean isTCP, long startTimeOut, long dataTimeOut, long maxTimeOut) {
    super(owner);
    this.isTCP = isTCP;
    this.startTimeOut = startTimeOut;
    this.dataTimeOut = dataTimeOut;
    this.maxTimeOut = maxTimeOut;
  }
   

  @Override public long getStartTimeOut() {
    return startTimeOut;
  }
  @Override public long getDataTimeOut() {
    return dataTimeOut;
  }
  @Override public long getMaxTimeOut() {
    return maxTimeOut;
  }
  
  
  
  
  
  
  // the answer is complete once all opened brackets are closed again
  @Override
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    // Two bytes or fewer are never taken as a complete reply.
    if (data!=null && data.length>2) {
      String s = new String(data);
      int count = 0;
      // Example: {a:[1]} counts +1 +1 -1 -1 = 0 and ends, while {a:[1] stays at 1 and keeps
      // waiting; data with no opening bracket never counts as complete.
      if (s.indexOf('{')>=0 || s.indexOf("[")>=0) {
        for (int i=0; i<s.length(); i++) {
          if (s.charAt(i)=='{' || s.charAt(i)=='[') {
            count++;
          } else if (s.charAt(i)=='}' || s.charAt(i)==']') {
            count--;
          }
        }
        if (count==0)
           ret = true;
      }
    }
    return ret;
  }
  
 
  

}
