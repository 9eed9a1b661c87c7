/*
 * Sends a request with ID and request code 0x07 to a Vida device and passes a checksum-valid reply
 * to the device's initTime, then marks it received. A short reply, a bad checksum or an exception
 * while handling the reply is reported and stops the reader, leaving received false.
 */
package torronex.Device.Vida.Reader;

import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;
import torronex.Tools.TimeOutListener;

public class VidaDateReader extends VidaBasicReader implements TimeOutListener
{

    
    public VidaDateReader(VidaDevice device)
    {
        super(device, "VidaReader_" + device.getName());
    }

    public byte[] getSequence()
    {
        VidaPara p = null;
        try
        {
            p = new VidaPara(device);
            p.setID(0x07);
            p.setRequestCode(0x07);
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
        device.getPort().setTimeOutListener(null);
        // A null reply, or one of five bytes or fewer, gets the same CheckSum failed report as a
        // bad checksum.
        if (data != null && data.length > 4)
        {
            try
            {
                VidaPara para = new VidaPara(device, data);
                if (para.isOK()) // Checksumme richtig
                {
                    device.initTime(para);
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
