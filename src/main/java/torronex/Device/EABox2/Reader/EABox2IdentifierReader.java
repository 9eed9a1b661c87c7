/*
 * Reads nine holding registers from 199 as text and stores the result as the device identifier,
 * signalling change tag 20.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2IdentifierReader extends EABox2BasicReader{
  public EABox2IdentifierReader(EABox2Device device) {
    super(device,"EABox2IdentifierReader_"+device.getName());
  }

  public ModbusRequest getSequence(){
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,199,9);
    return request;
  }

  /**
   * deviceReceive
   * data Call back methode to receive the binary data
   *
   * @param data byte[]
   */
  public void deviceReceive(byte[] data){
    // Unlike the sibling readers, this method does not clear the port's time-out listener on
    // entry; it clears it after a good answer and again at the end.
    if (data != null && data.length > 3) {
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        // An echo logs an error and calls stopIt.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
          stopIt();
        }
        else if(response.isError()){
          // A nonzero exception code stops the retry loop.
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }
        else if (response.checkCRC()) {
          // Reads all nine registers requested, starting at index 0.
          String id =response.getRegisterText(0,9);
          device.setIdentifier(id);
          device.dataChanged(this,20);
          dataOK=true;
          device.getPort().setTimeOutListener(null);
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
device.getPort().setTimeOutListener(null);
}
}
