/*
 * Runs an open-ended relay test against one EABox device and reports to an EATestDialog. run opens
 * the device and then loops until stopIt clears active. Each pass writes the next alternating
 * relay pattern, waits, starts a reader and waits for a reply. dataChanged runs on callback
 * threads and sets the shared isReceived flag that pause polls, and write forwards text to the
 * dialog or to Debug.
 */
package torronex.Gui.Device.EABox.Test;

import torronex.Debug;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class EABoxTestThread  extends Thread implements DataChangeListener, ErrorListener, WriteListener, PortOwner {
  EABoxDevice device=null;
  EABoxRelaisWriter eaBoxRelaisWriter=null;
  EABoxRelaisReader eaBoxRelaisReader=null;
  /**
   * Alternates between 1 and -1 to choose the pattern for the next sendData.
   */
  int toogle=1;
  boolean active=true;
  public boolean isReceived=false;
  EATestDialog dialog=null;
  
  public EABoxTestThread(EATestDialog dialog,EABoxDevice device) {
    super("EABoxTestThread");
    this.dialog=dialog;
    this.device=device;
  }
  
  public void stopIt(){
      try{
      device.close(this);
      device.removeChangeListener(this);
      }
      catch(Exception ex) {
        write(this, "Error: " + ex.getMessage());
      }
      // Cleared after closing, so the run loop and any pending pause finish within about a second.
      active=false;
  }
  public String getOwnerName(){
      return "EABoxTestThread";
  }

  public void run() {
        // Declared once per run, so the limit of five extra waits applies to all rounds together
        // rather than to each round.
        int i=0;
        try {
            device.open(this);
            device.addChangeListener(this);
        }
        catch(Exception ex) {
          write(this, "Error: " + ex.getMessage());
        }

    while(active){
      isReceived=false;
      sendData();
      // warten auf daten (3s bis 12s)
      pause(3000,12000);
      if(active) readData();
      // Waits up to five more periods of 5 to 12 s for a reply if none arrived during the first
      // pause.
      while(active&&!isReceived&&i++<5){
          pause(5000,12000); // auf daten warten
      }
    }
  }
  
  /**
   * Polls in 1 s steps and ends after min ms once data has arrived, or after max ms otherwise;
   * with 3000 and 12000 and no data it ends after 12 sleeps, or 12 s.
   */
  public void pause(int min,int max){
    try{
      long i=0;
          while(active&&((!isReceived&&i<max)||i<min)){
              i+=1000;
              this.sleep(1000);
          }
  }
  catch (InterruptedException e){}
}


  public static void main(String[] args) {
      EABoxDevice device = null;
      EABoxTestThread eaBoxThread = new EABoxTestThread(null,device);

  }

  /**
   * Every callback sets isReceived whatever its type; type 17 is logged with the source's id and
   * the current relay flags.
   */
  public void dataChanged(Object source,int type){
    isReceived=true;
    if (type==17){ 
        String s="";
        if(source instanceof EABoxRelaisWriter){
            s=((EABoxRelaisWriter)source).id + " - ";
        }
        else  if(source instanceof EABoxRelaisReader){
            s=((EABoxRelaisReader)source).id + " - ";
        }
        write(this,s+" Receive:\t" + getText(device.getRelaisFlags()) + "\n\r");
    }
  }
  
  public String getText(boolean[] b){
    String ret="";
      for(boolean element:b){
          if(element) ret=ret+"1";
          else ret=ret+"0";
      }

    return ret;
  }
  public void write(Object source,String text){
      if(dialog!=null){
          dialog.write(source,text);
      }
      else{
          Debug.println("text:"+text);
      }
  }
  public void writeError(Object source,int type,String text){
     write(source,text);


  }

  /**
   * Builds 01010101 when toogle is 1 and 10101010 otherwise, flips toogle, stores the flags on the
   * device and starts a writer to transmit them.
   */
  public void sendData(){
    boolean[] b=new boolean[8];
    if(toogle==1)
      for(int i=0;i<8;i++){
        if(i%2==0)b[i]=false;
        else b[i]=true;
      }
    else 
      for(int i=0;i<8;i++){
        if(i%2!=0)b[i]=false;
        else b[i]=true;
      }
    toogle=toogle*-1;
    isReceived=false;
    device.setRelaisFlags(b);
    write(this,"Send:\t" + getText(device.getRelaisFlags()) + "\n\r");
    eaBoxRelaisWriter=new EABoxRelaisWriter(device);
    eaBoxRelaisWriter.setMaxWait(EATestDialog.TEST_MAXWAIT);
    device.setWriteListener(this);
    device.setErrorListener(this);
    eaBoxRelaisWriter.start();
  }
  /**
   * Starts a reader whose results come back through dataChanged.
   */
  public void readData(){
    isReceived=false;
    eaBoxRelaisReader=new EABoxRelaisReader(device);
    device.setWriteListener(this);
    device.setErrorListener(this);
    eaBoxRelaisReader.start();
  }
}
