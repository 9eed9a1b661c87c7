/*
 * Writes the device's time to the device. getSequence builds a frame with ID 6 and request code 6,
 * then stores device.getTime in whole seconds through setInt. The inherited startWriting sends the
 * frame. deviceReceive detaches the timeout listener and writes OK.
 */
package torronex.Device.Vida84.Writer;

import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.Vida84Para;
import torronex.Tools.TimeOutListener;

/**
 * Sends the time set in the device (getTime) to the device with request code 6.
 */
public class Vida84DateWriter extends Vida84BasicWriter implements TimeOutListener
{
    public Vida84DateWriter(Vida84Device device)
    {
        super(device, "Vida84Reader_" + device.getName());
    }
    
    @Override
    public byte[] getSequence()
    {
        Vida84Para p = null;
        
        try
        {
            p = new Vida84Para(device);
            
            p.setID(6);

            p.setRequestCode(6);
            // Integer division drops the milliseconds; for example, 5,999 ms becomes 5 s.
            long time = device.getTime() / 1000;
            p.setInt(3, 4, time);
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
        // Detaches the timeout listener once a reply arrives.
        device.getPort().setTimeOutListener(null);

        try
        {
            // TODO Check data
            write("OK");
        }
        catch (Exception ex)
        {
            writeError(this, 0, "init failed");
            ex.printStackTrace();
            stopIt();
        }
    }
}
