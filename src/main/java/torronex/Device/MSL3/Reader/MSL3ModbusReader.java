/*
 * Reads registers from an arbitrary address on a Modbus slave behind the MSL3. The same reply is
 * decoded in every supported interpretation at once. Register kind (input or holding) and start
 * address are fixed by the constructor, and the slave address comes from the MSL3ModbusDevice.
 * After the length, echo, exception and CRC checks, all interpretations are written into one
 * RegisterValue that getRegisterValue exposes. The change is then notified with 0x2c54.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3ModbusDevice;

public class MSL3ModbusReader extends MSL3BasicReader
{
  /**
   * Supplies the MSL3 used for transport and the slave address put on each request.
   */
  MSL3ModbusDevice msl3ModbusDevice = null;

  boolean isInput = false;

  int address = 0;

  /**
   * One instance lives for the reader's lifetime; every successful reply overwrites its values.
   */
  RegisterValue registerValue = new RegisterValue();

  public MSL3ModbusReader(MSL3ModbusDevice msl3ModbusDevice, boolean isInput, int address)
  {
    super(msl3ModbusDevice.getMSL3Device(), "MSL3ModbusReader_" + msl3ModbusDevice.getMSL3Device().getName());
    this.msl3ModbusDevice = msl3ModbusDevice;
    this.isInput = isInput;
    this.address = address;
    // The register address is stored in the result up front, so it is present even before any
    // reply.
    registerValue.setRegister(address);
  }

  public ModbusRequest getSequence()
  {
    if (isInput)
    {
      return getSequenceInput();
    }
    else
    {
      return getSequenceHolding();
    }
  }

  public ModbusRequest getSequenceHolding()
  {
    // Four registers are requested. Every decoding below starts at register 0, with the 16-bit
    // views using the first register and the 32-bit views the first two.
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, address, 4);
    // Overrides the request's device address with the slave's address.
    para.setDeviceAddress(msl3ModbusDevice.getAddress());
    return para;
  }

  public ModbusRequest getSequenceInput()
  {
    ModbusReadInputRegister para = new ModbusReadInputRegister(device, address, 4);
    para.setDeviceAddress(msl3ModbusDevice.getAddress());
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    // Replies of 3 bytes or fewer are reported as a checksum failure.
    if ((data != null) && (data.length > 3))
    {
      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!");
        }
        else
        {
          if (para.isError())
          {
            lastError = para.getErrorCode();
            writeErrorModbus(this, para.getErrorCode());
          }
          else
          {
            if (para.checkCRC())
            {
              // All seven views come from the same starting register, so the caller can choose the
              // right one without reading again.
              registerValue.setValueSWORD(para.getRegister(0));
              registerValue.setValueWORD(para.getRegisterUInt(0));
              registerValue.setValueDWORD_AB_CD(para.getRegisterULong(0));
              registerValue.setValueDWORD_CD_AB(para.getRegisterULongCDAB(0));
              registerValue.setValueSDWORD(para.getRegisterLong(0));
              registerValue.setValueFLOAT_INTEL(para.getRegisterFloatIntel(0));
              registerValue.setValueFLOAT(para.getRegisterFloat(0));
              device.dataChanged(this, 0x2c54);
              dataOK = true;
            }
            else
            {
              writeError(this, 0, "CheckSum failed");
            }
          }
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    else
    {
      writeError(this, 0, "CheckSum failed");
    }
    // Set on every path after the active check.
    received = true;
  }

  /**
   * Returns the same object each time; its contents change after each successful reply.
   */
  public RegisterValue getRegisterValue()
  {
    return registerValue;
  }

}
