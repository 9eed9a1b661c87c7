/*
 * Sends a memory-initialisation command in a custom Modbus request with function code 0x65 and two
 * registers, both set to 1285, and handles the reply. Apart from the command value it follows
 * AD44DeleteWriter: the reply is parsed as a write-multiple-registers response, a confirmed reply
 * fires CHANGE_DATA_WRITE, and a CRC mismatch also calls stopIt().
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD44InitMemoryWriter  extends AD44BasicWriter{
    public AD44InitMemoryWriter(AD44Device d) {
          super(d,"AD44InitMemoryWriter_"+d.getName());
      }

      @Override
      public ModbusRequest getSequence() {
          ModbusUserRequest para = new ModbusUserRequest(device, 0x65, 2);

          // memory init command code
          para.setRegister(0, 1285);
          // Register 1 carries the same value as register 0.
          para.setRegister(1, 1285);
          return para;
      }

      @Override
      public void deviceReceive(byte[] data)
      {
          // A null reply or one of three bytes or fewer is reported as a checksum failure, and
          // received stays unchanged.
          if (data != null && data.length > 3) {
              received = true;
              try {
                  ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,
                      data);

                  // Error replies take priority over the CRC check, and their code is recorded in
                  // lastError.
                  if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                  }
                  else
                  if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);

                  }
                  else {
                      // A CRC mismatch stops the writer as well; the short-reply branch below only
                      // reports the error.
                      writeError(this,0,"CheckSum failed\r\n");
                      stopIt();
                  }
              }
              catch (Exception ex)
              {
                  writeError(this,0,"init failed\r\n");
                  ex.printStackTrace();
              }
          }
          else
          {
              writeError(this,0,"CheckSum failed\r\n");
          }

          // Reached after every outcome, so the port's timeout listener is always cleared once a
          // reply has been handled.
          device.getPort().setTimeOutListener(null);
      }

}
