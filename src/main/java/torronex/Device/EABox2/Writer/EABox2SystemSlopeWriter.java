/*
 * Writes the device's system slope into one holding register at address 197 with a Modbus
 * write-multiple-registers request, then checks the reply. getSequence builds the request from
 * getSystemSlope(). deviceReceive parses the answer and stores any Modbus error code in lastError.
 * On a valid CRC it sets dataOK and notifies the device with 197. It clears the port's timeout
 * listener on every path.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

// ==================================================================================
public class EABox2SystemSlopeWriter extends EABox2BasicWriter
    {

    // ==================================================================================
    public EABox2SystemSlopeWriter(EABox2Device device)
        {
        super(device, "EABox2SystemSlopeWriter_" + device.getName());
        }

    // ----------------------------------------------------------------------------------
    @Override
    public ModbusRequest getSequence()
        {
        ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 197, 1);  // Adresse 197, 1 Wort = 1 Wert
        request.setValue(0, device.getSystemSlope());
        return request;
        }

    // ----------------------------------------------------------------------------------
    @Override
    public void deviceReceive(byte[] data)
      {
        // Replies of three bytes or fewer are treated as a checksum failure and are never parsed,
        // but the timeout listener is still cleared before returning.
        if (data == null || data.length <= 3)
          {
            writeError(this, 0, "CheckSum failed\r\n");
            device.getPort().setTimeOutListener(null);
            return;
          }
        // received only means a reply long enough to parse arrived, even if it later turns out to
        // be an error or fails the CRC; dataOK alone marks the write as accepted.
        received = true;

        try
          {
            ModbusResponseWriteMultipleRegister response = new ModbusResponseWriteMultipleRegister(device, data);
            if (response.isError())
              {
                lastError = response.getErrorCode();
                writeError(this, 0, "Error: "+response.getErrorCode()+"\r\n");
              }
            else if (response.checkCRC())
              {
                dataOK = true;
                // 197 is the same register address written in getSequence.
                device.dataChanged(this, 197);
                write("OK");
              }
            else
              writeError(this, 0, "CheckSum failed\r\n");
          }
        catch (Exception ex)
          {
            writeError(this, 0, "init failed\r\n");
            ex.printStackTrace();
          }

        device.getPort().setTimeOutListener(null);
    }

    // ==================================================================================
    }
