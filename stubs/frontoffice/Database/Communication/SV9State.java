/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;
import frontoffice.Database.Security.DBUser;

/**
 * A switching of an SV9 device and who caused it (table sv9_state).
 */
public class SV9State extends DBObject {

	SV9State(Device device) {
		super(device, "device_id");
	}

	@Override
	protected String table() {
		return "sv9_state";
	}

	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
	public void setGroupName(String groupName) { set("group_name", groupName); }
	public void setOwner(DBUser owner) { set("owner_id", owner == null ? null : owner.getid()); }
	public void setUserIP(String userIP) { set("user_ip", userIP); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	public void setPowerOn(boolean powerOn) { set("power_on", powerOn); }
	public void setInput1(boolean input1) { set("input1", input1); }
	public void setInput2(boolean input2) { set("input2", input2); }
	public void setR1(int r) { set("r1", r); }
	public void setR2(int r) { set("r2", r); }
	public void setR3(int r) { set("r3", r); }
	public void setR4(int r) { set("r4", r); }
	public void setR5(int r) { set("r5", r); }
	public void setR6(int r) { set("r6", r); }
	public void setR7(int r) { set("r7", r); }
	public void setR8(int r) { set("r8", r); }
	public void setR9(int r) { set("r9", r); }
	public void setR10(int r) { set("r10", r); }
	public void setR11(int r) { set("r11", r); }
}
