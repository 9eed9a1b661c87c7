package torronex.Device.Vida.Writer;

import torronex.EndFinder;

/**
 * extra End finder for VIDA
 */
public class VidaEndFinder extends EndFinder
{
  /**
   * construktor
   * @param owner owner of end finder
   */
  public VidaEndFinder(Object owner)
  {
    super(owner);
  }

  /**
   * Time OUt on starting receive
   * @return max time to wait
   */
  public long getStartTimeOut()
  {
    // All timeouts here are in milliseconds.
    return 5000;
    
  }

  /**
   * time out between receiving data
   * @return max time to wait
   */
  public long getDataTimeOut()
  {
    return 500;
  }

  /**
   * Max time or at start and for each data receiving
   * @return max time to wait
   */
  public long getMaxTimeOut()
  {
    return 80000;
  }
  
  /**
   * is bevice ready to close
   * @param data receing from device
   * @return device ready to close
   */
  public boolean isEnd(byte[] data)
  {
    boolean ret= false;
    if (data!=null && data.length>2)
    {
      // Byte 2 is the length. 255 marks a telegram that ends when its second-to-last byte is 0.
      int length= uInt(data[2]);
      if (length==255 && data[data.length - 2]== 0)
      {
        ret= true;
      }
      else if (length!=255 && data.length>length+3)
      {
        ret= true;
      }
    }
    return ret;
  }
}
