/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBException;
import frontoffice.Database.DBObject;

import java.rmi.RemoteException;

/**
 * The last polled state of an SV9 device (table sv9_poll_data, one row per device).
 */
public class SV9PollData extends DBObject {

	public SV9PollData(Device device) {
		super(device, "device_id");
	}

	@Override
	protected String table() {
		return "sv9_poll_data";
	}

	/** Null if nothing was stored for the device yet. */
	public static SV9PollData get(Device device) throws DBException, RemoteException {
		return first(() -> new SV9PollData(device), "device_id=?", device.getid());
	}

	public void setName(String name) { set("name", name); }
	public void setDescription(String description) { set("description", description); }
	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	public void setDeviceState(int deviceState) { set("device_state", deviceState); }
	public void setErrorInput(int errorInput) { set("error_input", errorInput); }
	public void setInputSpecial1(int inputSpecial1) { set("input_special1", inputSpecial1); }
	public void setInputSpecial2(int inputSpecial2) { set("input_special2", inputSpecial2); }
	public void setInputState1(boolean inputState1) { set("input_state1", inputState1); }
	public void setInputState2(boolean inputState2) { set("input_state2", inputState2); }
	public void setInputState3(boolean inputState3) { set("input_state3", inputState3); }
	public void setPhase1(double phase1) { set("phase1", phase1); }
	public void setPhase1(int phase1) { set("phase1", (double) phase1); }
	public void setPhase2(double phase2) { set("phase2", phase2); }
	public void setPhase2(int phase2) { set("phase2", (double) phase2); }
	public void setPhase3(double phase3) { set("phase3", phase3); }
	public void setPhase3(int phase3) { set("phase3", (double) phase3); }
	public void setCurrent(double current) { set("current", current); }
	public void setCurrent(int current) { set("current", (double) current); }
	public void setTemperature(double temperature) { set("temperature", temperature); }
	public void setTemperature(int temperature) { set("temperature", (double) temperature); }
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
