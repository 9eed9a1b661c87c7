/*
 * Reads gateway settings from the device. getSequence builds a parameter frame with ID 18 and
 * request code 0x18 (24). The inherited startReading sends it, and the Writer package's
 * frame-length end finder detects the end of the reply. deviceReceive wraps the reply in a
 * Vida84Para and, when isOK holds, passes it to device.initGateWay and sets received; otherwise it
 * writes an error and stops.
 */
package torronex.Device.Vida84.Reader;

import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.Vida84Para;
import torronex.EndFinder;
import torronex.Tools.TimeOutListener;

public class Vida84GatewayReader extends Vida84BasicReader implements TimeOutListener
{
    public Vida84GatewayReader(Vida84Device device)
    {
        super(device, "Vida84GatewayReader_" + device.getName());
    }
    
    /**
     * The reply is a binary frame (id, code, length, data, checksum), not an HTTP answer, so it
     * ends by its length byte.
     */
    @Override
    public EndFinder getEndFinder()
    {
        return new torronex.Device.Vida84.Writer.Vida84EndFinder(this);
    }

    @Override
    public byte[] getSequence()
    {
        Vida84Para p = null;
        
        try
        {
            p = new Vida84Para(device);
            
            p.setID(18);
            p.setRequestCode(0x18);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return p.getData();
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        // Detaches the timeout listener before the reply is examined.
        device.getPort().setTimeOutListener(null);
        
        // Null replies and replies of 4 bytes or fewer are rejected before a Vida84Para is built.
        if (data != null && data.length > 4)
        {
            try
            {
                Vida84Para para = new Vida84Para(device, data);
                
                // A false isOK leads to CheckSum failed. An exception from parsing or initGateWay
                // leads to init failed, and both paths stop the reader.
                if (para.isOK())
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
