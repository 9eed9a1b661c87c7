/*
 * Registers a Vida84 device as a database device and tells the job how long to wait for its load
 * profile. initDBDevice fills the database record from the device's name and ID, gives it a fixed
 * type, description and period, creates its channel and stores it. getWaitTime scales the wait
 * with the span to be read.
 */
package torronex.job.Vida84;

import torronex.Device.Vida84.Vida84Device;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBVida84Device extends DBDevice
{
  public DBVida84Device(Vida84Device device,DBFactory factory)
  {
    super(device,factory);
  }

  public Vida84Device getVida84Device(){return (Vida84Device)device;}

  @Override
  public void initDBDevice() throws Exception
  {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    // The database type is the device type (BasicDevice.DEVICE_VIDA84), which a restore writes
    // back as GeraeteTyp.
    dbDevice.setType(10);
    dbDevice.setDescription("Vida84-Automatisch erzeugt");
    dbDevice.setPeriod(900);
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }

  /**
   * Wait time in seconds for reading from..till: 100 per day spanned, at least 100 and at most
   * 300, as VidaJob waits.
   */
  public int getWaitTime(long from,long till)
  {
    int ret=100;
    if(from>0 && till>from)
    {
      // Only whole days count. A span of 2.5 days gives 2, so 200 s. A span under one day divides
      // to 0, is raised to 1 and gives 100 s. Five days give 500, which is capped to 300.
      ret=(int)Math.max(1,(till-from)/86400000L)*100;
      if(ret>300)ret=300;
    }
    return ret;
  }
}
