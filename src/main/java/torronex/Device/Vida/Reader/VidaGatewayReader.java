/*
 * Sends a request with ID 0x12 and request code 0x18 to a Vida device and passes a checksum-valid
 * reply to the device's initGateWay, then marks it received. A short reply, a bad checksum or an
 * exception while handling the reply is reported and stops the reader, leaving received false.
 */
package torronex.Device.Vida.Reader;

import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;
import torronex.Tools.TimeOutListener;

public class VidaGatewayReader extends VidaBasicReader implements TimeOutListener
{
    public VidaGatewayReader(VidaDevice device)
    {
        super(device, "VidaGatewayReader_" + device.getName());
    }

    public byte[] getSequence()
    {
        VidaPara p = null;
        try
        {
            p = new VidaPara(device);
            p.setID(0x12);
            p.setRequestCode(0x18);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // If building the request throws, p is null here and this call throws
        // NullPointerException, which startReading catches.
        return p.getData();
    }

    public void deviceReceive(byte data[])
    {
        // The reply has arrived, so this reader is detached as the port's timeout listener before
        // parsing.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 4)
        {
            try
            {
                VidaPara para = new VidaPara(device, data);
                if (para.isOK()) // Checksumme richtig
                {
                    device.initGateWay(para);
                    received = true;
                    write("OK");
                }
                else
                {
                    writeError(this, 0, "CheckSum failed");
                    stopIt();
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                stopIt();
            }
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }

}
