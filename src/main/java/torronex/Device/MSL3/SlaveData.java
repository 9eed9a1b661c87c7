package torronex.Device.MSL3;

/**
 * Identity and state of the slave module behind an MSL3Device, as the special data reply gives
 * them: slave ID, state (0 = OK), device type and build version.
 */
public class SlaveData {

	MSL3Device device=null;
	int slaveID=0;
	int state=0;
	String deviceType=null;
	String version=null;
	
	public SlaveData(MSL3Device device) {
		this.device=device;
	}

	public int getSlaveID() {
		return slaveID;
	}

	public void setSlaveID(int slaveID) {
		this.slaveID = slaveID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
