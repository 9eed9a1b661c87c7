/*
 * Writes the device's meter constants to consecutive Modbus registers from ADDRESS_METERCONST, one
 * register per array element, and handles the reply. getSequence sizes the request from the array
 * length and logs each index and value. deviceReceive stores a Modbus error code in lastError, or,
 * on a valid CRC, sets dataOK and fires CHANGE_METERDATA_WRITE instead of the general write
 * change. The port timeout listener is cleared after each reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MeterConstWriter extends MSL3BasicWriter
{


    public MSL3MeterConstWriter(MSL3Device device)
    {
        super(device,"MSL3MeterConstWriter_"+device.getName());

    }
    @Override
    public ModbusRequest getSequence()
    {
        int[] meterConst=device.getMeterConst();
        // The register count follows the array length, so four constants are written to
        // ADDRESS_METERCONST through ADDRESS_METERCONST+3.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_METERCONST,meterConst.length);
        for (int i=0;i<meterConst.length;i++)
        {
            para.setValue(i,meterConst[i]);
            Debug.println(i+"  "+meterConst[i]);
        }

        return para;
    }
    @Override
    public void deviceReceive(byte[] data)
    {

         // Null replies and replies of three bytes or fewer skip parsing and are reported as
         // checksum failures.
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
                    device.dataChanged(this,MSL3Device.CHANGE_METERDATA_WRITE);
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
            writeError(this , 0, "CheckSum failed");
           }
           device.getPort().setTimeOutListener(null);
    }
}
