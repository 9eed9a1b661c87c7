/*
 * Polls the device's MQTT settings. Each round sends a five-byte read frame with an SMS2EndFinder
 * and waits up to 15 seconds. deviceReceive then loads the reply into the device's MqttObject and
 * reports OK or a failure. The round repeats every period while the reader is active; a period of
 * 0 means a single read.
 */
package torronex.Device.SMS2.MQTT;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.SMS2.SMS2Device;
import torronex.Device.SMS2.SMS2EndFinder;
import torronex.TimeOutException;

public class MQTTReader extends BasicReader
{

  SMS2Device device = null;
  public static final long MAX_WAIT = 15000;
/**
 * Delay between reads in milliseconds; the constructor multiplies its seconds argument by 1000, so
 * 5 becomes 5000, and 0 makes startReading run only once.
 */
long period=0;
   SMS2EndFinder endFinder = null;
   boolean modemError=false;

   public MQTTReader(SMS2Device device, int period)
   {
     super(device, "MQTTReader");
     this.period=1000L*period;
     this.device = device;
   }

   public void startReading()
   {
     received=false;
     try
     {
       do
       {
         write("Send readsequence. Wait...(max 15"+ "sec)\r\n");

         try
         {
           // A fresh end finder is made for each request; deviceReceive asks it whether the reply
           // was a modem error, so it must be assigned before the send.
           endFinder = new SMS2EndFinder(this);
           device.send(getSequence(),endFinder);
         }
         catch (TimeOutException t)
         {
           write("Error:" + t.getMessage()+"\r\n");
           t.printStackTrace();
           device.dataChanged(this,BasicDevice.CHANGE_FAILED);
         }
         waitFor(MAX_WAIT);
         // If no reply arrived within MAX_WAIT, listeners get change code 0 rather than
         // CHANGE_FAILED.
         if (!received)
         {
          device.dataChanged(this,0);
         }
         received=false;
         received=false;
         sleep(period);
       }
       while(active&&(period!=0));
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
   }

   public byte[] getSequence()
   {
     byte[] readSequence =
         new byte[]
         {2,3,0,0,3};
     // The first two CRC bytes overwrite the zero placeholders at indices 2 and 3, giving the
     // frame 2, 3, crc, crc, 3.
     System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
     return readSequence;
   }

   public void deviceReceive(byte[] data)
   {
     if (endFinder.isModemError())
     {
       modemError = true;
       write("Modem Initialisierung aktiv\r\n");
       device.dataChanged(this, BasicDevice.CHANGE_FAILED);
     }
     else
     {
       if (device.getMqttObject().init(data))
       {
         device.setHasReadMQTT(true);
         write("OK\r\n");
         device.dataChanged(this, 11111);

       }
       else
       {
         writeError(this, 0, "CheckSum failed");
         device.dataChanged(this, BasicDevice.CHANGE_FAILED);
       }
     }
     // Set last, even after a failed parse, so startReading's wait ends and it skips the no-reply
     // report.
     received=true;
   }

  public boolean isModemError()
  {
    return modemError;
  }

  public void setModemError(boolean modemError)
  {
    this.modemError = modemError;
  }
}
