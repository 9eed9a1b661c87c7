/*
 * Writes the device's whole relay flag array as a block of coils starting at 100 with a Modbus
 * write-multiple-coils request. getSequence packs the flags eight per byte, flag i in bit i modulo
 * 8 of byte i/8, and then reverses the byte order. deviceReceive accepts a generic Modbus reply
 * that is not an error and whose CRC checks, then writes OK and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.Common.Modbus.ModbusWriteMultipleCoils;
import torronex.Device.SV9.SV9Device;

public class SV9RelaisWriter extends SV9BasicWriter
{
    public SV9RelaisWriter(SV9Device aDevice)
    {
        super(aDevice, "SV9RelaisWriter_" + aDevice.getName());
    }

    public SV9RelaisWriter(SV9Device aDevice, char aDeviceAddress)
    {
        super(aDevice, "SV9RelaisWriter_" + aDevice.getName());
        this.deviceAddress = aDeviceAddress;
    }

    public String getOwnerName()
    {
        return "SV9RelaisWriter_" + this.device.getName();
    }

    public byte[] getSequence()
    {
    	// The coil count sent is the flag count, not the number of packed bytes, e.g. 11 flags
    	// give quantity 11 in two bytes.
    	int quantity = device.getRelaisFlags().length;
        
    	byte[] status=new byte[1];
    	int k=0;
        
        for(int i=0;i<quantity;i++){
            if(this.device.getRelaisFlags()[i]){
                // Within a byte the lowest flag index sits in the lowest bit, e.g. flag 9 alone
                // sets 0x02 in byte 1.
                status[k] |= (1<<(i-k*8));
            }

            //Starte neue Reihe nach 8 Bit
            if((i+1)%8==0 && i+1<quantity){
                // Grows after every eighth flag only while more flags follow.
                k++;
                //Vergrößere Buffer-Array um 1 Element
                byte[] buffer = new byte[k + 1];
                // Copies the bytes packed so far; the new last byte starts at zero.
                System.arraycopy(status,0,buffer,0,status.length);
                status = buffer;
            }
        }
        
        // Reversed, so the last byte comes first, e.g. 11 flags give {flags 8-10, flags 0-7}.
        byte[] d=new byte[status.length];
        for(int i=0;i<status.length;i++)
        {
            d[i]=status[status.length-i-1];
        }

        // Both the flag count and the reversed bytes go into the request.
        ModbusWriteMultipleCoils para = new ModbusWriteMultipleCoils(this.device, 100, quantity, d);
        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        // Replies of three bytes or fewer are rejected before any parsing.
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
                    writeError(this, 0, "set relay failed");
                }
            }
            catch (Exception ex)
            {
                // A parse exception reports the same message as a CRC mismatch.
                writeError(this, 0, "set relay failed");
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
