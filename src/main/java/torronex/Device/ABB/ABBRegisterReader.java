/*
 * Reads register data. It sends the identification command, takes the mode character from the
 * reply and acknowledges with createACK(mode,'0'). In modus 1 it then sends a break, switches baud
 * and repeats the acknowledge. The reply left in lastData goes to device.initRegister unless
 * isError rejects it. Replies come through deviceReceive, which keeps only the first chunk after
 * each send clears lastData, and no raw log is kept.
 */
package torronex.Device.ABB;

import torronex.ControlChars;
import torronex.Device.Common.BasicReader;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

public class ABBRegisterReader extends BasicReader implements ControlChars
 {
  ABBDevice device = null;
  public final static int MAX_WAIT = 10;  
  protected byte[] lastData = null;
  
  public ABBRegisterReader(ABBDevice device)
   {
    super(device,"ABBRegisterReader");
    this.device = device;    
   }


  public void startReading()
   {              
    char mode = '4';
    if(device.getModus()==1)
     {
      device.changeBaud(300);
      write("Baud: 300\n");
     }
    
    
    
     
    String cmdRegister=device.getCMD_IECAddress();
    send(cmdRegister);    
    String answer = getLastData();    
    // With no reply the mode stays '4' and the acknowledge is still sent.
    if(answer!=null)
      if(answer.indexOf('\\')>3)
        mode = answer.charAt(4);
    String cmdACK = device.createACK(mode,'0');
    write("send: "+device.replace(cmdACK)+"\n");
    send(cmdACK);
    if(device.getModus()==1)
     {
      int baud = device.getBaudrate(mode);
      device.sendBreak(500);
      device.changeBaud(baud);
      write("Baud: "+baud+"\n");            
      // Sending the acknowledge again clears lastData, so initRegister gets the reply read at the
      // new rate.
      send(cmdACK);
     }    
    if(getLastData()!=null && !isError())       
     {
      device.initRegister(lastData);
      write("OK");
     }    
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
   * Does not clear lastData, so it returns at once if the reply already came during device.send;
   * otherwise it waits at most 200 polls of 500 ms.
   */
  public void waitForReceive()
    {
     int i=0;
     while(lastData==null && i++<200)
      {
       try { Thread.sleep(500); } catch (InterruptedException ex) { }
      }      
    }       
  
  public void send(String data)
   {
    lastData = null;
    // Read with an end finder (as ABBVLReader), so a port that reads only then (TCPPort) gets the reply.
    try {
      device.send(data,new ABBVLEndFinder(this));
      } catch (TimeOutException e) {
        e.printStackTrace();
        }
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
    // Only the first chunk after a send is stored; later ones are dropped until the next send
    // clears lastData.
    if(lastData==null)
     {
      lastData = new byte[data.length];
      System.arraycopy(data,0,lastData,0,data.length);
     }      
   }  
 }
