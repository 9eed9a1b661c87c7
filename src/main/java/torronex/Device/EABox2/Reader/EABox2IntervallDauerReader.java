/*
 * Reads two holding registers at 249 as one unsigned long and stores it with setIntervallDauer,
 * signalling change tag 249.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2IntervallDauerReader extends EABox2BasicReader{

  public EABox2IntervallDauerReader(EABox2Device device) {
    super(device,"EABox2IntervallDauerReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,249,2);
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
          // getRegisterULong(0) consumes both requested registers, so the quantity of 2 in
          // getSequence must stay in step with it.
          device.setIntervallDauer(response.getRegisterULong(0));
          device.dataChanged(this,249);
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
