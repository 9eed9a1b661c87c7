/*
 * Fills the database record for an MSL device from the wrapped device. initDBDevice copies the
 * device's name, ID and source address into dbDevice, sets type 5 and calls
 * DeviceType.createChannel. For the BHKW subtype it then sets the name, medium and factor of
 * channels 3 to 10; channels 3 and 4 share one medium, 5 and 6 another, and 9 and 10 a third.
 * Other subtypes only get a description. The period is set and store is called last, after all
 * fields and channels are set.
 */
package torronex.job.MSL;

import torronex.Device.MSL.MSLDevice;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.DeviceType;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

public class DBMSLDevice extends DBDevice{
	
	public DBMSLDevice(MSLDevice device, DBFactory dbFactory)
	{
		super(device, dbFactory);
	}

	public MSLDevice getMSLDevice()
	{
		// The constructor hands an MSLDevice to super, which is what this cast relies on.
		return (MSLDevice)device;
	}
	
	@Override
	public void initDBDevice() throws Exception {
		dbDevice.setName(device.getName());
		// Short name and source name both take the full device name.
		dbDevice.setShortName(device.getName());
		dbDevice.setSourceHost(getSourceAddress());
		dbDevice.setSourceName(device.getName());
		dbDevice.setSourceID(""+device.getDeviceID());		
		dbDevice.setType(5);
		DeviceType.createChannel(dbDevice);

		// sub type 2: MSL with BHKW channels
		if(device.getSubType() == MSLDevice.SUBTYPE_BHKW){
			dbDevice.setDescription("MSL (BHKW)-Automatisch erzeugt");
			Medium fuellstand = Medium.get(dbDevice.getDBFactory(), 7);
			//channel definition
			//Channel 3 Füllstand 1
			Channel c = dbDevice.getChannel(3);
			// Reuses channel 3 if the record already has it, otherwise creates it and sets its
			// number; channels 4 to 8 follow the same pattern.
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(3);
			}
			c.setName("F\u00fcllstand 1");
			c.setMedium(fuellstand);
			c.setFactor(0.01);
			//Channel 4 Füllstand 2
			c = dbDevice.getChannel(4);
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(4);
			}
			c.setName("F\u00fcllstand 2");
			c.setMedium(fuellstand);
			c.setFactor(0.01);
			//Channel 5 Vorlauftemperatur
			Medium temp = Medium.get(dbDevice.getDBFactory(), 4);
			c = dbDevice.getChannel(5);
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(5);
			}
			c.setName("Vorlauf");
			c.setMedium(temp);
			c.setFactor(0.5);
			//Channel 6 Rücklauftemperatur
			c = dbDevice.getChannel(6);
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(6);
			}
			c.setName("R\u00fccklauf");
			c.setMedium(temp);
			c.setFactor(0.5);
			//Channel 7 Wärmemenge
			Medium waermemenge = Medium.get(dbDevice.getDBFactory(), 1);
			c = dbDevice.getChannel(7);
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(7);
			}
			c.setName("W\u00e4rmemenge");
			c.setMedium(waermemenge);
			c.setFactor(1);
			//Channel 8 Durchfluss
			waermemenge = Medium.get(dbDevice.getDBFactory(), 3);
			c = dbDevice.getChannel(8);
			if(c == null){
				c = dbDevice.createChannel();
				c.setChannelNr(8);
			}
			c.setName("Durchfluss");
			c.setMedium(waermemenge);
			c.setFactor(1);
			//Channel 9
			Medium meAgregateBetrieb = Medium.get(dbDevice.getDBFactory(), 13);
			// Channels 9 and 10 are created directly without a getChannel lookup, and unlike 3 to
			// 8 also get type 1, an empty description and a period.
			c = dbDevice.createChannel();
			c.setChannelNr(9);
			c.setFactor(1.0);
			c.setType(1);
			c.setName("Aggregat Betrieb");
			c.setDescription("");
			c.setMedium(meAgregateBetrieb);
			// period of one day in seconds
			c.setPeriod(86400);	
			//Channel 10
			c = dbDevice.createChannel();
			c.setChannelNr(10);
			c.setFactor(1.0);
			c.setType(1);
			c.setName("Aggregat verf\u00fcgbar");
			c.setDescription("");
			c.setMedium(meAgregateBetrieb);
			c.setPeriod(86400);	

		}else{
			dbDevice.setDescription("MSL-Automatisch erzeugt");
		}
		dbDevice.setPeriod(900);
		// Runs after the period is set, so the stored record includes it.
		dbDevice.store();
		
	}
	
}
