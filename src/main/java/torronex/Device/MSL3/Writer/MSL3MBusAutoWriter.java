/*
 * Writes the device's auto-correct setting as one Modbus register at ADDRESS_MBUS_AUTO_0 and
 * processes the reply. getSequence builds the one-register write. deviceReceive marks received for
 * replies longer than three bytes and stores any Modbus error code in lastError; on a valid CRC it
 * sets dataOK and announces CHANGE_DATA_WRITE. The port timeout listener is cleared after any
 * reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MBusAutoWriter extends MSL3BasicWriter
{




    public MSL3MBusAutoWriter(MSL3Device device)
    {
        super(device,"MSL3MBusAutoWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_MBUS_AUTO_0,1);
        // The value from isAutoCorrect goes into the only register, at index 0.
        para.setValue(0,device.isAutoCorrect());
        return para;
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
                }
            } catch (Exception ex)
            {
                writeError(this , 0, "init failed\r\n");
                ex.printStackTrace();
            }
         } else{
            // A null or short reply is logged as a checksum failure and leaves received and dataOK
            // unchanged.
            writeError(this , 0, "CheckSum failed");
           }
           device.getPort().setTimeOutListener(null);
    }
}
