/*
 * Reads the device's address from holding register 198 and stores it on the device, signalling
 * change tag 37.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DeviceAddressReader extends EABox2BasicReader{

  public EABox2DeviceAddressReader(EABox2Device device) {
    super(device,"EABox2DeviceAddressReader_"+device.getName());
  }


  public ModbusRequest getSequence(){
    // One holding register at 198.
    ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,198,1);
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
        // An echo logs an error and also calls stopIt.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
          stopIt();
        }
        else if(response.isError()){
          // A nonzero exception code stops the retry loop in startReading.
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }

        else if (response.checkCRC()) {
          // The register holds the address as a number, as EABox2DeviceAddressWriter writes it.
          device.setDeviceAddress(response.getRegister(0));
          device.dataChanged(this,37);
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
received=true;
// The time-out listener is cleared both at entry and after received is set.
device.getPort().setTimeOutListener(null);
}
}
