/*
 * Reads data from the device for device.initVL. It sends the identification command and waits for
 * a line end, then takes the mode character from the reply. It sends createACK(mode,'0') and
 * collects the reply until ABBVLEndFinder sees its end byte. In modus 1, when there was an
 * identification reply, it also sends a break, switches baud and repeats the acknowledge, polling
 * for the answer. deviceReceive keeps only the first chunk after lastData is cleared, and rawData,
 * when set, logs every exchange.
 */
package torronex.Device.ABB;

import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.TCPPort;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class ABBVLReader extends BasicReader implements ControlChars
 {
  ABBDevice device = null;
  public final static int MAX_WAIT = 10;  
  protected byte[] lastData = null;
  RawData rawData = null;
  
  public ABBVLReader(ABBDevice device,RawData rawData)
   {
    super(device,"ABBVLReader");
    this.device = device;
    this.rawData = rawData;
    
   }
  
  public ABBVLReader(ABBDevice device)
   {
    super(device,"ABBVLReader");
    this.device = device;
        
   }
 

  public void startReading() {
      
    // Mode '3' is used when the identification reply holds no backslash at index 4 or later.
    char mode = '3';
    
    // Any TCPPort is set to 7-bit here, with no Modem check as in ABBLPReader.
    if(device.getPort() instanceof TCPPort)
      ((TCPPort)device.getPort()).set7Bit(true);
    
    Debug.p("startReading");
    if(device.getModus()==1)
     {
      device.changeBaud(300);
      write("Baud: 300\n");
      writeRaw("set baud","300");
     }    
    
    String cmdIECAddress=device.getCMD_IECAddress();    
    Debug.p("cmdIECAddress:"+cmdIECAddress);    
    try {
      sendWaitForEndChar(cmdIECAddress);
      } catch (TimeOutException e2) {
        e2.printStackTrace();
        }    
    Debug.p("wait for answer");
    String answer = getLastData();
    Debug.p("answer:"+answer);
    if(answer!=null)
     if (answer.indexOf('\\')>3)
      mode = answer.charAt(4);
    
    
    
    String cmdACK = device.createACK(mode,'0');
    Debug.p("cmdACK:"+cmdACK);
    write("send: "+device.replace(cmdACK)+"\n");
    try {
      sendWaitForVL(cmdACK);
      } catch (TimeOutException e2) {
        e2.printStackTrace();
        }
    
    
    Debug.p("answer cmdACK:"+answer);
    if(answer!=null)
     if(device.getModus()==1)
      {
       int baud = device.getBaudrate(mode);
       device.sendBreak(500);
       device.changeBaud(baud);
       write("Baud: "+baud+"\n");
       writeRaw("set baud",""+baud);
       Debug.p("cmdACK ModeC:"+cmdACK);
       send(cmdACK);
      }
    // The "no data" line is written both when no reply came and when isError rejected it.
    if(getLastData()!=null && !isError())       
     {
      device.initVL(lastData);
      write("OK");
     }
    else
     {
      write("no data");      
     } 
  }
  
  public void sendWaitForEndChar(String data) throws TimeOutException
    {
      writeRaw("send", device.replace(data));
     lastData = null;     
     device.send(data,new ABBEndFinder(this));
    }
  
  public void sendWaitForVL(String data) throws TimeOutException
    {
      writeRaw("send", device.replace(data));
     lastData = null;     
     device.send(data,new ABBVLEndFinder(this));
    }
  

  
  public boolean isError()
    {
     boolean ret = false;
     if(lastData!=null)
      {
       String s = getLastData();
       if(s.indexOf("ERROR")>=0)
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
  
  /**
   * Leaves lastData as it is, so it returns at once if the reply already came; otherwise it makes
   * at most 200 polls of 500 ms.
   */
  public void waitForReceive()
    {
     int i=0;
     while(lastData==null && i++<200)
      {
       try { Thread.sleep(500); } catch (InterruptedException ex) { }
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
  
  
  public void send(String data,int time)
   {
    writeRaw("Send",device.replace(data));
    lastData = null;    
    device.send(data);
    waitForReceive(time);
   }
  
  public void send(String data)
   {
    writeRaw("send",device.replace(data));
    lastData = null;
    device.send(data);
    waitForReceive();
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
    writeRaw("receive",data);
    // Every chunk is logged, but only the first after a clear is stored.
    if(lastData==null)
     {
      lastData = new byte[data.length];
      System.arraycopy(data,0,lastData,0,data.length);
     }      
   }


  public void writeRaw(String what, String text) {
    writeRaw(what,text.getBytes());    
  }


  
  /**
   * Unlike the other readers, the bytes are stored as received, without device.replace.
   */
  public void writeRaw(String what, byte[] d) {
    if(rawData!=null)
     {
      try
       {
        String s = "\n\r\n"+what+"\t "+Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm_ss_SSS")+"\r\n";
        rawData.add(s);
        rawData.add(d);
       } 
      catch (Exception e)
       {
        e.printStackTrace();
       }  
     }    
  }
 }
