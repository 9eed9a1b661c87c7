/*
 * Reads the AD08 version number as one holding register and hands it to the device. deviceReceive
 * rejects null or short replies, device errors, echoes and CRC failures in that order. On success
 * it stores the register value, sets dataOK and signals CHANGE_VERSIONNR.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08VersionNrReader extends AD08BasicReader {

  public AD08VersionNrReader(AD08Device device) {
    super(device, "AD08VersionNrReader_" + device.getName());
  }

  public ModbusRequest getSequence() {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_VERSIONNR, 1);
    return para;
  }

  public void deviceReceive(byte[] data) {
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3) {
      writeError(this, 0, "CheckSum failed");
    } else {
      try {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        // A device error reply records its code in lastError before anything else is checked.
        if (para.isError()) {
          lastError = para.getErrorCode();
          writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
        } else
        if (isEcho(data)) {
          writeError(this, 0, "Error echo!\r\n");
          // An echoed request stops this reader.
          stopIt();
        } else
        if (!para.checkCRC()) {
          writeError(this, 0, "CheckSum failed\r\n");
        } else {
          int versionNr = para.getRegister(0);
          device.setVersion(versionNr);
          dataOK = true;
          device.dataChanged(this, AD08Device.CHANGE_VERSIONNR);
        }
      } catch (Exception ex) {
        // Any exception while parsing the reply is logged, and dataOK stays false.
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    // Set on every path, success or not.
    received = true;
  }

}
