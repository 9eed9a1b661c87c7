/*
 * Reads the baud code from holding register 324 and stores the matching rate on the device,
 * signalling change tag 324.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2BaudReader extends EABox2BasicReader{

  public EABox2BaudReader(EABox2Device device) {
    super(device,"EABox2BaudReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,324,1);
    return request;
  }

  /**
   * deviceReceive
   * data Call back methode to receive the binary data
   *
   * @param data byte[]
   */
  public void deviceReceive(byte[] data){
    // The port's time-out listener is cleared on every answer, valid or not, before parsing.
    device.getPort().setTimeOutListener(null);
    // Answers of three bytes or fewer skip parsing and are logged as a checksum failure.
    if (data != null && data.length > 3) {
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        // Here the exception check runs before the echo check, so an exception answer sets
        // lastError and ends the retry loop in startReading.
        if(response.isError()){
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }
        else if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
          stopIt();
        }
        else if (response.checkCRC()) {

          // map the baud code of the device to the baud rate
          int baud = response.getRegister(0);
          int b=9600;
          // Code 3, for example, gives 28800; any code outside 0 to 6, such as 9, leaves b at
          // 9600.
          switch(baud){
            case 0: b=9600; break;
            case 1: b=14400; break;
            case 2: b=19200; break;
            case 3: b=28800; break;
            case 4: b=38400; break;
            case 5: b=57600; break;
            case 6: b=115200; break;
            default: break;
          }
          device.setBaud(b);
          dataOK=true;
          device.dataChanged(this,324);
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
// Set on every path, failures included.
received=true;
}
}
