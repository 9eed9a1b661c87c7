/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * Links a channel to the M-Bus meter whose values it shows from validFrom on (table
 * channel_mbus_rel).
 */
public class ChannelMBusRel extends DBObject {

	ChannelMBusRel(Channel channel) {
		super(channel, "channel_id");
	}

	ChannelMBusRel(Channel channel, MBusDevice mBusDevice) {
		this(channel);
		set("mbus_device_id", mBusDevice.getid());
	}

	@Override
	protected String table() {
		return "channel_mbus_rel";
	}

	public MBusDevice getMBusDevice() throws DBException, RemoteException {
		return first(() -> new MBusDevice(factory), "id=?", getLong("mbus_device_id"));
	}

	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
	public void setPosition(int position) { set("position", position); }
	public void setValidFrom(long validFrom) { set("valid_from", validFrom); }
}
