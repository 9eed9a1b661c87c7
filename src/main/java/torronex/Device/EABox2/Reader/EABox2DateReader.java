/*
 * Reads two holding registers at 254, turns them into a time with getRegisterTime and stores it on
 * the device, signalling change tag 1.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DateReader extends EABox2BasicReader{
  public EABox2DateReader(EABox2Device device) {
    super(device,"EABox2DateReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,254,2);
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
    // Answers of three bytes or fewer skip parsing and are logged as a checksum failure.
    if (data != null && data.length > 3) {
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        // An echoed request is only logged, leaving dataOK false so the retry loop in startReading
        // sends again.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
        }
        else if(response.isError()){
          // A nonzero exception code stops the retry loop.
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }

        else if (response.checkCRC()) {
          device.setTime(response.getRegisterTime(0));

          device.dataChanged(this,1);
          dataOK=true;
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
