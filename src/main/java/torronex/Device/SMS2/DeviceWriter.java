/*
 * Writes a parameter block to an SMS2 device and reads it back to confirm it. getDeviceWriter
 * returns this class for a version of 0 or less, or of 4 or more, and DeviceWriterOld for versions
 * 1 to 3. startWriting sends the data and then the read sequence, each with an SMS2EndFinder.
 * deviceReceive keeps the latest answer as a DevicePara and sets received only when that answer is
 * longer than 300 bytes. The finally block reports 11111 when received is set, and CHANGE_FAILED
 * otherwise, whatever happened before it.
 */
package torronex.Device.SMS2;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Tools.DebugListener;
import torronex.Tools.Toolbox;

public class DeviceWriter extends BasicWriter {
    SMS2Device device = null;
    DebugListener debugListener = null;
    public static final long MAX_WAIT = 15000;
    DevicePara devicePara = null;
    public boolean debug = false;

    public static DeviceWriter getDeviceWriter(SMS2Device device){
    if((device.getVersion()<=0 || device.getVersion()>=4)){
        return new DeviceWriter(device);
    } else {
        return new DeviceWriterOld(device);
    }
  }

  protected DeviceWriter(SMS2Device device) {
    super(device,"DeviceWriter");
    this.device = device;
  }

  public void setDebug(boolean debug){
      this.debug = debug;
  }

  public void setDebugListener(DebugListener listener){
      this.debugListener = listener;
  }

  public void startWriting(){
    received = false;

      try {
          this.write("Send data. Wait 15 sec\r\n");
          byte[] w = device.getData();

          if(debug){
              // A listener must be set before debug is enabled, since it is called without a null
              // check.
              debugListener.debug(w);
          }
          device.send(w,new SMS2EndFinder(this));

          this.write("\r\nSend sequence. Wait...(max 15sec)\r\n");
          device.send(getSequence(),new SMS2EndFinder(this));

          if(this.waitFor(MAX_WAIT)){
            if(this.devicePara==null){
              writeError(this,0,"No data received\r\n");
            }else{
              // Only a DevicePara whose CRC checks out is loaded into the device. A failed check
              // is reported, but it does not clear received.
              if(this.devicePara.checkCRC_FW()){
                device.init(this.devicePara.getData());
                this.write("OK\r\n");
              }else{
                writeError(this,0,"CheckSum failed");
              }
            }
          }
      }
      catch (Exception e) {
          e.printStackTrace();
      }finally{
      if (received){
        device.dataChanged(this, 11111);
      }else{
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);//No Data written

      }

    }
  }

  public byte[] getSequence(){//Starts DeviceDataExchange
      byte[] buffer = new byte[5];
      buffer[0] = 2; //STX
      buffer[4] = 3; //ETX
      byte[] readSequence = buffer;
      System.arraycopy(CRCCalculator.getCRC_FW(readSequence),0,readSequence,2,2);
      return readSequence;
  }

  public void deviceReceive(byte[] data){
    checkAT(data);
      // Each call replaces devicePara, so the last answer stored before waitFor returns is the one
      // that gets checked.
      this.devicePara = new DevicePara(data);

      // Shorter answers, such as modem text, leave received false, and the write ends as failed.
      if(data.length>300)
      received = true;
  }

  public void checkAT(byte[] data) {
    if (data != null) {
      try {
        String s = new String(data, Toolbox.getDefaultCharset());
        Debug.println("s:"+s);
        // Logs the answer as text and reports modem initialisation output found in it.
        if (s.indexOf("AT+CSNS=") > 0)
          write("MODEM INIT ERROR");
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

}
