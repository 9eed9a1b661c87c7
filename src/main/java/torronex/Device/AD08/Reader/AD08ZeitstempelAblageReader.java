/*
 * Reads the AD08 Zeitstempel-Ablage value from two holding registers and stores it on the device.
 * deviceReceive rejects null or short replies, echoes, device errors and CRC failures, in that
 * order. On success it stores the decoded value, signals CHANGE_ZEITSTEMPEL_ABLAGE and sets
 * dataOK.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08ZeitstempelAblageReader extends AD08BasicReader {

  public AD08ZeitstempelAblageReader(AD08Device device) {
    super(device, "AD08ZeitstempelAblageReader_" + device.getName());
  }

  public ModbusRequest getSequence() {
    // Two registers are read and decoded together by getRegisterTime starting at register 0.
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_ZEITSTEMPEL_ABLAGE, 2);
    return para;
  }

  public void deviceReceive(byte[] data) {
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <=3){
        writeError(this, 0, "CheckSum failed\r\n");
    }else{
    try {
      ModbusResponseRegister para = new ModbusResponseRegister(device, data);
       // The echo check runs before the error check, and an echo does not stop the reader.
       if (isEcho(data)){
         writeError(this, 0, "Error echo!\r\n");
      }else if (para.isError()) {
        lastError = para.getErrorCode();
        writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
      } else if (!para.checkCRC()) {
        writeError(this, 0, "CheckSum failed\r\n");
      } else {
        device.setZeitstempelAblage(para.getRegisterTime(0));
        device.dataChanged(this, AD08Device.CHANGE_ZEITSTEMPEL_ABLAGE);
        dataOK = true;

      }
    }catch (Exception ex) {
     writeError(this, 0, "init failed\r\n");
     ex.printStackTrace();
    }
    }
    // received is set on every path.
    received = true;
  }


}
