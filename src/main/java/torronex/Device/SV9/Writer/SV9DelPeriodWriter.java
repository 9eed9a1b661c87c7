/*
 * Writes five holding registers from 302: zero time values at indices 0 and 2, and the device's
 * measure period at index 4. The request matches SV9MeasurePeriodWriter's, but success here
 * reports change code 21 instead of CHANGE_DATA_WRITE. SV9BasicWriter repeats the send until
 * deviceReceive sets dataOK.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9DelPeriodWriter extends SV9BasicWriter
{


  public SV9DelPeriodWriter(SV9Device device)
    {
      super(device,"SV9DelPeriodWriter_"+device.getName());
    }

    public String getOwnerName()
    {
        // The owner name reads SV9PeriodWriter_, while the name passed to the superclass reads
        // SV9DelPeriodWriter_, so the two identify this writer with different strings.
        return "SV9PeriodWriter_"+device.getName();
    }

    public byte[] getSequence()
    {

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,302,5);
        para.setTime(0,0L);
        para.setTime(2,0L);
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
                  device.dataChanged(this,21);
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
