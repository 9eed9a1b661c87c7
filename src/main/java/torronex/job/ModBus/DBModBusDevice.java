package torronex.job.ModBus;

import torronex.Device.ModBus.ModBusChannel;
import torronex.Device.ModBus.ModBusDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

/**
 * Database device for a ModBus device. Its default period comes from the ModBus device itself.
 */
public class DBModBusDevice extends DBDevice {
	public DBModBusDevice(ModBusDevice device, DBFactory factory) {
		super(device, factory,device.getDefaultPeriod());
	}
	
	public ModBusDevice getModBusDevice(){
		return (ModBusDevice)device;
	}
	
	@Override
	public void initDBDevice() throws Exception{
		// Overwrites the stored identity and deletes every stored channel before the store, so
		// checkChannel has to create the channels again.
		dbDevice.setName(device.getName());
		dbDevice.setShortName(device.getName());
		dbDevice.setSourceHost(getSourceAddress());
		dbDevice.setSourceName(device.getName());
		dbDevice.setSourceID(""+device.getDeviceID());
		dbDevice.setType(29);
		dbDevice.setDescription("Modbus-Automatisch erzeugt");
		dbDevice.setPeriod(900);
		
		//Alle Kanele loeschen
		dbDevice.channels().removeAll();
		dbDevice.store();
	}
	
	
	/** 
	 * Legt fehlende Kanaele in der Datenbank an und gleicht bei Bedarf die Kanalnamen ab.
	 * @throws Exception
	 */
	public  void checkChannel() throws Exception{
		Channel dbChannel = null;
		Medium medium = null;
		for(ModBusChannel c:getModBusDevice().modBusChannel()){
			// Channels are matched by channel number. Only missing numbers are created, and
			// existing channels keep their medium, factor and type.
			dbChannel = device.getDBDevice().getChannel(c.getChannelNr());
			if(dbChannel == null){
				dbChannel = dbDevice.createChannel();
				dbChannel.setChannelNr(c.getChannelNr());
				dbChannel.setName(c.getName());
				medium = c.getMyMedium() == null ? null : Medium.get(dbDevice.getDBFactory(), c.getMyMedium().getType()); 
				dbChannel.setMedium(medium);
				// New channels start with factor 1.0, so the corrected value equals the raw value
				// until the factor is changed.
				dbChannel.setFactor(1.0);
				// Data types 16 and 32 always give channel type 0. Any other data type falls back
				// to the medium type check; a channel without a known medium gets type 1.
				if(c.getModbusDataType().getType() == 16){
					dbChannel.setType(0); 
				}
				else if(c.getModbusDataType().getType() == 32){
					dbChannel.setType(0);
				}
				else {
					if(medium != null && (medium.getType() == 7 || medium.getType() == 14 || medium.getType() == 12
							|| medium.getType() == 7 || medium.getType() == 4))
							dbChannel.setType(0);
					else dbChannel.setType(1);
				}
				dbChannel.store();
			}
			else
				if(device.syncChannel() && (dbChannel.getName() == null || dbChannel.getName().equals(c.getName()) == false)){
				dbChannel.setName(c.getName());
				dbChannel.store();
			}
		}
	}

}
