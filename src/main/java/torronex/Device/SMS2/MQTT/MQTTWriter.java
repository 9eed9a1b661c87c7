/*
 * Sends the device's MqttObject, encoded as a binary frame, to the device and waits up to 15
 * seconds for the echoed settings. deviceReceive keeps the latest reply as a DevicePara and sets
 * received only for replies longer than 300 bytes. After the wait, a CRC-valid reply reloads the
 * MqttObject. The finally block reports 11111 or CHANGE_FAILED from that flag.
 */
package torronex.Device.SMS2.MQTT;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMS2EndFinder;
import torronex.Tools.DebugListener;
import torronex.Tools.Toolbox;

public class MQTTWriter  extends BasicWriter
{

  SMS2Device device = null;
  DebugListener debugListener = null;
  public static final long MAX_WAIT = 15000; // 15 Sekunden

  DevicePara devicePara = null;
  /**
   * When true, setDebugListener must have been called first, because startWriting hands the
   * outgoing frame to that listener without a null check.
   */
  public boolean debug =false;

  public static MQTTWriter getDeviceWriter(SMS2Device device)
  {
    return new MQTTWriter(device);
  }

  protected MQTTWriter(SMS2Device device)
  {
    super(device, "DeviceWriter");
    this.device = device;
  }



  public void setDebug(boolean debug)
  {
    this.debug=debug;
  }

  public void setDebugListener(DebugListener listener)
  {
    this.debugListener = listener;
  }

  public void startWriting()
  {
    received = false;
    try
    {
        write("Send data. Wait 15 "+ "sec\r\n");
        byte[] w=device.getMqttObject().getData();
        if (debug)
        {
          debugListener.debug(w);
        }
        device.send(w, new SMS2EndFinder(this));
        // The last reply is checked only when the wait succeeds; a CRC-valid reply reloads the
        // device's MqttObject from the settings it carries.
        if (waitFor(MAX_WAIT))
        {
          if (devicePara == null)
          {
            writeError(this, 0, "No data received\r\n");
          }
          else
          {
            if (devicePara.checkCRC_FW())
            {
              device.getMqttObject().init(devicePara.getData());
              write("OK\r\n");
            }
            else
            {
              writeError(this, 0, "CheckSum failed");
            }
          }
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // received is set only by deviceReceive for replies over 300 bytes, so the outcome reported
      // here does not depend on the CRC check above.
      if (received)
      {
        device.dataChanged(this,11111);
      }
      else
      {
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      }
    }
  }

  public byte[] getSequence()
  {
    byte[] readSequence =
        new byte[]
        {2,0,0,0,3};
    System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
    return readSequence;
  }


  public void deviceReceive(byte[] data)
  {
    checkAT(data);
    // Each reply replaces the previous one; a 20-byte modem answer is stored but leaves received
    // false.
    devicePara=new DevicePara(data);
    if (data.length>300)
    {
      received = true;
    }
  }

  public void checkAT(byte[] data)
  {
    if (data!=null)
    {
      try
      {
        String s = new String(data, Toolbox.getDefaultCharset());
        Debug.println("s:"+s);
        // Writes a warning when the reply text holds AT+CSNS= after its first character; this does
        // not change received.
        if (s.indexOf("AT+CSNS=")>0)
        {
          write("MODEM INIT ERROR");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

}
