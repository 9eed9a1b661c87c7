/*
 * Writes five holding registers from 302: zero into the two time slots at indices 0 and 2, and the
 * device's measure period at index 4. SV9BasicWriter repeats the send until deviceReceive sets
 * dataOK on an error-free reply with a valid CRC. That success also announces CHANGE_DATA_WRITE.
 * The request is the same as SV9DelPeriodWriter's; the two differ only in the change code they
 * report.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9MeasurePeriodWriter extends SV9BasicWriter
{
  char newAddress=0;

  public SV9MeasurePeriodWriter(SV9Device device)
    {
      super(device,"SV9MeasurePeriodWriter_"+device.getName());
    }

    public String getOwnerName()
    {
        return "SV9MeasurePeriodWriter_"+device.getName();
    }

    public byte[] getSequence()
    {

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,302,5);
        para.setTime(0,0L);
        para.setTime(2,0L);
        // The period is read from the device on every call, so each retry sends the current value.
        para.setValue(4,device.getMeasurePeriod());
        return para.getData();
    }

   public void deviceReceive(byte[] data)
    {

        if (    (data != null)
                 && (data.length >3))
        {
            // received stays false for a null or short reply.
            received = true;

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
        device.getPort().setTimeOutListener(null);

    }
}
