/*
 * Unpacks one 16-bit event word and its timestamp into flags: bits 0 to 10 become the eleven relay
 * states, bits 11 and 12 the two inputs, bit 13 power-on, and bits 14 and 15 the reserve flags.
 */
package torronex.Device.SV9;

public class EventData {
	boolean [] relais = new boolean[11];
	boolean input1 = false;
	boolean input2 = false;
	boolean powerOn = false;
	boolean reserve1 = false;
	boolean reserve2 = false;
	int data = 0;
	long time = 0;
	

	public EventData(long time, char data) {
		this.data = data;
		this.time = time;
		for (int i = 0; i < relais.length; i++) {
			relais[i] = flag(i);
		}
		input1 = flag(11);
		input2 = flag(12);
		powerOn = flag(13);
		reserve1 = flag(14);
		reserve2 = flag(15);
	}
	
	/**
	 * The word is a non-negative int, so the test also works for bit 15. For example, 256 sets
	 * only bit 8, making relais[8] true.
	 */
	private boolean flag(int index) {
		if ((data & 1 << index) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the internal array itself, so changes by the caller alter this event.
	 */
	public boolean[] getRelais() {
		return this.relais;
	}
	
	public boolean getInput1() {
		return this.input1;
	}
	
	public boolean getInput2() {
		return this.input2;
	}
	
	public boolean getPowerOn() {
		return this.powerOn;
	}
	
	public boolean getReserve1() {
		return this.reserve1;
	}
	
	public boolean getReserve2() {
		return this.reserve2;
	}
	
	public long getTime() {
		return this.time;
	}
	
	public static void main(String[] args) {
		EventData events = new EventData(System.currentTimeMillis(), (char) 256);
	}
	
}
