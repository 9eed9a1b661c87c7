package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSData19Z;

/**
 * Liest eine SMS 19Z von einem MSL Device
 */
public class MSLSMS19ZReader extends MSLBasicReader
{
  SMSData19Z smsData19Z=null;
  
  public MSLSMS19ZReader(MSLDevice device,SMSData19Z smsData19Z)
  {
    super(device,"MSLSMS19ZReader_"+device.getName());
    this.smsData19Z=smsData19Z;
  }
  
  public byte[] getSequence()
  {
    char[] readSequence={'S',deviceAddress,'\u000e',(char)smsData19Z.getSmsNr()};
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
          super.writeError(this,0,"CheckSum failed\r\n");
          this.stopIt();
        }
        else if(para.isError())
        {
          super.writeError(this,0,para.getErrorText());
          this.stopIt();
        }
        else
        {
/*          [MSL_39 58.2 58.3 58.4 58.5]
               [Length 30] 	rw	String					SMS-19Z-Text
               [Length 1]	rw	Dezimal 0-99,9			Hysterese Ein Ausloeseschwelle in m
               [Length 1]	rw	Dezimal 0-99,9			Hysterese Aus Abstand von der Ausloeseschwelle in m
               [Length 1]	rw	0-3				Modus SMS
                            0=Immer SMS-Messprotokoll
                            1=SMS bei Volumenwechsel ein-aus
                            2=SMS bei Bewegungsalarm ein-aus
                            3=SMS bei Messliste leer
               [Length 1]	rw	Byte				Serial Nummer Update Lock
          [MSL/]*/
          smsData19Z.setSmsText(para.getString(1,30));
          smsData19Z.setHystereseIn(para.getByteAsChar(39));
          smsData19Z.setHystereseOut(para.getByteAsChar(40));
          smsData19Z.setMode(para.getByteAsChar(41));
          smsData19Z.setLock(para.getByteAsChar(42));
          smsData19Z.setDirty(false);
          device.dataChanged(this,MSLDevice.CHANGE_ADD_SMSDATA19Z);
          received=true;
        }
      }
      catch(Exception ex)
      {
        super.writeError(this,0,"init failed\r\n");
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
  public SMSData19Z getSmsData19Z()
  {
    return smsData19Z;
  }
  public void setSmsData19Z(SMSData19Z smsData19Z)
  {
    this.smsData19Z=smsData19Z;
  }
}
