/*
 * Writes the device's current time into two holding registers starting at 300. SV9BasicWriter
 * sends the request and retries. deviceReceive sets dataOK and announces CHANGE_DATA_WRITE once
 * the acknowledgement is error-free with a valid CRC. received is set only for replies of at least
 * four bytes.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9DateWriter extends SV9BasicWriter
{

  public SV9DateWriter(SV9Device device)
    {
      super(device,"SV9DateWriter_"+device.getName());
    }

    public String getOwnerName()
    {
        return "SV9DateWriter_"+device.getName();
    }

    public byte[] getSequence()
    {

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,300,2);
        // The time is read from the device on each call, so every retry sends the latest value in
        // the two registers the request covers.
        para.setTime(0,device.getTime());
        return  para.getData();
    }

   public void deviceReceive(byte[] data)
    {

        if (    (data != null)
                 && (data.length >3))
        {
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
        // The timeout listener is cleared after processing, on every path, including parse
        // failures.
        device.getPort().setTimeOutListener(null);

    }


}
