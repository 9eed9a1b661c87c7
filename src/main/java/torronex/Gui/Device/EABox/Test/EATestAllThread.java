/*
 * Tests every active EABox device in turn, one EABoxTestJob at a time. run collects a job for each
 * active device of type 6 once and then keeps cycling through the list. Each job is reset, started
 * on a new thread and waited for until it turns inactive, with a one-second gap before the next.
 * stopIt clears active and stops all jobs, which ends both the wait and the cycle.
 */
package torronex.Gui.Device.EABox.Test;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.util.ArrayList;

public class EATestAllThread  extends Thread implements DataChangeListener, ErrorListener, WriteListener {
  EATestDialog dialog=null;
  boolean active=true;
  /**
   * Built once at the start of run; the same jobs are reused on every cycle, which is why each is
   * reset before it starts.
   */
  ArrayList<EABoxTestJob> list=new ArrayList<>();

  
  public EATestAllThread(EATestDialog dialog) {
    super("EATestAllThread");
    this.dialog=dialog;
  }
  

  
  public void stopIt(){
      active=false;
      stopThreads();
  }

  public void run() {
      // alle EABox Devices raussuchen
        EABoxDevice eaBox = null;
        try {
            for (BasicDevice d : BasicDevice.list()) {
                /*
                 * Für jede aktive EABox einen Testjob anlegen
                 */
                if (d.isActive() && d.getDeviceType() == 6) {
                    eaBox = (EABoxDevice) d;
                    list.add(new EABoxTestJob(this, eaBox));
                }
            }
            while (active) {
                for (EABoxTestJob ettt : list) {
                    if (active) {
                        // Jedes EABoxtestJob einmal durchlaufen
                        Thread t= new Thread(ettt);
                        ettt.reset();
                        t.start();
                        // Jobs run strictly one after another: the next starts only when this one
                        // reports inactive or the whole test is stopped.
                        while (ettt.isActive() && active) {
                            sleep(1000);
                        }
                        sleep(1000);
                    }
                }
            }
        } catch (Exception ex) {
            write(this, "Error: " + ex.getMessage());
        }
    }
  /**
   * Stops every job, then sleeps 2 s so they can close their devices.
   */
  public void stopThreads(){
      for(EABoxTestJob eaBoxThread:list){
          eaBoxThread.stopIt();
      }
      try {
          Thread.sleep(2000);
      } catch (InterruptedException e) {
      }
  }

  public void dataChanged(Object source,int type){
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

  public void pause(){
    try{
              this.sleep(1000);
  }
  catch (InterruptedException e){}
}
}
