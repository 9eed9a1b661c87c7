/*
 * Runs one data read over the device port and hands the reply to device.initLP. In modus 1 it
 * opens at 300 baud, sends the identification command and takes the mode character from the reply.
 * It acknowledges with createACK(mode,'1') and switches to the baud rate for that mode. Then it
 * sends the password if one is set, and finally the command from getCMT_ReadLP for the range
 * from..till. Replies arrive through deviceReceive into lastData, which every send method clears
 * first, and each exchange is mirrored into rawData with a timestamped header when rawData is set.
 */
package torronex.Device.ABB;

import torronex.ControlChars;
import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Modem;
import torronex.TCPPort;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class ABBLPReader extends BasicReader implements ControlChars
 {
  ABBDevice device = null;
  public final static int MAX_WAIT = 10;  
  /**
   * Copy of the latest chunk given to deviceReceive; a non-null value means something arrived
   * after the last command cleared it.
   */
  protected byte[] lastData = null;
  RawData rawData = null;
  char endChar='\n';
  /**
   * Range bounds, passed unchanged to getCMT_ReadLP.
   */
  long from=0;
  long till=0;
  
  public ABBLPReader(ABBDevice device,long from,long till,RawData rawData)
   {
    super(device,"ABBDevice");
    this.from=from;
    this.till=till;
    this.device = device;
    this.rawData = rawData;
    
    
   }
  
  public ABBLPReader(ABBDevice device,long from,long till)
    {
     super(device,"ABBDevice");
     this.from=from;
     this.till=till;
     this.device = device;
    
    }


  public void startReading() {              
    char mode = '4';
    device.setTimeOut(1000);
    // The port is switched to 7-bit only when it is a TCPPort that is not also a Modem.
    if(!(device.getPort() instanceof Modem))
      if(device.getPort() instanceof TCPPort)
        ((TCPPort)device.getPort()).set7Bit(true);    
    if(device.getModus()==1)
     {
      device.changeBaud(300);
      write("Baud: 300\n");
      writeRaw("set baud","300");
     }
    
    
     
    String cmdIECAddress=device.getCMD_IECAddress();
    try {
      // A timeout only prints a trace; lastData then stays null unless a reply came, so answer is
      // null and the read ends with the "no answer" error.
      sendWaitForEndChar(cmdIECAddress);
      } catch (TimeOutException e2) {
        e2.printStackTrace();
        }    
    String answer = getLastData(); 
    if(answer!=null)   
     {  
      // baud rate character of the identification reply
      if (answer.indexOf('\\')>3)
        mode = answer.charAt(4);
      Debug.println("mode:"+mode);
      // The second argument is '1' here, while ABBVLReader and ABBRegisterReader pass '0'.
      String cmdACK = device.createACK(mode,'1');
      write("send: "+device.replace(cmdACK)+"\n");
      try {
        sendWaitForEndChar(cmdACK);
        } catch (TimeOutException e1) {
          e1.printStackTrace();
          }
      try { sleep(500); } catch (InterruptedException ex) { }
      if(device.getModus()==1)
       {
        int baud = device.getBaudrate(mode);
        device.changeBaud(baud);
        write("Baud: "+baud+"\n");
        writeRaw("Set Baud",""+baud);
       }
      
      // The password command goes out only for a non-empty password, and its reply is not checked.
      if(device.getPassword()!=null && device.getPassword().length()>0)
       {
        Debug.println("this.device.getCMD_Password():"+this.device.getCMD_Password()+"---");
        String cmdPassWord= device.getCMD_Password();
        write("send: "+device.replace(cmdPassWord)+"\n");
        try {
          sendWaitForEndChar(cmdPassWord);
          } catch (TimeOutException e) {
            e.printStackTrace();
            }
       }

      
      String cmdReadLP=device.getCMT_ReadLP(from,till);
      write("send: "+device.replace(cmdReadLP));
      try {
        // The reply is collected until ABBVLEndFinder finds its end byte anywhere in the data.
        sendWaitForVL(cmdReadLP);
        } catch (TimeOutException e) {
          e.printStackTrace();
          }        
      // Checking lastData first keeps isError from writing a "no data" error, so with no reply
      // neither an error nor OK is written.
      if(lastData!=null && !isError())       
       {
        Debug.println("LastData:\r\n"+getLastData()+"\r\n");
        device.initLP(lastData);
        write("OK");
       }
     }
    else
      writeError(this,0,"no answer"); 
  }
  
  /**
   * Returns true, writing the reply as an error, when "B0" first occurs before index 10 or "ERROR"
   * occurs anywhere. For example, "B0" first at index 2 is an error, but first at index 12 is not.
   * Otherwise the reply is written as normal output, and with no reply a "no data" error is
   * written and false returned.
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
  
  /**
   * Clears lastData, then polls every 500 ms up to 200 times, so it waits at most about 100 s for
   * a new reply.
   */
  public void waitForReceive()
    {
     lastData = null;
     int i=0;
     while(lastData==null && i++<200)
      {
       try { sleep(500); } catch (InterruptedException ex) { }
      }      
    } 
  
  
  /**
   * Polls once a second up to sec times; a sec of 0 or less returns at once.
   */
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
    device.setTimeOut(800);
    device.send(data);
    waitForReceive();
   }

  public void sendWaitForVL(String data) throws TimeOutException
     {
      writeRaw("send", device.replace(data));
      lastData = null; 
      device.send(data,new ABBVLEndFinder(this));
     }

    public void sendWaitForEndChar(String data) throws TimeOutException
    {
     writeRaw("send", device.replace(data));
     lastData = null; 
     device.send(data,new ABBEndFinder(this));
    }
  
  public void send(String data,int time)
   {
    writeRaw("Send",device.replace(data));
    lastData = null;    
    device.send(data);
    waitForReceive(time);
   }
  
  public void sendDontWait(String data)
   {
    writeRaw("send",device.replace(data));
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
    

  /**
   * Each call replaces lastData, so when a reply comes in several chunks only the last is kept.
   */
  @Override
  public void deviceReceive(byte[] data) 
   {
    writeRaw("receive",data);
    lastData = new byte[data.length];
    System.arraycopy(data,0,lastData,0,data.length);
   }


  public void writeRaw(String what, String text) {
    writeRaw(what,text.getBytes());    
  }


  /**
   * Adds a header of line breaks, the label, a tab and a millisecond timestamp, then the data
   * passed through device.replace. It does nothing without rawData, and any exception only prints
   * a trace.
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
