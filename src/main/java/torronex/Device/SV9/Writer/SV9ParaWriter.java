/*
 * Writes each pending parameter entry of the device to its own holding register, one Modbus
 * write-multiple-registers request per entry. run walks device.paraData(), puts the entry being
 * sent into paraData and then calls device.send. getSequence builds the request from that field,
 * and deviceReceive marks the same entry stored when the reply parses and its CRC checks. Up to
 * three passes are made, stopping once a pass leaves no sent entry still marked for storing, and
 * the device is then told either CHANGE_PARA or CHANGE_FAILED.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.ParaData;
import torronex.Device.SV9.SV9Device;

public class SV9ParaWriter extends SV9BasicWriter
{
    /**
     * Entry currently being sent; getSequence and deviceReceive both read it, so it has to be set
     * before each send.
     */
    ParaData paraData = null;

    public SV9ParaWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9ParaWriter_" + aDevice.getName());
    }

    public String getOwnerName()
    {
        return "SV9ParaWriter_" + this.device.getName();
    }

    public void run()
    {
        boolean ok = false;
        try
        {
            int count = 0;

            // Each pass starts with ok true and is marked failed if any sent entry still reports
            // toStore afterwards, e.g. one entry rejected on all three passes ends with ok false.
            while((count++ < 3) && !ok) {
                ok = true;

                for(ParaData s: device.paraData()) {
                    if(active) {
                        if(s.isValid() && s.toStore()) {
                            paraData = s;
                            // Cleared for each entry, so at the end it reflects only the last
                            // entry that was sent.
                            received = false;
                            write("Send sequence Register: " + s.getRegister().getID() + ". Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
                            device.send(getSequence(), getEndFinder());
                            
                            // Still marked after the send means deviceReceive did not reach
                            // setIsStored, so another pass is needed.
                            if(s.toStore()) {
                                ok = false;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ok = false;
            write("Error:" + ex.getMessage() + "\r\n");
            ex.printStackTrace();
        }
        finally
        {
            device.getPort().setTimeOutListener(null);
            // Success needs both a reply to the last send and a final pass with no leftover
            // entries.
            if (received && ok)
            {
                device.dataChanged(this, SV9Device.CHANGE_PARA);
                write("OK\r\n");
            }
            else
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }

    public byte[] getSequence()
    {
        // One register at the entry's own register ID, holding the entry's value.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(this.device, paraData.getRegister().getID(), 1);
        para.setValue(0, paraData.getValue());
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // Accepts any non-empty reply, while the other writers here need more than three bytes.
        if (data != null && data.length > 0)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    this.dataOK = true;
                    write(paraData.getName() + " OK\r\n");
                    paraData.setIsStored();
                }
                else
                {
                    writeError(this, 0, "save para failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "save para failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "save para failed");
        }
        // Cleared on every path, including failures.
        device.getPort().setTimeOutListener(null);
    }
}
