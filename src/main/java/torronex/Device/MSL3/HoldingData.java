/*
 * Set once in the constructor and only read through getters; no setter exists, and the
 * package-private fields are the only other access.
 */
package torronex.Device.MSL3;

/**
 * One entry of the holding log: register offset, time stamp in ms and the logged value.
 */
public class HoldingData {

	int address=0;
	long time=0;
	int value=0;
	
	public HoldingData(int address, long time, int value) {
		this.address=address;
		this.time=time;
		this.value=value;
	}

	public int getAddress() {
		return address;
	}

	public long getTime() {
		return time;
	}

	public int getValue() {
		return value;
	}
}
