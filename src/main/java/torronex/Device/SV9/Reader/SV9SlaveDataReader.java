/*
 * Requests the SV9 slave record through a special Modbus request and, on a valid reply, copies its
 * ID, state, device type text and version text into the device's slave data. getSequence supplies
 * the request bytes and deviceReceive handles the reply. deviceReceive sets dataOK only after all
 * four fields are stored and the change is announced. Once the reader is active, it sets received
 * on every path.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;
import torronex.Device.SV9.SV9Device;

public class SV9SlaveDataReader extends SV9BasicReader
{

    public SV9SlaveDataReader(SV9Device device)
    {
        super(device,"SV9SlaveDataReader_"+device.getName());
    }


    public byte[] getSequence()
    {

        ModbusSpecialRequest para = new ModbusSpecialRequest(device,17);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // An inactive reader ignores the reply entirely and leaves received unchanged.
        if (!active) return;

        device.getPort().setTimeOutListener(null);

        if (    (data != null)
                 && (data.length >3))
        {
            try
            {
                ModbusResponseSpecial para =  new ModbusResponseSpecial(device,data);
                if (isEcho(data)) writeError(this,0,"Error echo!");
                else
                if (para.isError()) writeErrorModbus(this,para.getErrorCode());
                else
                {

                if (para.checkCRC())
                {
                    device.getSlaveData().setSlaveID(para.getByteFromIndex(0));
                    device.getSlaveData().setState(para.getShortFromIndex(2));
                    // The type text covers offsets 4 to 23, and the version text starts right
                    // after it at 24, so the two fields sit back to back.
                    device.getSlaveData().setDeviceType(para.getTextFromIndex(4,20));
                    device.getSlaveData().setVersion(para.getTextFromIndex(24,22));
                    device.dataChanged(this,SV9Device.CHANGE_SLAVEDATA);
                    dataOK = true;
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
        received = true;

    }
}
