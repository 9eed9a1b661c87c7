/*
 * Writes the device's stored device state into holding register 330 and waits for the
 * acknowledgement. deviceReceive sets dataOK and announces CHANGE_DATA_WRITE on an error-free
 * reply with a valid CRC, which ends SV9BasicWriter's retry loop.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9DeviceStateWriter extends SV9BasicWriter
{
  char newAddress=0;

  public SV9DeviceStateWriter(SV9Device device)
    {
      super(device,"SV9DeviceStateWriter_"+device.getName());
    }

    public String getOwnerName()
    {
        return "SV9DeviceStateWriter_"+device.getName();
    }

    public byte[] getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,330,1);
        // The state is read from the device on each call, so every retry sends the current value.
        para.setValue(0,device.getDeviceState());
        return para.getData();
    }

   public void deviceReceive(byte[] data)
    {
        // Unlike the other writers here, received is set before any check, so even a null or short
        // reply marks it.
        received = true;
        if (    (data != null)
                 && (data.length >3))
        {


            try
            {
                ModbusResponseWriteMultipleRegister para =  new ModbusResponseWriteMultipleRegister(device,data);

               if (para.isError()) writeErrorModbus(this,para.getErrorCode());
                else
                {

                if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(this,SV9Device.CHANGE_DATA_WRITE);
                    write("OK");
                }
                else
                {
                    writeError(this,0, "CheckSum failed");
                }

              }
            }
            catch (Exception ex)
            {
                writeError(this,0, "init failed");
                ex.printStackTrace();
            }
        }
        else
        {
             writeError(this, 0,"CheckSum failed");
        }
        // Cleared after handling, on every path.
        device.getPort().setTimeOutListener(null);

    }

}
