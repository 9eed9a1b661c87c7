/*
 * Writes the module's parameter block from device.getData() in one send, then reports success or
 * failure to the device. Success hinges on received, which only deviceReceive sets. A send that
 * returns with no reply is therefore reported as CHANGE_FAILED.
 */
package torronex.Device.NTCModul;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Tools.DebugListener;
import torronex.Tools.Toolbox;

public class NTCDeviceWriter extends BasicWriter
{
  NTCModulDevice device = null;


  DebugListener debugListener = null;
  public final static long MAX_WAIT = 10000;
  NTCModulPara devicePara = null;
  public boolean debug=false;

  public NTCDeviceWriter(NTCModulDevice device)
  {
    super(device,"NTCModulDeviceWriter");
    this.device = device;
  }

  public void setDebug(boolean debug) {
	this.debug = debug;
}

  public void setDebugListener(DebugListener listener)
  {
    this.debugListener = listener;
  }

  public void startWriting()
  {

    byte[] seq=null;
    try
    {
        received = false;
        seq=getSequence();

		write("\r\nSend sequence. Wait...(max 10sec)");
        received = false;
        // The write uses its own end finder type, separate from the one the reader uses.
        device.send(seq, new NTCModulWriteEndFinder(this));
    }catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // Change code 0 signals a completed write.
      if(!received)device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      else device.dataChanged(this,0);
    }
  }

  public byte[] getSequence()
  {
    return device.getData();
  }


  public void deviceReceive(byte[] data)
  {
       devicePara=new NTCModulPara(data);
      if(devicePara==null)writeError(this,0,"No data received");
      else if (data != null && data.length > 1) {
        // A reply longer than one byte is shown as text in the default charset, followed by OK.
        String s=new String(data, Toolbox.getDefaultCharset());
        write("\r\n"+s + "\r\nOK");
      } else {
        writeError(this,0,"failed to write Data");
      }
      received=true;
    }
  }
