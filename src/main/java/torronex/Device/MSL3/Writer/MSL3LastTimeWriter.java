/*
 * Sends the device's last-call and last-event timestamps as one four-register Modbus write at
 * ADDRESS_LASTCHANGE and handles the reply. getSequence places each timestamp in two registers and
 * logs the last-call time. deviceReceive parses the response and either stores a Modbus error code
 * in lastError, or, on a valid CRC, sets dataOK and fires CHANGE_DATA_WRITE; the port timeout
 * listener is cleared after every reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.Toolbox;

public class MSL3LastTimeWriter extends MSL3BasicWriter
{


    public MSL3LastTimeWriter(MSL3Device device)
    {
        super(device,"MSL3LastTimeWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,MSL3Device.ADDRESS_LASTCHANGE,4);
        // Each time value takes two registers: the last call goes to indexes 0–1 and the last
        // event to 2–3, which fills the quantity of 4 declared above.
        para.setTime(0,device.getLastCall());
        para.setTime(2,device.getLastEvent());
        Debug.println("getLastCall:"+Toolbox.getTimeString(device.getLastCall()));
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
                // Error replies are tested first, so the CRC is checked only for non-error
                // responses.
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
           device.getPort().setTimeOutListener(null);
    }
}
