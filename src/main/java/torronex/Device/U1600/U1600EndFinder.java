/*
 * Tells the receiving code when a U1600 reply is complete and how long to wait for it. A reply
 * ends at the 0x1A byte, the device's STP, or at a ">" found after the first byte. Timeouts
 * default to 5 s before the first data, 1 s between data and 12 s in total; the constructors
 * override the total alone or all three.
 */
package torronex.Device.U1600;

import torronex.EndFinder;

public class U1600EndFinder extends EndFinder
{
    byte endByte= (byte)0x1A;
    long  maxTimeOut      = 12000;
    long  dataTimeOut     = 1000;
    long  startTimeOut    = 5000;
    
    public U1600EndFinder( Object owner )
    {
      super(owner);
      endByte= (byte)0x1A;
    }

    public U1600EndFinder( Object owner, long maxTimeOut )
    {
      super(owner);
      this.maxTimeOut = maxTimeOut;
      endByte= (byte)0x1A;
    }

    public U1600EndFinder( Object owner, long startTimeOut, long dataTimeOut, long maxTimeOut )
    {
      super(owner);
      this.maxTimeOut = maxTimeOut;
      this.startTimeOut = startTimeOut;
      this.dataTimeOut = dataTimeOut;
      endByte= (byte)0x1A;
    }
    
    @Override
    public long getStartTimeOut()
    {
      return startTimeOut;
    }

    @Override
    public long getDataTimeOut()
    {
      return dataTimeOut;
    }
    
    @Override
    public long getMaxTimeOut()
    {
      return maxTimeOut;
    }
    
    @Override
    public boolean isEnd( byte[] data )
    {
      boolean ret = false;
      for( byte element : data ) {
        if( element == endByte ) {
        	ret = true;
        	break;
        }
      }
      // Without the end byte, a ">" after the first character also ends the answer
      if( !ret && data.length > 2) {
        // Decoded with the platform charset; a ">" at index 0 does not count, so "<A>" ends the
        // reply while ">ab" does not.
        String x = new String( data );
        ret = x.indexOf(">") > 0;
      }
      return ret;
    }
}
