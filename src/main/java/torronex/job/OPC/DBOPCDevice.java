package torronex.job.OPC;

import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

public class DBOPCDevice extends DBDevice
{

   /**
    * Uses the device's own default period, unlike the fixed 900 set on the database entry in
    * initDBDevice.
    */
   public DBOPCDevice(OPCDevice device,DBFactory dbFactory)
   {
     super(device,dbFactory,device.getDefaultPeriod());
   }
   
   public OPCDevice getOPCDevice()
   {
     return (OPCDevice)device;
   }

   /**
    * Initialisiert den Datenbankeintrag des Gerätes und entfernt dessen Kanäle.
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
    dbDevice.setType(35);
    dbDevice.setDescription("OPC-Automatisch erzeugt");
    dbDevice.setPeriod(900);

    // All channels are dropped here; checkChannel recreates the ones still configured on the OPC
    // device.
    dbDevice.channels().removeAll();

    dbDevice.store();
   }

   /**
    * Legt fehlende Datenbankkanäle für alle OPC-Kanäle an.
    *
    * @throws java.lang.Exception
    */
   public void checkChannel() throws Exception
   {
     Channel dbChannel=null;
     Medium medium=null;

     for(OPCChannel c:getOPCDevice().opcChannel())
     {
      // Only missing channels are created; an existing channel keeps its stored name, medium and
      // factor.
      dbChannel=device.getDBDevice().getChannel(c.getChannelNr());

      if(dbChannel==null)
      {
       dbChannel=device.getDBDevice().createChannel();

       dbChannel.setChannelNr(c.getChannelNr());
       dbChannel.setName(c.getPath());

       // The medium is looked up by the OPC channel's medium type; an unknown one leaves it empty.
       medium=c.getMyMedium()==null?null:Medium.get(device.getDBDevice().getDBFactory(),c.getMyMedium().getType());

       dbChannel.setMedium(medium);
       dbChannel.setFactor(1.0);
       dbChannel.setType(0);
       dbChannel.store();
      }
     }
   }
}
