/*
 * Base for writers that send one byte sequence to a Vida device and wait for its reply.
 * startWriting logs in if needed, sends the subclass's getSequence() and lets a VidaEndFinder
 * decide when the reply is complete; if no reply came, listeners get CHANGE_FAILED.
 */
package torronex.Device.Vida.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;

import java.io.FileOutputStream;

public abstract class VidaBasicWriter extends BasicWriter
{
  protected VidaDevice device=null;
  
  protected int count=0;
  
  protected VidaPara para=null;

  protected int length=0;
  
  protected int tryCount=0;

  protected char deviceAddress=0;

  public static final int READ_OK=0xe5;

  /**
   *
   * @param device
   * @param name
   */
  public VidaBasicWriter(VidaDevice device, String name)
  {
    super(device, name);
    this.device=device;
    this.deviceAddress=device.getDeviceAddressAsChar();
    // Gives startWriting the Vida end detection; its 80000 ms limit shows as 80 sec in the wait
    // message.
    setEndFinder(new VidaEndFinder(this));
  }
  
  /**
   * starts writing
   */
  public void startWriting()
  {
    try
    {
      if (!device.isLoggedIn())
      {
        device.login();
      }
      write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
      device.send(getSequence(), getEndFinder());
    }
    catch (Exception e)
    {
      write("Error:"+e.getMessage()+"\r\n");
      e.printStackTrace();
    }
    finally
    {
      // Also runs after an exception, so a failed login or send is reported as well.
      if (!received)
      {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED); 
      }
    }
  }

  /**
   * is called if no message from device is recieved
   */
  public void onPortTimeOut()
  {
    writeError(this, 0, "timeout");
    // The first timeout makes tryCount 1 and reruns on this same thread after 1 s; the second
    // makes it 2 and stops the writer.
    tryCount++;
    if (tryCount<2)
    {
      try
      {
        sleep(1000);
      }
      catch (InterruptedException e)
      {}
      run();
    }
    else
      stopIt();
  }

  /**
   * writes data to file
   */
  public void writeFile(String fileName, byte[] data)
  {
    try
    {
      // Creates or overwrites the file; errors are only printed.
      FileOutputStream file= new FileOutputStream(fileName);
      file.write(data);
      file.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * returns the byte sequenz to send to device
   * @return byte sequenz to send
   */
  public abstract byte[] getSequence();

}
