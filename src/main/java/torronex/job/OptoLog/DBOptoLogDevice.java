/*
 * Fills the database record of an OptoLog device and saves it. The record gets the device's name
 * and ID, the source address, device type 9, a period of 900 seconds and a fixed description. Its
 * channels are created through DeviceType before the record is stored.
 */
package torronex.job.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;

public class DBOptoLogDevice extends DBDevice
{

   public DBOptoLogDevice(OptoLogDevice device,DBFactory dbFactory)
   {
     super(device,dbFactory);
   }
   
   public OptoLogDevice getOptoLogDevice()
   {
     return (OptoLogDevice)device;
   }

   /**
    * Initialisiert den Datenbankeintrag des Gerätes und legt dessen Kanäle an.
    * 
    * @throws java.lang.Exception Fehler beim Speichern werden weitergegeben
    */
   public void initDBDevice() throws Exception
   {
    dbDevice.setName(device.getName());
    dbDevice.setShortName(device.getName());
    dbDevice.setSourceHost(getSourceAddress());
    dbDevice.setSourceName(device.getName());
    dbDevice.setSourceID(""+device.getDeviceID());
    dbDevice.setType(9);
    dbDevice.setDescription("Peak Control-Automatisch erzeugt");
    dbDevice.setPeriod(900);

    DeviceType.createChannel(dbDevice);
    
    dbDevice.store();
   }
}
