/*
 * Binds an AD08 device to its database record and keeps the database channels for its eight analog
 * inputs in step with the device. checkChannel() reads the device's LP configuration and, for each
 * MIN, MAX, MITTEL and MOMENTAN kind enabled there, fetches the matching channel. It passes that
 * channel to checkChannel(int, ...), which creates missing channels and syncs name and period.
 * Mediums are chosen by unit first and by type second. initDBDevice() fills a new database record
 * from the device.
 */
package torronex.job.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.AD08.LPConfig;
import torronex.job.DBDevice;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;

public class DBAD08Device extends DBDevice {

	/**
	 * The offsets split channel numbers into four blocks of eight, where input i (0 to 7) maps to
	 * i + 1 + offset. MIN uses 1-8, MAX 9-16, MITTEL 17-24 and MOMENTAN 25-32, so input 2 under
	 * MAX is channel 11.
	 */
	public static final int OFFSET_MIN = 0;
	public static final int OFFSET_MAX = 8;
	public static final int OFFSET_MITTEL = 16;
	public static final int OFFSET_MOMENTAN = 24;

	public DBAD08Device(AD08Device device, DBFactory factory) {
		super(device, factory, 15);
	}

	/**
	 * The cast holds because the constructor accepts only an AD08Device.
	 */
	public AD08Device getAD08Device() {
		return (AD08Device) device;
	}

	public void checkChannel() {

		try {

			if (!device.getDBDevice().getName()
					.equals(getAD08Device().getName())) {
				device.getDBDevice().setName(getAD08Device().getName());
				device.getDBDevice().store();
			}

			AnalogValue analogValue = getAD08Device()
					.getAnalogValue();

			Channel channel = null;
			LPConfig config = getAD08Device().getLPConfig();
			int channelNr = 0;

			for (int i = 0; i < 8; i++) {

				// Each kind is handled on its own, so channels of disabled kinds are left
				// untouched.
				if (config.isMin()) {
					channelNr = i + 1 + OFFSET_MIN;
					channel = device.getDBDevice().getChannel(channelNr);
					channel = checkChannel(channelNr, channel,
							analogValue.getChannelName()[i] + "_MIN",
							analogValue.getUnit()[i], analogValue.getType()[i]);
					// A newly created channel does not exist yet, so it is stored even when
					// nothing is marked dirty.
					if (!channel.exists() || channel.isDirty())
						channel.store();
				}
				if (config.isMax()) {
					channelNr = i + 1 + OFFSET_MAX;
					channel = device.getDBDevice().getChannel(channelNr);
					channel = checkChannel(channelNr, channel,
							analogValue.getChannelName()[i] + "_MAX",
							analogValue.getUnit()[i], analogValue.getType()[i]);
					if (!channel.exists() || channel.isDirty())
						channel.store();
				}
				if (config.isMomentan()) {
					channelNr = i + 1 + OFFSET_MOMENTAN;
					channel = device.getDBDevice().getChannel(channelNr);
					channel = checkChannel(
							channelNr,
							channel,
							analogValue.getChannelName()[i] + "_MOMENTAN",
							analogValue.getUnit()[i], analogValue.getType()[i]);
					if (!channel.exists() || channel.isDirty())
						channel.store();
				}
				if (config.isMittel()) {
					channelNr = i + 1 + OFFSET_MITTEL;
					channel = device.getDBDevice().getChannel(i + 1
							+ OFFSET_MITTEL);
					channel = checkChannel(channelNr, channel,
							analogValue.getChannelName()[i] + "_MITTEL",
							analogValue.getUnit()[i], analogValue.getType()[i]);
					if (!channel.exists() || channel.isDirty())
						channel.store();
				}
			}

		} catch (Exception ex) {
			// Errors are printed and not rethrown.
			ex.printStackTrace();
		}
	}

	public Channel checkChannel(int channelNr, Channel channel,
			String channelName, String unit, int type) throws Exception {

		// Only a missing channel is built from scratch, with factor 1.0, the given number and the
		// device record's period.
		if (channel == null) {
			System.out
					.println("channelNr:" + channelNr + " channel:" + channel
							+ " channelName:" + channelName + " " + unit);

			channel = device.getDBDevice().createChannel();
			channel.setName(channelName);
			channel.setFreeUnit(unit);
			Medium medium = null;
			// The unit is looked up first. A null unit, or one that matches no medium, falls back
			// to the type mapping.
			if (unit != null)
				medium = findMedium(unit);
			if (medium == null)
				medium = findMedium(type);
			channel.setMedium(medium);
			channel.setFactor(1.0);
			channel.setChannelNr(channelNr);
			channel.setPeriod(device.getDBDevice().getPeriod());
		}
		// Runs for new and existing channels alike, so both end with the expected name and the
		// record's period.
		if (!channel.getName().equals(channelName)) {
			channel.setName(channelName);
		}
		if (channel.getPeriod() != device.getDBDevice().getPeriod())
			channel.setPeriod(device.getDBDevice().getPeriod());

		return channel;
	}

	public Medium findMedium(int type) throws Exception {
		Medium medium = null;
		DBFactory factory = device.getDBDevice().getDBFactory();

		switch (type) {
		case 1:
			medium = Medium.get(factory, 9);
			break;
		case 2:
			medium = Medium.get(factory, 1);
			break;
		case 3:
			medium = Medium.get(factory, 4);
			break;
		case 4:
			medium = Medium.get(factory, 7);
			break;
		case 5:
			medium = Medium.get(factory, 7);
			break;
		case 6:
			medium = Medium.get(factory, 7);
			break;
		case 20:
			medium = Medium.get(factory, 4);
			break;
		case 21:
			medium = Medium.get(factory, 7);
			break;
		default:
			// Unlisted types fall back to the same lookup as type 2, so every type reaches a
			// Medium.get call.
			medium = Medium.get(factory, 1);
			break;
		}

		return medium;
	}

	/**
	 * Searches factory.mediums() in order and returns the first medium whose unit or power unit
	 * matches case-insensitively. Returns null when none matches.
	 */
	public Medium findMedium(String unit) throws Exception {

		Medium medium = null;
		DBFactory factory = device.getDBDevice().getDBFactory();

		for (Medium m : factory.mediums()) {

			if (m.getUnit().equalsIgnoreCase(unit)) {
				medium = m;
				break;
			} else if (m.getPowerUnit() != null
					&& m.getPowerUnit().equalsIgnoreCase(unit)) {
				medium = m;
				break;
			}
		}

		return medium;
	}

	/**
	 * Uses the device name for name, short name and source name and the device ID as source ID. It
	 * sets a period of 900 seconds and then stores the record.
	 */
	public void initDBDevice() throws Exception {
		dbDevice.setName(device.getName());
		dbDevice.setShortName(device.getName());
		dbDevice.setSourceHost(getSourceAddress());
		dbDevice.setSourceName(device.getName());
		dbDevice.setSourceID("" + device.getDeviceID());
		dbDevice.setType(24);
		dbDevice.setDescription("AD08-Automatisch erzeugt");
		dbDevice.setPeriod(900);
		dbDevice.store();
	}

}
