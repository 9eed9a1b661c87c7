package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSPara;

/**
 * Liest die SMS-Parameter von einem MSL Device
 */
public class MSLSMSParaReader extends MSLBasicReader
{
  public MSLSMSParaReader(MSLDevice device)
  {
    super(device,"MSLSMSParaReader_"+device.getName());
  }
  
  public MSLSMSParaReader(MSLDevice device,char deviceAddress)
  {
    super(device,"MSLSMSParaReader_"+device.getName());
    this.deviceAddress=deviceAddress;
  }

  public byte[] getSequence()
  {
    char[] readSequence={'S',deviceAddress,'\u000e'};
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
          int smsDayCount=para.getByteAsChar(7);
          int smsSendCount=para.getByteAsChar(8);
          device.setSmsPara(new SMSPara(smsDayCount,smsSendCount));
          received=true;
          device.dataChanged(this,MSLDevice.CHANGE_SMSPARA);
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
}
