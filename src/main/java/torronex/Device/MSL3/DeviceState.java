/*
 * Decodes three flags from a state word: bit 8 (0x100) hwUhrFehler, bit 9 (0x200) extRelaisFehler
 * and bit 10 (0x400) spiFehler. For example, 0x300 sets the first two flags.
 */
package torronex.Device.MSL3;

public class DeviceState {

	
	boolean hwUhrFehler=false;
	boolean extRelaisFehler=false;
	
	boolean spiFehler=false;
	int value=0;
	
	public DeviceState(int value) {
		 this.value=value;
		 hwUhrFehler=(value & 0x100)>0;
		 extRelaisFehler=(value & 0x200)>0;
		 spiFehler=(value & 0x400)>0;
	}

	public boolean isHwUhrFehler() {
		return hwUhrFehler;
	}

	/**
	 * The flag setters do not update value; only setValue re-derives all three flags.
	 */
	public void setHwUhrFehler(boolean hwUhrFehler) {
		this.hwUhrFehler = hwUhrFehler;
	}

	public boolean isExtRelaisFehler() {
		return extRelaisFehler;
	}

	public void setExtRelaisFehler(boolean extRelaisFehler) {
		this.extRelaisFehler = extRelaisFehler;
	}

	public boolean isSpiFehler() {
		return spiFehler;
	}

	public void setSpiFehler(boolean spiFehler) {
		this.spiFehler = spiFehler;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		hwUhrFehler=(value & 0x100)>0;
		extRelaisFehler=(value & 0x200)>0;
		spiFehler=(value & 0x400)>0;

	}
	
	
	
	
}
