/*
 * Builds the database record for a U1600 device: name and source fields copied from the device,
 * one channel per device channel name with factor 1 and a shared medium, and a period of 900; it
 * also sizes how long a job may wait for a readout.
 */
package torronex.job.U1600;

import torronex.Device.U1600.ChannelName;
import torronex.Device.U1600.U1600Device;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

public class DBU1600Device extends DBDevice
{
  public DBU1600Device(U1600Device device,DBFactory factory)
  {
    super(device,factory);
    this.factory=factory;
  }
  
  public U1600Device getU1600Device(){return (U1600Device)device;} 
  
  @Override
  public void initDBDevice() throws Exception
  {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    dbDevice.setType(12);
    dbDevice.setDescription("U1600-Automatisch erzeugt"); 
    Medium medium=Medium.get(factory,1);     
    dbDevice.setPeriod(900);
    Channel channel=null;
    for(ChannelName n :getU1600Device().channelNames())
    {
      channel=dbDevice.createChannel();
      channel.setName(n.getName());
      channel.setChannelNr(n.getNr());
      channel.setFactor(1);
      channel.setMedium(medium);
    }
    dbDevice.store();
  }
  public int getReadChannelCount()
  {
    // Difference of the two bounds, e.g. from 1 till 9 gives 8.
    return getU1600Device().getTillChannel()-getU1600Device().getFromChannel();
  }
  /**
   * Wait time in seconds: 100 plus 5 per read channel and hour between from and till.
   */
  public int getWaitTime(long from,long till)
  {
    int ret=100;
    // Whole hours only, truncated: 24 h with 8 read channels gives 100+8*5*24 = 1060, and 90
    // minutes counts as 1 hour.
    int dif=(int)((till-from)/1000)/3600;
    ret+=getReadChannelCount()*5*dif;
    return ret;
  }
}
