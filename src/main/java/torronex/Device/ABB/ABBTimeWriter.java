/*
 * Sends the device's set-time command after the same opening as the other readers. In modus 1 it
 * opens at 300 baud, sends the identification command, acknowledges with createACK(mode,'1') using
 * the reply's mode character, and switches baud. If the set-time reply passes isError, the device
 * is told through dataChanged with CHANGE_SET_TIME. Each send clears lastData, which deviceReceive
 * then fills, and each exchange is logged to rawData with a timestamped header when rawData is
 * set.
 */
package torronex.Device.ABB;

import torronex.ControlChars;
import torronex.Device.Common.BasicReader;
import torronex.Modem;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class ABBTimeWriter extends BasicReader implements ControlChars
 {
  ABBDevice device = null;
  public final static int MAX_WAIT = 10;  
  protected byte[] lastData = null;
  RawData rawData = null;
  char endChar='\n';
  
  public ABBTimeWriter(ABBDevice device,RawData rawData)
   {
    super(device,"ABBTimeWriter");
    this.device = device;
    this.rawData = rawData;
    
   }


  public void startReading() {              
    char mode = '4';
    device.setTimeOut(1000);
    boolean modem = device.getPort() instanceof Modem;
    
    if(device.getModus()==1)
     {
      device.changeBaud(300);
      write("Baud: 300\n");      
      writeRaw("set baud","300");
     }
    
    
     
    String cmdIECAddress=device.getCMD_IECAddress();
    // The identification reply ends with LF (ABBEndFinder), as in ABBLPReader; a port that reads
    // only with an end finder (TCPPort) gets it this way too.
    try {
      sendWaitForEndChar(cmdIECAddress);
      } catch (TimeOutException e2) {
        e2.printStackTrace();
        }    
    
    String answer = getLastData();
        
    // Without an identification reply the set-time command is never sent and only "no answer" is
    // written.
    if(answer!=null)
     {
      // The mode stays '4' unless a backslash lies at index 4 or later in the reply.
      if(answer.indexOf('\\')>3)
        mode = answer.charAt(4);
      String cmdACK = device.createACK(mode,'1');
      write("send: "+device.replace(cmdACK)+"\n");
      try {
        sendWaitForEndChar(cmdACK);
        } catch (TimeOutException e1) {
          e1.printStackTrace();
          }
      // Pauses 500 ms after the acknowledge, before the baud change and the next command.
      try { sleep(500); } catch (InterruptedException ex) { }
      if(device.getModus()==1)
       {
        int baud = device.getBaudrate(mode);
        device.changeBaud(baud);
        write("Baud: "+baud+"\n");
        writeRaw("Set Baud",""+baud);
       }
     
      String cmdSetTime= device.getCMD_SetTime();      
      write("send: "+device.replace(cmdSetTime)+"\n");            
      try {
        sendWaitForEndChar(cmdSetTime);
        } catch (TimeOutException e) {          
          e.printStackTrace();
          }      
  
      // A missing reply or one under 10 characters triggers waitForReceive, which clears lastData
      // first. The short reply is discarded, and only one arriving later, within about 100 s,
      // counts.
      if(getLastData()==null || getLastData().length()<10)
       waitForReceive();
      
      // isError runs before the null check, so with no reply a "no data" error is written and OK
      // is skipped.
      if(!isError() && lastData!=null)
       {
        write("OK");
        device.dataChanged(this,ABBDevice.CHANGE_SET_TIME);
       }
     }
    else
      writeError(this,0,"no answer");    
  }
  
  /**
   * An error is "B0" first found before index 10 or "ERROR" anywhere; any other reply is written
   * as normal output.
   */
  public boolean isError()
    {
     boolean ret = false;
     if(lastData!=null)
      {
       String s = getLastData();
       if(s.indexOf("B0")>=0 && s.indexOf("B0")<10)
        {
         writeError(this,0,device.replace(s));
         ret=true;
        }
       else if(s.indexOf("ERROR")>=0)
        {
         writeError(this,0,device.replace(s));
         ret=true;
        }
       else
         write(device.replace(s));
      }
     else
      writeError(this,0,"no data");         
     return ret;
    }
  
  public void waitForReceive()
    {
     lastData = null;
     int i=0;
     while(lastData==null && i++<200)
      {
       try { sleep(500); } catch (InterruptedException ex) { }
      }      
    } 
  
  public void waitForReceive(int sec)
   {
    lastData = null;
    int i=0;
    while(lastData==null && i++<sec)
     {
      try { sleep(1000); } catch(InterruptedException ex) {}
     }
   }
  
  public void send(String data)
   {
    writeRaw("send", device.replace(data));    
    lastData = null;
    device.send(data);
    waitForReceive();
   }

    public void sendWaitForEndChar(String data) throws TimeOutException
    {
      writeRaw("send", device.replace(data));
     lastData = null; 
     device.send(data,new ABBEndFinder(this));
    }
  
  public void send(String data,int time)
   {
    writeRaw("Send", device.replace(data));
    lastData = null;    
    device.send(data);
    waitForReceive(time);
   }
  
  public void sendDontWait(String data)
   {
    writeRaw("send", device.replace(data));
    lastData = null;
    device.send(data);
   }  
  
  public String getLastData()
   {
    String ret = null;
    if(lastData!=null)
     ret=new String(lastData,Toolbox.getDefaultCharset());
    return ret;
   }      
    

  @Override
  public void deviceReceive(byte[] data) 
   {
    // Each chunk replaces the previous one, so only the latest is kept.
    writeRaw("receive",data);
    lastData = new byte[data.length];
    System.arraycopy(data,0,lastData,0,data.length);
   }


  public void writeRaw(String what, String text) {
    writeRaw(what,text.getBytes());    
  }


  
  /**
   * Logs nothing without rawData; the text passes through device.replace before it is stored, and
   * exceptions only print a trace.
   */
  public void writeRaw(String what, byte[] d) {
    if(rawData!=null)
     {
      try
       {
        String s = "\n\r\n"+what+"\t "+Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm_ss_SSS")+"\r\n";
        rawData.add(s);
        rawData.add(device.replace(new String(d,Toolbox.getDefaultCharset())).getBytes());
       } 
      catch (Exception e)
       {
        e.printStackTrace();
       }  
     }    
  }
 }
