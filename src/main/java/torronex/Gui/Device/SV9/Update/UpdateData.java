package torronex.Gui.Device.SV9.Update;

import torronex.Device.Common.BasicDevice;
import torronex.Device.SV9.SV9Device;
import torronex.Tools.MyTokenizer;

/**
 * One entry of the update list, built from a device or from a saved line "deviceID;writeOK".
 */
public class UpdateData {
    SV9Device device=null;
    long deviceID=0;
    String text=null;
    boolean writeOK=false;
    
    /**
     * @param device
     */
    public UpdateData(SV9Device device) {
        this.device=device;
    }

    /**
     * @param text line of the form "deviceID;writeOK"
     */
    public UpdateData(String text) {
        this.text=text;
        MyTokenizer t=new MyTokenizer(text,";");
        this.deviceID=t.getLong(0);
        writeOK=t.getBoolean(1);
    }

    public UpdateData() {

    }

    public SV9Device getDevice() {
        // The device is looked up by ID on first use. With ID 0 or no match it stays null, and a
        // match that is not an SV9Device makes the cast throw.
        if(deviceID>0&&device==null){
            for(BasicDevice d:BasicDevice.list()){
                if(d.getDeviceID()==deviceID){
                    device=(SV9Device) d;
                    break;
                }
            }
        }
        return device;
    }
    
    public void setDevice(SV9Device device){
        this.device=device;
    }

   @Override
   public String toString() {
       // Writes the form read by the String constructor. An entry whose device is not found keeps
       // its saved ID.
       return (getDevice()!=null?getDevice().getDeviceID():deviceID)+";"+writeOK;
   }
        
    public boolean isWriteOK() {
        return writeOK;
    }
    
    public void setWriteOK(boolean writeOK){
        this.writeOK= writeOK;
    }
    
}
