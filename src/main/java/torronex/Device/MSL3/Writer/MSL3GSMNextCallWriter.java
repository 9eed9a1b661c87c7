/*
 * Writes the GSM modem's next-call value to the device as a single Modbus register and reports how
 * the device answered. getSequence builds the one-register write from the modem state.
 * deviceReceive parses the reply and sets received; on a valid, non-error reply it also sets
 * dataOK, notifies the device with CHANGE_DATA_WRITE and prints OK.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMNextCallWriter extends MSL3BasicWriter
{


    public MSL3GSMNextCallWriter(MSL3Device device)
    {
        super(device,"MSL3GSMNextCallWriter_"+device.getName());

    }
    @Override
    public ModbusRequest getSequence()
    {
        GSMModem gsmModem=device.getGSMModem();
        // The request is one register starting at 2285, and setValue(0, ...) fills its only slot,
        // so the quantity and the index must stay in step.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,2285,1);
        para.setValue(0,gsmModem.getNextCall());

        return para;
    }
    @Override
    public void deviceReceive(byte[] data)
    {
         // Null replies and replies of three bytes or fewer are reported as a checksum failure
         // without parsing, and received is left unchanged.
         if (data != null&&data.length>3)
         {
            received=true;
            try
            {
               ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                // An exception reply is tested before the CRC, so its error code lands in
                // lastError without a checksum check.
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
                }
            } catch (Exception ex)
            {
                writeError(this , 0, "init failed\r\n");
                ex.printStackTrace();
            }
         } else{
            writeError(this , 0, "CheckSum failed\r\n");
           }
           // Reached on every path through this method, including short replies and caught
           // exceptions.
           device.getPort().setTimeOutListener(null);
    }
}
