/*
 * Writes the device identifier to the registers at ADDRESS_IDENTIFIER and evaluates the
 * write-multiple-registers reply. getSequence passes device.getIdentifier() with a register count
 * of 30 to the request. deviceReceive sets received for any reply longer than three bytes; on a
 * valid reply it marks dataOK and announces CHANGE_DATA_WRITE, and it clears the port timeout
 * listener afterwards.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3IdentifierWriter extends MSL3BasicWriter
{


    public MSL3IdentifierWriter(MSL3Device device)
    {
        super(device,"MSL3IdentifierWriter_"+device.getName());

    }
    @Override
    public ModbusRequest getSequence()
    {
        return new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_IDENTIFIER,device.getIdentifier(),30);
    }
    @Override
    public void deviceReceive(byte[] data)
    {

         if (data != null&&data.length>3)
         {
            received=true;
            try
            {
               ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());

                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else
                {
                    writeError(this , 0, "CheckSum failed\r\n");
                    // Unlike the other single-write classes in this package, a checksum failure
                    // here also calls stopIt() to end the writer.
                    stopIt();
                }
            } catch (Exception ex)
            {
                writeError(this , 0, "init failed\r\n");
                ex.printStackTrace();
            }
         } else{
            // Null or too-short replies only log an error, and received stays as it was.
            writeError(this , 0, "CheckSum failed\r\n");
           }
           device.getPort().setTimeOutListener(null);
    }
}
