/*
 * Packs the device's relay mask flags into bytes and writes them as the value of holding register
 * 331, then reports the reply. getSequence builds the payload. deviceReceive accepts a generic
 * Modbus reply that is not an error and whose CRC checks, then writes OK and signals
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.SV9.SV9Device;

public class SV9RelaisMaskWriter extends SV9BasicWriter
{
    public SV9RelaisMaskWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9RelaisMaskWriter_" + aDevice.getName());
    }

    public SV9RelaisMaskWriter(SV9Device aDevice, char aDeviceAddress)
    {
        super(aDevice, "SV9RelaisMaskWriter_" + aDevice.getName());
        this.deviceAddress = aDeviceAddress;
    }

    public String getOwnerName()
    {
        return "SV9RelaisWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
        byte[] status=new byte[1];
        int k=0;

        // Flag i goes to bit i minus 8k of byte k, e.g. flags 0 and 9 set on ten flags give status
        // {0x01, 0x02}.
        for(int i=0;i<this.device.getRelaisMaskFlags().length;i++){
            if(this.device.getRelaisMaskFlags()[i]){
                status[k] |= (1<<(i-k*8));
            }

            //Starte neue Reihe nach 8 Bit
            if((i+1)%8==0){
                k++;
                //Vergrößere Buffer-Array um 1 Element
                byte[] buffer = new byte[k + 1];
                // Copies the bytes packed so far; the new last byte starts at zero.
                System.arraycopy(status,0,buffer,0,status.length);
                status = buffer;
            }
        }

        // Byte order is reversed, so the example above becomes d {0x02, 0x01}, with the highest
        // flags first.
        byte[] d=new byte[status.length];
        for(int i=0;i<status.length;i++)
        {
            d[i]=status[status.length-i-1];
        }

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(this.device, 331, 1);
        // The whole reversed array is passed as the value of the single register.
        para.setValue(0, d);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer skip parsing and report an error.
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponse para = new ModbusResponse(this.device, data);
                if (para.isError())
                {
                    writeErrorModbus(this, para.getErrorCode());
                }
                else if (para.checkCRC())
                {
                    this.dataOK = true;
                    write("OK\r\n");
                    device.dataChanged(this, SV9Device.CHANGE_DATA_WRITE);
                }
                else
                {
                    writeError(this, 0, "set relay mask failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set relay mask failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set relay failed");
        }
        // Cleared on every path, including failures.
        device.getPort().setTimeOutListener(null);
    }
}
