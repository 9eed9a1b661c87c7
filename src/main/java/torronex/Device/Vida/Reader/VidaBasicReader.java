/*
 * Common request/reply flow for the Vida readers: a subclass builds the request in getSequence and
 * handles the answer in deviceReceive, where it sets received only for a valid reply. startReading
 * logs in when needed, sends the request with a VidaEndFinder that detects the reply's end, and
 * reports CHANGE_FAILED if received is still false afterwards. Port timeouts get one retry.
 */
package torronex.Device.Vida.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;
import torronex.Tools.TimeOutListener;

import java.io.FileOutputStream;

public abstract class VidaBasicReader extends BasicReader implements TimeOutListener {


  protected VidaDevice device   = null;
  protected int       count     = 0;
  protected VidaPara  para      = null;
  protected int       length    = 0;
  protected int       tryCount  = 0;
  protected char      deviceAddress = 0;
  public    static final int READ_OK    = 0xE5;


  public VidaBasicReader(VidaDevice device,String type) {
    super(device,type);
    this.device = device;
    deviceAddress = device.getDeviceAddressAsChar();
    setEndFinder(new VidaEndFinder(this));
  }

  public void startReading()
  {
    try
    {
      if (!device.isLoggedIn()) device.login();
      // With VidaEndFinder's 80000 ms maximum the message reads max 80sec.
      write("Send sequence. Wait...(max " + (this.getEndFinder().getMaxTimeOut()/1000) + "sec)\r\n");
      device.send(getSequence(),getEndFinder());
    }
    catch (Exception ex)
    {
      write("Error:" + ex.getMessage() + "\r\n");
      ex.printStackTrace();
    }
    finally
    {
      if (!received)
      {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
    }
  }

  public abstract byte[] getSequence();

  public void onPortTimeOut()
  {
    writeError(this,0,"timeout");
    // The first timeout makes tryCount 1, so the reader pauses one second and runs again; the
    // second reaches 2 and stops it, so there is one retry at most. An interrupted pause is
    // ignored and the retry still runs.
    tryCount++;
    if (tryCount < 2)
    {
      try
      {
        sleep(1000);
      }
      catch (InterruptedException ex)
      {
      }
      run();
    }
    else
    {
      stopIt();
    }
  }

  public void writeFile(String fileName,byte[] d)
  {
    try
    {
      FileOutputStream file = new FileOutputStream(fileName);
      file.write(d);
      file.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

}
