/*
 * Writes the address given at construction into holding register 327 and waits for the
 * write-multiple-registers acknowledgement. SV9BasicWriter drives the send and retry loop.
 * deviceReceive sets dataOK on a valid acknowledgement, which ends that loop, and announces
 * CHANGE_ADDRESS.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9AddressWriter extends SV9BasicWriter
{
  /**
   * Set once in the constructor and written as a single register value, so every retry sends the
   * same address.
   */
  char newAddress=0;

  public SV9AddressWriter(SV9Device device,char address)
    {
      super(device,"SV9AddressWriter_"+device.getName());
      newAddress = address;
    }

    public String getOwnerName()
    {
        return "SV9AddressWriter_"+device.getName();
    }

    public byte[] getSequence()
    {

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,327,1);
        para.setValue(0,newAddress);
        return para.getData();
    }

   public void deviceReceive(byte[] data)
    {

        if (    (data != null)
                 && (data.length >3))
        {
            // received is set only for replies of at least four bytes; a null or short reply
            // leaves it false.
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
                     device.dataChanged(this,SV9Device.CHANGE_ADDRESS);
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
       // The timeout listener is cleared after the reply is handled, on every path.
       device.getPort().setTimeOutListener(null);

    }
}
