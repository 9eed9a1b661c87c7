/*
 * Changes a device's bus address. getSequence frames 'S', the current address, 0x23 and the new
 * address into an OptoLogRequest. deviceReceive applies the new address to the device only after
 * the reply's first byte equals WRITE_OK.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;

public class OptoLogAddressWriter extends OptoLogBasicWriter
{
    /**
     * New address to send; it is copied into the device only once the device acknowledges.
     */
    char newAddress = 0;

    public OptoLogAddressWriter(OptoLogDevice device, char address)
    {
        super(device, "OptoLogAddressWriter_" + device.getName());
        newAddress = address;
    }

    public byte[] getSequence()
    {
        char[] writeSequence =
        {
            'S',
            deviceAddress, 0x23, newAddress
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    // Updated before dataChanged, so listeners of CHANGE_ADDRESS already read the
                    // new address.
                    device.setDeviceAddress(newAddress);
                    write("OK\r\n");
                    device.dataChanged(this, OptoLogDevice.CHANGE_ADDRESS);
                }
                else
                {
                    writeError(this, 0, "set address failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set address failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set address failed");
        }

        // Runs after success and after every error branch, ending the exchange.
        stopIt();
    }
}
