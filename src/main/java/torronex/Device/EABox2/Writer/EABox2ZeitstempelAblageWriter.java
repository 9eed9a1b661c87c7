/*
 * Writes the value from getZeitstempelAblage into two holding registers starting at address 251
 * with a Modbus write-multiple-registers request, then checks the reply. Short replies count as a
 * checksum failure, and error replies store their code in lastError. A valid CRC sets dataOK and
 * notifies the device. The port's timeout listener is cleared on every path.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

// ==================================================================================
public class EABox2ZeitstempelAblageWriter extends EABox2BasicWriter
  {

  // ==================================================================================
  public EABox2ZeitstempelAblageWriter(EABox2Device device)
    {
    super(device, "EABox2ZeitstempelAblageWriter_"+device.getName());
    }

  // ----------------------------------------------------------------------------------
  @Override
  public ModbusRequest getSequence()
    {
    ModbusWriteMultipleRegisters request = new ModbusWriteMultipleRegisters(device, 251, 2);  // Adresse 251, 2 Worte = 1 Zeitstring
    request.setTime(0, device.getZeitstempelAblage());
    return request;
    }

  // ----------------------------------------------------------------------------------
  @Override
  public void deviceReceive(byte[] data)
    {
    // Three bytes or fewer are rejected without parsing, and the listener is cleared before the
    // early return.
    if (data == null || data.length <= 3)
      {
      writeError(this, 0, "CheckSum failed\r\n");
      device.getPort().setTimeOutListener(null);
      return;
      }
    // Set for any reply long enough to parse, even an error or a bad CRC; dataOK alone marks
    // success.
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
        // The change code passed here is 99999, not the register address, and no OK line is
        // written.
        device.dataChanged(this, 99999);
        }
      else
        writeError(this, 0, "CheckSum failed\r\n");
      }
    catch (Exception ex)
      {
      // A parse failure is reported as init failed; received stays true because it was set before
      // parsing.
      writeError(this, 0, "init failed\r\n");
      ex.printStackTrace();
      }

    device.getPort().setTimeOutListener(null);
    }

  // ==================================================================================
  }
