/*
 * Reads the device's bus address from one holding register and stores it on the device with
 * setDeviceAddress. The reply goes through the echo, Modbus error and CRC checks, and an echo
 * stops the reader with stopIt. Readers that were already built keep the address in their
 * deviceAddress field, which is copied once in the AD08BasicReader constructor.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08DeviceAddressReader extends AD08BasicReader {

  public AD08DeviceAddressReader(AD08Device device) {
    super(device, "AD08DeviceAddressReader_" + device.getName());
  }

  public ModbusRequest getSequence() {
    // One register holds the whole address.
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_DEVICE_ADDRESS, 1);
    return para;
  }

  public void deviceReceive(byte[] d) {
    device.getPort().setTimeOutListener(null);

    if ((d != null) && (d.length > 3)) {
      try {
        ModbusResponseRegister para = new ModbusResponseRegister(device, d);

        if (isEcho(d)) {
          writeError(this, 0, "Error echo!\r\n");
          // On an echo the reader is stopped instead of retried.
          stopIt();
        }
        else
          if (para.isError()) {
            // A nonzero error code ends the retry loop in startReading.
            lastError = para.getErrorCode();
            writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
          }
          else
          if (para.checkCRC()) {
            // The register holds the address as a number, as AD08DeviceAddressWriter writes it.
            int deviceAdddress = para.getRegister(0);
            device.setDeviceAddress(deviceAdddress);
            // Listeners learn of the new address only after device.setDeviceAddress has stored it.
            device.dataChanged(this, AD08Device.CHANGE_DEVICEADDRESS);
            dataOK = true;
          }
          else {
            writeError(this, 0, "CheckSum failed\r\n");
          }
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    else {
      writeError(this, 0, "CheckSum failed\r\n");
    }

    received = true;
    // The timeout listener is cleared a second time after the reply has been handled, as well as
    // at the start of the method.
    device.getPort().setTimeOutListener(null);
  }

}
