/*
 * Reads the eight relay flags of an MSL device with a single request of function 0x11.
 * deviceReceive checks the reply, decodes byte 7 into flags, stores them on the device and
 * announces the change. A short reply, a bad checksum, a device error or a parse exception each
 * call stopIt instead.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

/**
 * Liest die Relais-Flags von einem MSL Device
 */
public class MSLRelaisReader extends MSLBasicReader
{
  public MSLRelaisReader(MSLDevice device)
  {
    super(device,"MSLRelaisReader_"+device.getName());
  }
  
  public byte[] getSequence()
  {
    char[] readSequence={'S',deviceAddress,'\u0011'};
    MSLRequest para= new MSLRequest(readSequence);
    return para.getData();
  }

  /**
   * ruft das MSL Device mit den Daten auf
   * @param data byte[] Daten vom MSL Device
   */
  public void deviceReceive(byte[] data)
  {
    device.getPort().setTimeOutListener(null);
    if(data!=null&&data.length>5)
    {
      try
      {
        MSLPara para=new MSLPara(data,device); 
        if(!para.checkCRC_FW())
        {
          super.writeError(this,0,"CheckSum failed");
          this.stopIt();
        }
        else if(para.isError())
        {
          super.writeError(this,0,para.getErrorText());
          this.stopIt();
        }
        else
        {
          // The flags are stored before received is set and listeners are notified, so a listener
          // that reads them sees the new values.
          device.setRelaisFlags(readFlags(para));
          received=true;
          device.dataChanged(this,MSLDevice.CHANGE_FLAG_RELAIS);
        }
      }
      catch(Exception ex)
      {
        super.writeError(this,0,"init failed");
        ex.printStackTrace();
        this.stopIt();
      }
    }
    else
    {
      super.writeError(this,0,"CheckSum failed");
      this.stopIt();
    }
  }
  
  public boolean[] readFlags(MSLPara para)
  {
    boolean f[]=new boolean[8];
    byte b=para.getByte(7);
    for(int i=0;i<8;i++)
    {
      // Bit i maps to f[i], lowest bit first, so a byte of 0x05 sets f[0] and f[2].
      if((b&(1<<i))>0) f[i]=true; else f[i]=false;
    }
    return f;
  }
}
