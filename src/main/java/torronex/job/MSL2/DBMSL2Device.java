/*
 * Database-side wrapper for an MSL2 device that fills in the device's database record from its
 * name and ID and stores it.
 */
package torronex.job.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBMSL2Device
   extends DBDevice
{

  public DBMSL2Device(MSL2Device mslDevice, DBFactory dbFactory)
  {
    super( mslDevice, dbFactory );
  }


  public MSL2Device getMSL2Device()
  {
     return( (MSL2Device)device );
  }


  public void initDBDevice()
     throws Exception
  {
    dbDevice.setName( device.getName() );
    dbDevice.setShortName( device.getName() );
    dbDevice.setSourceHost( getSourceAddress() );
    dbDevice.setSourceName( device.getName() );
    // The numeric device ID is stored as text by concatenating it with an empty string.
    dbDevice.setSourceID( device.getDeviceID() + "");
    dbDevice.setType( 18 );
    dbDevice.setDescription( "MSL2-Automatisch erzeugt" );
    // The period is 15*60 = 900, and the channel is created before the record is stored.
    dbDevice.setPeriod(15*60);
    DeviceType.createChannel(dbDevice);
    dbDevice.store();
  }
}
