/*
 * Reads two holding registers at 305, turns them into a time with getRegisterTime and stores it
 * with setIntervallEnde, signalling change tag 305.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2IntervallEndeReader extends EABox2BasicReader{

  public EABox2IntervallEndeReader(EABox2Device device) {
    super(device,"EABox2IntervallEndeReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,305,2);
    return request;
  }

  /**
   * deviceReceive
   * data Call back methode to receive the binary data
   *
   * @param data byte[]
   */
  public void deviceReceive(byte[] data){
    // Clears the port's time-out listener as soon as any answer arrives.
    device.getPort().setTimeOutListener(null);
    if (data != null && data.length > 3) {
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        // An echo is only logged, leaving dataOK false so the request is sent again.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
        }
        else if(response.isError()){
          // A nonzero exception code ends the retry loop in startReading.
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }

        else if (response.checkCRC()) {
          device.setIntervallEnde(response.getRegisterTime(0));
          device.dataChanged(this,305);
          dataOK=true;
          // Logs OK at once; the finally block of startReading adds its own OK line after the loop
          // ends.
          write("OK");
        }
        else
          writeError(this, 0, "CheckSum failed\r\n");
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    else
      writeError(this, 0, "CheckSum failed\r\n");
// Set on every path, failures included.
received=true;
}
}
