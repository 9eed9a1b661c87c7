/*
 * Reads the AD08 summand and multiplier tables with one holding-register request and stores them
 * in the device's AnalogValue. getSequence builds the request. deviceReceive checks the reply for
 * length, echo, device error and CRC, copies eight summand/multiplier pairs, then signals
 * CHANGE_SUM_MULTI and sets dataOK.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08SumMultiReader extends AD08BasicReader {

  public AD08SumMultiReader(AD08Device device) {
    super(device, "AD08SumMultiReader_" + device.getName());
  }

  public ModbusRequest getSequence() {
    // The 32 registers hold 16 floats of two registers each: eight summands at offsets 0x00-0x0F,
    // then eight multipliers starting at 0x10.
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_SUM_MULTI, 32);
    return para;
  }

  public void deviceReceive(byte[] data) {
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <=3){
        writeError(this, 0, "CheckSum failed\r\n");
    }else{
    try {
      ModbusResponseRegister para = new ModbusResponseRegister(device, data);
      // Here the echo check runs before the device error check.
      if (isEcho(data)){
         writeError(this, 0, "Error echo!\r\n");
      }else
      if (para.isError()) {
        lastError = para.getErrorCode();
        writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
      } else if (!para.checkCRC()) {
        writeError(this, 0, "CheckSum failed\r\n");
      } else {
        AnalogValue analogInput = device.getAnalogValue();
        // 8 summand floats first, then 8 multiplier floats (2 registers each)
        for (int index=0; index<8; index++){
          analogInput.setSummand(index, para.getRegisterFloat(index*2));
          // For index 3 the summand comes from registers 6-7 and the multiplier from 0x10+6 = 22,
          // that is, registers 22-23.
          analogInput.setMultiplikator(index, para.getRegisterFloat(0x10+index*2));
        }
        device.dataChanged(this, AD08Device.CHANGE_SUM_MULTI);
        dataOK = true;
      }
    }catch (Exception ex) {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
    }
    }
    // received is set on every path, including rejected and failed replies.
    received = true;
  }


}
