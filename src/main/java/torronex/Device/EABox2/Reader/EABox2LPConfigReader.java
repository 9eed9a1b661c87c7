/*
 * Reads seven holding registers from 317 and passes them to the device's getLPConfig object in one
 * setConfig call, signalling change tag 317.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2LPConfigReader extends EABox2BasicReader{
  public EABox2LPConfigReader(EABox2Device device) {
    super(device,"EABox2LPConfigReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    // Seven registers: a single value at 0, then three unsigned longs of two registers each at 1,
    // 3 and 5.
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,317,7);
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

          // first spans registers 1 and 2 and last spans 3 and 4; registers 5 and 6 give the
          // fourth argument.
          long first = response.getRegisterULong(1);
          long last  = response.getRegisterULong(3);

          device.getLPConfig().setConfig(
              response.getRegister(0),
              first,
              last,
              response.getRegisterULong(5)
          );

          device.dataChanged(this,317);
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
