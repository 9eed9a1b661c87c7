/*
 * Reads 64 input registers starting at 1008 and fills eight channels of the device's analog values
 * from them, then signals change tag 1008.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2CurrentValueReader extends EABox2BasicReader{

  public EABox2CurrentValueReader(EABox2Device device) {
    super(device, "EABox2CurrentValueReader_" + device.getName());

  }

  public ModbusRequest getSequence(){
    ModbusReadInputRegister request = new ModbusReadInputRegister(device,1008,64);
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
        // The echo check runs first; an echo is only logged, leaving dataOK false so startReading
        // sends again.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\r\n");
        }
        else if(response.isError()){
          // A nonzero exception code ends the retry loop in startReading.
          lastError = response.getErrorCode();
          writeError(this, 0, "Error: " + response.getErrorCode() + "\r\n");
        }

       else if (response.checkCRC()) {
          // blocks of 16 registers: current, average, minimum, maximum values
          for(int index=0;index<8;index++){
            // Each float spans two registers, so the offset inside a block is index*2; channel 3
            // reads registers 6, 22, 38 and 54.
            device.getAnalogValue().setCalcValue(index,response.getRegisterFloat(index*2));
            device.getAnalogValue().setAvgValue(index,response.getRegisterFloat(16+index*2));
            device.getAnalogValue().setMinValue(index,response.getRegisterFloat(32+index*2));
            device.getAnalogValue().setMaxValue(index,response.getRegisterFloat(48+index*2));
           }
          // dataChanged fires before dataOK is set.
          device.dataChanged(this,1008);
          dataOK=true;
        }
        else
          writeError(this, 0, "CheckSum failed\r\n");
      }
      catch (Exception ex) {
        // Any exception while parsing leaves dataOK false, so the request is retried.
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    else
      writeError(this, 0, "CheckSum failed\r\n");
    received=true;
  }
}
