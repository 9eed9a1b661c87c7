/*
 * Reads the device clock. getSequence builds a parameter frame with ID 7 and request code 7, and
 * the inherited startReading sends it. The Writer package's frame-length end finder decides when
 * the reply is complete. deviceReceive wraps the reply in a Vida84Para and passes it to
 * device.initTime when isOK holds; otherwise it writes an error and stops.
 */
package torronex.Device.Vida84.Reader;

import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.Vida84Para;
import torronex.EndFinder;
import torronex.Tools.TimeOutListener;

public class Vida84DateReader extends Vida84BasicReader implements TimeOutListener
{
    public Vida84DateReader(Vida84Device device)
    {
        super(device, "Vida84Reader_" + device.getName());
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
            
            p.setID(7);
            p.setRequestCode(7);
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
                
                // A false isOK leads to the CheckSum failed path. An exception from parsing or
                // initTime leads to init failed, and both paths stop the reader.
                if (para.isOK())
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
