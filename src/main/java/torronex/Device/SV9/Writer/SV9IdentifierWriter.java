/*
 * Writes the device's identifier as a block starting at register 307, passing the identifier and
 * 30 to the request builder. A valid acknowledgement sets dataOK and announces CHANGE_DATA_WRITE.
 * A CRC mismatch also stops the writer at once, whereas the other writers leave retrying to
 * SV9BasicWriter.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9IdentifierWriter extends SV9BasicWriter
{

  public SV9IdentifierWriter(SV9Device device)
    {
      super(device,"SV9IdentifierWriter_"+device.getName());
    }

    public String getOwnerName()
    {
        return "SV9IdentifierWriter_"+device.getName();
    }

    public byte[] getSequence()
    {

        // The identifier is fetched on each call, so a retry picks up any change made to it in
        // between.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device,307,device.getIdentifier(),30);

        return para.getData();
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
                    // Only the checksum path stops the writer here; a Modbus error reply or a
                    // parse exception leaves retrying to the base loop.
                    stopIt();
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
