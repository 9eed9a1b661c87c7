/*
 * Polls one input register at the Akku address and, on a checksum-valid reply, stores its value in
 * the device's net data and reports the change with code 0x3ec. getSequence builds the request and
 * deviceReceive handles the reply. Echoes, error replies, checksum failures and short replies go
 * to the error output instead. When the reader is active, received is set at the end whatever the
 * outcome, so the caller sees that the exchange finished.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AkkuReader extends MSL3BasicReader{

  public MSL3AkkuReader(MSL3Device device){
    super(device,"MSL3AkkuReader_" + device.getName());
  }
  public ModbusRequest getSequence() {
    return new ModbusReadInputRegister(device,MSL3Device.ADDRESS_AKKU_VALUE,1);
  }
  public void deviceReceive(byte[] data) {
    // An inactive reader ignores the reply completely and leaves received unchanged.
    if (!active) return;
    this.device.getPort().setTimeOutListener(null);
    if (data != null && data.length > 3 ){
      try{
        ModbusResponseRegister response = new ModbusResponseRegister(device,data);
        if (isEcho(data)){
          this.writeError(this,0,"Error echo!");
        }else if (response.isError()){
          lastError = response.getErrorCode();
          this.writeErrorModbus(this,response.getErrorCode());
        }else if (response.checkCRC()) {
          this.device.getNetData().setAkku(response.getRegister(0));
          this.device.dataChanged(this,0x3ec);
          dataOK = true;
        }else{
          this.writeError(this,0,"CheckSum failed");
        }
      }catch(Exception ex){
        this.writeError(this,0,"init failed");
        ex.printStackTrace();
      }
    }else{
      this.writeError(this,0,"CheckSum failed");
    }
    received = true;
  }
}
