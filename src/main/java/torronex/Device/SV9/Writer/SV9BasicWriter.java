/*
 * Base for SV9 writers. startWriting sends the subclass's getSequence bytes and repeats until the
 * subclass's deviceReceive sets dataOK. Each pass sends once, polls dataOK for up to 400 ms and
 * waits another second on failure, for at most five passes. onPortTimeOut calls run again for up
 * to five timeouts, and startWriting always ends by stopping the writer.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.SV9Para;
import torronex.EndFinder;
import torronex.PortOwner;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class SV9BasicWriter extends BasicWriter  implements PortOwner
{

  protected SV9Device device = null;
  protected int count = 0;
  protected SV9Para para = null;
  protected int length = 0;
  protected int tryCount = 0;
  protected char deviceAddress = 0;
  public static final int WRITE_OK=229;

  protected boolean dataOK = false;


   public SV9BasicWriter(SV9Device device,String name)
  {
    super(device,name);
    this.device = device;
    deviceAddress = device.getDeviceAddressAsChar();
    setEndFinder(getEndFinder());
  }


    public void startWriting()
    {

            try
            {

                int count =0;
                dataOK = false;
                if (   (!active)
                    || (device.getPort().isClosed()))
                    return;
                getSequence();
                do
                {
                    received  = false;

                    if (active)
                    {

                        write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000) + "sec)\r\n");
                        try
                        {
                            device.send(getSequence(),getEndFinder());
                        }
                        catch (TimeOutException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    // x++<4 allows four 100 ms sleeps (x from 0 to 3), so the wait ends after 400
                    // ms or as soon as dataOK turns true.
                    int x=0;
                    while (     (active)
                            &&  (x++<4)
                            &&  (!dataOK))
                    {
                        sleep(100);
                    }

                    if (!dataOK)
                    {
                        sleep(1000);

                    }
                }
                // count++<4 is true for count 0 to 3, so up to four retries follow the first pass,
                // five sends in all.
                while (     (active)
                        &&  (!dataOK)
                        &&  (count++<4));

        }
        catch (Exception e)
        {
           write("Error:" + e.getMessage() + "\r\n");
           e.printStackTrace();
        }
        finally
        {
                         // This also runs after the early return, so an active writer facing a
                         // closed port still reports CHANGE_FAILED.
                         if (active && !dataOK)
                 {
                      device.dataChanged(this,BasicDevice.CHANGE_FAILED);
                 }
                 stopIt();
        }

    }

    public abstract byte[] getSequence();

  public void onPortTimeOut()
  {

          writeError(this, 0, "timeout");
          // tryCount is not reset in this class. Re-runs happen for tryCount 1 to 5, and the sixth
          // timeout stops the writer.
          tryCount++;
          if ((active) && (tryCount <6)) {

               run();

          }
          else

               stopIt();

  }

  public EndFinder getEndFinder()
  {
     // Each call builds a new end finder from the device's current timeouts and stores it in
     // endFinder. The two calls per pass in startWriting each replace it.
     endFinder = new SV9WriteEndFinder(this,device.isModbusTCP(),device.getStartTimeOut(),device.getDataTimeOut(),device.getMaxTimeOut());
     return endFinder;
  }


   public void writeFile(String fileName,byte[] d)
    {
      try
      {
        FileOutputStream file = new FileOutputStream(fileName);
        file.write(d);
        file.close();
      }
      catch (Exception e) {e.printStackTrace();}
    }

}
