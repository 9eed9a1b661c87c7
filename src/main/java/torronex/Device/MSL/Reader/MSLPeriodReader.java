package torronex.Device.MSL.Reader;

import torronex.DataRow;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

/**
 * Liest Periodendaten von einem MSL Device
 */
public class MSLPeriodReader extends MSLBasicReader
{
  long from=0;
  long till=0;
  boolean checkSumError=false; 
  
  public MSLPeriodReader(MSLDevice device,long from,long till)
  {
    super(device,"MSLPeriodReader_"+device.getName());
    this.from=from;
    this.till=till;
  }
  

/**
 * Startet das lesen der Periodendaten
 */
  public void startReading()
  {
    Calendar c=null;
    
    try
    {
    c=Toolbox.getGMTCalendar();
    c.setTimeInMillis(from);    
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MINUTE,0);        //zur Sicherheit: runden
    c.add(Calendar.HOUR_OF_DAY,-(c.get(Calendar.HOUR_OF_DAY)%3));    //Zur der jeweils vorhergehenden 3Stunde zurück

    device.mslData().clear();
    byte[] readSeq=null;
    int count=0;
    long myTill=till+360000;
    while(c.getTimeInMillis()<=myTill && active)
    {
      received=false;
      super.write("Send readsequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000 +"sec ) "+Toolbox.getTimeString("dd.MM.yyyy HH:mm",c.getTime())+"\r\n");

      checkSumError=false;
        readSeq=getSequence(c.getTimeInMillis());

        try
        {device.send(readSeq,getEndFinder());}
        catch(TimeOutException e)
        {
          System.err.println("Device:"+device.getName()+" Port:"+device.getPort().getName());
          e.printStackTrace();
        }
      
      //bis zu 3 Wiederholungen, danach zum naechsten Block
      if(!isOK() && count<3)
      {
        count++;
        sleep(200);
        continue;
      }
      count=0;
      if(c.get(Calendar.HOUR_OF_DAY)%3==0)
        c.add(Calendar.HOUR_OF_DAY,3);
      else
        c.add(Calendar.HOUR_OF_DAY,3-c.get(Calendar.HOUR_OF_DAY)%3);
      sleep(200);
    }

    }
    catch(Exception e)
    {
      super.write("Error:"+e.getMessage());
    }
    finally
    {
      if(!received && device.mslData().size()>0)
      {
        device.dataChanged(this,MSLDevice.CHANGE_LP);
        DataRow s=device.mslData().get(device.mslData().size()-1);
        super.write("OK TILL "+Toolbox.getTimeString(s.getTime())+"\r\n");
      }
      else if(received)
      {
        device.dataChanged(this,MSLDevice.CHANGE_LP);
        super.write("READY\r\n");
      }
      else device.dataChanged(this,BasicDevice.CHANGE_FAILED);
    }
    
  }

  public boolean isOK()
  { 
    boolean ret=true; 
    if(checkSumError || (received==false))
    { 
      try{Thread.sleep(3000);} 
      catch(InterruptedException e){}    
      try{Thread.sleep(3000);} catch(InterruptedException e){}    
      ret=false;
    }
    return ret;
  }
  
  public byte[] getSequence()
  {
    return null;
  }
  /**
   * Erzeugt eine Readsequence um die Telegram Daten ab from zu lesen.
   */
  public byte[] getSequence(long from)
  {
    char yearC='\u0000';
    char year='\u0000';
    char month='\u0000';
    char day='\u0000';
    char hour='\u0000';
    char minute='\u0000';
    char dst='\u0000';
    Calendar c=null;
    
    c=Toolbox.getGMTCalendar();
    from=from-from%900000;
    c.setTimeInMillis(from);            //from runden auf 15Minuten

    day=(char)c.get(Calendar.DAY_OF_MONTH);
    month=(char)(c.get(Calendar.MONTH)+1);
    yearC=(char)(c.get(Calendar.YEAR)/100);
    year=(char)(c.get(Calendar.YEAR)-100*yearC);
    hour=(char)c.get(Calendar.HOUR_OF_DAY);
    minute=(char)c.get(Calendar.MINUTE);

    //Parts wird dann berechnet, wenn dies der letzte Tag ist
    c.add(Calendar.DAY_OF_YEAR,1); //naechster Tag
    c.set(Calendar.HOUR_OF_DAY,0);
    c.set(Calendar.MINUTE,0);
    double delta=(c.getTimeInMillis()-from)/1000; //in Sekunden
    delta=delta/(60*15.);         //Anzahl der Telegramm Daten
    char parts=(char)(int)delta;
    if(parts>12)parts=12;            //maximum

    char[] readSequence=
    {
      'S',
      device.getDeviceAddressAsChar(),
      '\u0005',
      day,
      month,
      yearC,
      year,
      hour,
      minute,
      parts,
      dst
    };
    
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
        }
        else if(para.isError())
        {
          super.writeError(this,0,para.getErrorText());
        }
        else
        {
          received=true;
          device.initPeriodData(from,till,para);
          super.write("OK\r\n");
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
      super.writeError(this,0,"CheckSum failed");
      checkSumError=true;
    }
  }

  /**
   * Bestimmt das ende des Telegrammes 
   * Form LAdresseFuncNrCHKFW
   * @param data byte[]
   * @return Laenge des Telegrammes
   */
  public int findEnd(byte[] data)
  {
    int length=-1;
    length=getByteAsChar(data,2)+6;
    return length;
  }
  /**
   * Liefert das erste Byte im MSL Format
   * @param data
   * @param start
   * @return Wert des Bytes an Position start
   */
  public short getByteAsChar(byte[] data,int start)
  {
    byte[] b=new byte[1];
    System.arraycopy(data,start,b,0,1);
    return readShort(b);
  }

  protected short readShort(byte[] buf)
  {
    short i=0;
    if(buf.length>1)
    {
      i+=(0xFF&buf[0])<<8;
      i+=(0xFF&buf[1])<<0;
    }
    else
      i=(short)(0xFF&buf[0]);
    return i;
  }
  
}
