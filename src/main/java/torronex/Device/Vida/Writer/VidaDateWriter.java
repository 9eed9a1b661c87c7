/*
 * Sends the device's stored time to a Vida device and writes OK once an answer arrives.
 */
package torronex.Device.Vida.Writer;

import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;
import torronex.Tools.TimeOutListener;

public class VidaDateWriter extends VidaBasicWriter implements TimeOutListener
{
  /**
   *
   * @param device
   */
  public VidaDateWriter(VidaDevice device)
  {
    super(device, "VidaReader_"+device.getName());
  }

  public byte[] getSequence()
  {
    VidaPara p=null;
    try
    {
      p= new VidaPara(device);
      p.setID(6);
      p.setRequestCode(6);
      // The device keeps its time in ms, but the telegram carries whole seconds as 4 bytes from
      // offset 3, so 5000123 ms becomes 5000.
      long time=device.getTime()/1000;
      p.setInt(3,4, time);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return p.getData();
  }

  public void deviceReceive(byte[] data)
  {
    //switch off TimeOutListener
    device.getPort().setTimeOutListener(null);
    try
    {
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
