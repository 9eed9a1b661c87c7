/*
 * Runs one SMS exchange on its own thread. run picks the SMSData variant for type 1 to 3 and
 * queues a read or write request to the device's phone number on the shared SMSJob. It then
 * unpauses the job and waits up to 300 seconds on a latch. The job passes modem results to
 * smsJobReceive; a read SMS starting with "*" plus the type fills the data and reports success to
 * the SMSHandlerListener.
 */
package torronex.Device.SMS2;

import torronex.Debug;
import torronex.Device.SMS2.SMS.ModemBasic;
import torronex.Device.SMS2.SMS.ModemReadSMS;
import torronex.Device.SMS2.SMS.ModemWriteSMSText;
import torronex.Device.SMS2.SMS.MyMessage;
import torronex.Device.SMS2.SMS.SMSData.SMSBasicData;
import torronex.Device.SMS2.SMS.SMSData.SMSData1;
import torronex.Device.SMS2.SMS.SMSData.SMSData2;
import torronex.Device.SMS2.SMS.SMSData.SMSData3;
import torronex.Device.SMS2.SMS.SMSJob;
import torronex.Device.SMS2.SMS.SMSJobListener;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SMSHandler  extends Thread implements SMSJobListener
{
  SMS2Device smsDevice = null;
  SMSJob smsJob = null;
  SMSHandlerListener listener = null;
  int type = 0;
  CountDownLatch latch = null;
  SMSBasicData smsBasicData=null;
  boolean writeData = false;
  boolean received = false;

  public SMSHandler(SMSHandlerListener listener, SMS2Device smsDevice,
      int type, boolean writeData)
  {
    this.listener = listener;
    this.smsDevice = smsDevice;
    smsJob = smsDevice.getSMSJob();
    // The job belongs to the device, so the handler registers itself here and again at the start
    // of run.
    smsJob.setSmsJobListener(this);
    this.type = type;
    this.writeData = writeData;
  }

  public void run()
  {
    try{
    smsJob.setSmsJobListener(this);
    // A type outside 1 to 3 leaves smsBasicData null; building the request below then throws, and
    // the catch at the end prints it.
    if (type == 1)
    {
      smsBasicData=new SMSData1(smsDevice);
    }
    else if (type == 2)
    {
      smsBasicData=new SMSData2(smsDevice);
    }
    else if (type == 3)
    {
      smsBasicData = new SMSData3(smsDevice);
    }
    // Starte Job
    smsJob.setPause(false);
    MyMessage m = new MyMessage();
    m.setName("Send "+type);
    m.setTarget(smsDevice.getTelephone());
    if (writeData)
    {
      m.setDescription(smsBasicData.getWriteRequest());
    }
    else
    {
      m.setDescription(smsBasicData.getReadRequest());
    }
    m.setSendTime(new Date());
    smsJob.addCall(m);
    latch = new CountDownLatch(1);
    // Returns after any SMS is read or after 300 seconds; the await result is ignored and the
    // received flag decides the outcome.
    latch.await(300,TimeUnit.SECONDS);
    // A reply that does not match the type also ends the wait with received false, so the listener
    // gets false twice, once from smsJobReceive and once here.
    if (!received)
    {
      listener.smsHandlerReady(false);
    }
      smsJob.setPause(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void smsJobReceive(ModemBasic modemBasic)
  {
    if (modemBasic instanceof ModemReadSMS)
    {
      ModemReadSMS modemReadSMS = (ModemReadSMS) modemBasic;
      String t = "*" + type;
      // For type 2 the reply text must begin with "*2".
      if (modemReadSMS.getMessage().startsWith(t))
      {
        smsBasicData.initSMSText(modemReadSMS.getMessage());
        listener.smsHandlerReady(true);
        smsJob.setPause(true);
        received = true;
      }
      else
      {
        listener.smsHandlerReady(false);
      }
      // Any SMS that is read releases the waiting run, whether or not it matches the requested
      // type; only after received is set, so run does not report a matching reply as failed.
      latch.countDown();
    }
    else if (modemBasic instanceof ModemWriteSMSText)
    {
      // A sent text is reported as success and pauses the job, but the latch is not counted down,
      // so run keeps waiting for a reply.
      listener.smsHandlerReady(true);
      smsJob.setPause(true);
    }
  }

  public void smsJobWrite(String text)
  {
    Debug.p("Write: "+text);
    smsDevice.write(this,text);
  }

}
