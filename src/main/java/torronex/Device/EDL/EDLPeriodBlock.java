package torronex.Device.EDL;

import java.util.ArrayList;

/**
 * Liest die EDL Daten blockweise ein und versucht 15 byte lange Bloecke daraus zu machen.
 */

public class EDLPeriodBlock
{
  byte[]  data = null;
  long    time = 0;
  int     periodCount = 0;
  ArrayList<EDLData>  mslData = null;
  EDLDevice device    = null;

  boolean[] highLow = null;

  public EDLPeriodBlock(byte[] data, EDLDevice device)
  {
    this.device = device;
    this.data = new byte[data.length];
    System.arraycopy(data, 0, this.data, 0, data.length);
    // The cast keeps the sign, so a first byte above 0x7F gives a negative periodCount.
    periodCount = (int) this.data[0];
    initData();
  }

  public void initData()
  {
    mslData = new ArrayList<EDLData>();
    EDLData   item = null;
    byte[]    d = new byte[15];
    // Steps through the buffer in 15-byte blocks. A trailing block shorter than
    // 15 bytes is skipped. Blocks that fail isOK() are dropped.
    for(int i = 0; i + 15 <= data.length; i += 15)
    {
      System.arraycopy(data, i, d, 0, 15);
      item = new EDLData(d);
      if(item.isOK())
        mslData.add(item);
    }
  }

  public ArrayList<EDLData> edlData()
  {
    return mslData;
  }
}
