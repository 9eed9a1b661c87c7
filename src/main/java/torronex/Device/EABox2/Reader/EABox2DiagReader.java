/*
 * Sends a Modbus diagnostic request for the sub-function chosen at construction. The returned
 * counter goes into the matching field of the device's EABox2Diag, and change tag 123547 is
 * signalled.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusDiagRequest;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseDiag;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DiagReader extends EABox2BasicReader{

  /**
   * Chooses both the request that is sent and which counter receives the answer.
   */
  int subFunction=0;


  public EABox2DiagReader(EABox2Device device,int subFunction) {
    super(device,"EABox2DiagReader_"+device.getName());
    this.subFunction=subFunction;
  }


  public ModbusRequest getSequence(){
    ModbusDiagRequest request = new ModbusDiagRequest(device,subFunction);
    return request;
  }

  /**
   * deviceReceive
   * data Call back methode to receive the binary data
   *
   * @param data byte[]
   */
  public void deviceReceive(byte[] data){
    device.getPort().setTimeOutListener(null);
    if (data != null && data.length > 3) {

      try{
        ModbusResponseDiag response = new ModbusResponseDiag(device,data);
        // No echo check is made here; only the exception flag and the CRC decide the outcome.
        if(response.isError()){
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }
        else if (response.checkCRC()) {
          // Only the value at index 0 of the answer is used.
          int v=response.getCharFromIndex(0);

          // Sub-functions 11 to 14 select the message, communication error, exception error and
          // slave message counts; any other value is read and dropped, yet dataOK still becomes
          // true.
          switch(subFunction){
            case 11: device.getEABox2Diag().setMessageCount(v); break;
            case 12: device.getEABox2Diag().setCommunictationErrorCount(v); break;
            case 13: device.getEABox2Diag().setExeptionErrorCount(v); break;
            case 14: device.getEABox2Diag().setSlaveMessageCount(v); break;
          }
          dataOK=true;
          device.dataChanged(this,123547);
        }
        else
          writeError(this, 0, "CheckSum failed\r\n");
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    else
      writeError(this, 0, "CheckSum failed");
received=true;
}
}
