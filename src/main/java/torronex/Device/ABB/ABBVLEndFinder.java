package torronex.Device.ABB;

import torronex.EndFinder;

/**
 * A reply counts as complete once the end byte appears. Waits 18000 for the first data, 4000
 * between data and 180000 overall.
 */
public class ABBVLEndFinder extends EndFinder
 {
  byte endByte = 0;
  
  public ABBVLEndFinder(Object owner)
   {
    super(owner);
    endByte = (byte)0XDD;
   }  
  
   public long getStartTimeOut()
    {
     return 18000;
    }
    
    public long getDataTimeOut()
     {
      return 4000;
     }
    
    public long getMaxTimeOut()
     {
      return 180000;
     }
    
   // the reply is complete once the end byte shows up anywhere in the data
   public boolean isEnd(byte[] data)
    { 
     boolean ret = false;
     for(byte e:data)
      if(e==endByte)
       { 
        ret=true;
        break;
       }
     return ret;
    }  
 }
