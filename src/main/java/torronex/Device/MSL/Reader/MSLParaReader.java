/*
 * Reads the 32 parameter slots of an MSL device one request at a time. startReading clears the
 * device's parameter list, sends the request from getSequence for the current slot and waits in
 * device.send. The reply arrives in deviceReceive, which checks it and appends a ParaData tagged
 * with currentPos. The received and checkSumError flags are reset before each send, set by
 * deviceReceive and read by isOK, which decides whether to move to the next slot or retry.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.ParaData;

/**
 * Liest alle Parameter von einem MSL Device
 */
public class MSLParaReader extends MSLBasicReader
{
  boolean checkSumError=false; 
  static int PARA_COUNT=32;
  
  int currentPos=0;
  MSLDevice device=null;
  
  public MSLParaReader(MSLDevice device)
  {
    super(device,"MSLParaReader_"+device.getName());
    this.device=device;
  }
  

/**
 * Startet das lesen der Parameter
 */
  public void startReading()
  {
    try
    {
    int count=0;
    byte[] readSeq=null;

    device.paraData().clear();
    // Stops once every slot has been read or the reader is no longer active.
    while(currentPos<PARA_COUNT && active)
    {
      received=false;
      super.write("Send readsequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000 +"sec )  \r\n");

      checkSumError=false;
        readSeq=getSequence(currentPos);
        device.send(readSeq,getEndFinder());

      if(isOK())
      {
        count=0;
        currentPos++;
        sleep(10);
      }
      else
      {
        // A slot is retried while count stays at 3 or below, so it gets four attempts in all
        // before the loop abandons the remaining slots.
        count++;
        if(count<=3)
          continue;
        break;
      }
    }

    }
    catch(Exception e)
    {
      super.write("Error:"+e.getMessage()+"\r\n");
    }
    finally
    {
      // Only the last attempt decides between OK and a failure notice.
      if(received)super.write("OK\r\n");
      else device.dataChanged(this,BasicDevice.CHANGE_FAILED);
    }
    
  }

  public boolean isOK()
  { 
    boolean ret=true; 
    if(checkSumError || (received==false))
    { 
      try{Thread.sleep(3000);
      }
      catch(InterruptedException e){}
      ret=false;
    }
    return ret;
  }
  
  public byte[] getSequence()
  {
    return null;
  }
  /**
   * Erzeugt eine Readsequence um die Telegram Daten Speicherbereich x zu lesen.
   */
  public byte[] getSequence(int pos)
  {
    // Four slots share one storage area, so pos 13 gives area 3 and sub-index 1.
    char address=(char)(pos/4);           //Adresse des Dataspeicherbereichs
    char[] readSequence={'S',address,'\r',(char)(pos%4)};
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
        // A checksum failure only sets the flag, so isOK triggers a retry, while an error reported
        // by the device calls stopIt.
        if(!para.checkCRC_FW())
        {
          super.writeError(this,0,"CheckSum failed");
          checkSumError=true;
        }
        else if(para.isError())
        {
          super.writeError(this,0,para.getErrorText());
          this.stopIt();
        }
        else
        {
          received=true;
          device.addParaData(getParaData(para));
        }
      }
      catch(Exception ex)
      {
        super.writeError(this,0,"init failed");
        ex.printStackTrace();
        checkSumError=true;
      }
    }
    else
    {
      super.writeError(this,0,"no data received");
      checkSumError=true;
    }
  }

  private ParaData getParaData(MSLPara para)
  {
    ParaData s=null;
    // The text starts at absolute offset 8, so a data length of 20 gives 16 characters, while a
    // length of 4 or less gives a ParaData with no text.
    int length=para.getDataLength()-4;
    if(length>0)
    { 
      String text=para.getStringAbs(8,length);
      s=new ParaData(currentPos,text);
    }
    else
      s=new ParaData(currentPos);
    return s;
  }
}
