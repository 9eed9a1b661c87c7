/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.Measure.Medium;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The channels each device type starts with (table device_type_channel).
 */
public class DeviceType {

	/**
	 * Gives the device the channels listed for its type that it does not have yet; they are
	 * stored with the device.
	 */
	public static void createChannel(Device device) throws DBException, RemoteException {
		for (Map<String, Object> row : device.getDBFactory().rows(
				"SELECT channel_nr, name, medium_id, factor, type FROM device_type_channel WHERE device_type=? ORDER BY channel_nr", device.getType())) {
			int channelNr = ((Number) row.get("channel_nr")).intValue();
			if (device.getChannel(channelNr) == null) {
				Channel c = device.createChannel();
				c.setChannelNr(channelNr);
				c.setName((String) row.get("name"));
				if (row.get("medium_id") != null) {
					c.setMedium(Medium.get(device.getDBFactory(), ((Number) row.get("medium_id")).intValue()));
				}
				c.setFactor(((Number) row.get("factor")).doubleValue());
				c.setType(((Number) row.get("type")).intValue());
			}
		}
	}
}
