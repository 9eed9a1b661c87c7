/*
 * Static access point for serial port controls. getDefault caches PortControl.getDefault, and list
 * builds, under synchronization and only once, a list of every port from PortControl.list cast to
 * PortControl, then returns that same list on later calls.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;

import java.util.ArrayList;

public class Serial {
    static PortControl portControl = null;
    public static int PARITY_EVEN=2;
    public static int PARITY_NONE=0;
    public static int PARITY_ODD=1;
    public Serial (){

    }
    public static PortControl getDefault(){
        if(portControl == null){
            portControl = PortControl.getDefault();
        }
        return portControl;
    }
    static ArrayList<PortControl> list = null;
    public static synchronized ArrayList<PortControl> list(){
      if(list==null){
          System.getProperty("os.name").toLowerCase();
          list = new ArrayList<PortControl>();
          for(Port p	 : PortControl.list()){
              list.add((PortControl)p);
          }
          return list;


      }
      return list;
    }

    /**
     * Prints the port names every 5 seconds, a hundred times; because list is built only once,
     * ports that appear later are not shown.
     */
    public static void main(String [] args){
      try{
        getDefault();
        for(int i=0;i<100;i++){
            for(PortControl control : list()){
                Debug.println("control:"+control.getName());
            }
            Thread.sleep(5000);
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }
}
