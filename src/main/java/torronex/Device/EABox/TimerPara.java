/*
 * Holds eight power-on values and eight input-state values, one per channel. The array setters
 * copy into fixed 8-element arrays: longer input throws ArrayIndexOutOfBoundsException, and
 * shorter input leaves the later entries unchanged. The getters return the internal arrays
 * themselves, not copies.
 */
package torronex.Device.EABox;

public class TimerPara {
	private int powerOn[] = new int[8];
	private int inputState[] = new int[8];
	
	public int[] getPowerOn() {
		return powerOn;
	}
	
	public boolean[] getPowerOnBoolean() {
		boolean b[] = new boolean[8];
		for(int i = 0; i < 8; i++) {
			// Any non-zero value, for example 2, maps to true.
			if(powerOn[i] == 0) {
				b[i] = false;
			}
			else {
				b[i] = true;
			}
		}
		return b;
	}

	public void setPowerOn(int[] powerOn) {
		System.arraycopy(powerOn, 0, this.powerOn, 0, powerOn.length);
	}
	
	public void setPowerOn(boolean[] power) {
		// Stored as 1 for true and 0 for false.
		for(int i = 0; i < power.length; i++) {
			if(power[i]) {
				this.powerOn[i] = 1;
			}
			else {
				this.powerOn[i] = 0;
			}
		}
	}

	
	public void setPowerOn(int i, int powerOn) {
		this.powerOn[i] = powerOn;
	}

	public int[] getInputState() {
		return inputState;
	}
	public void setInputState(int[] inputState) {
		System.arraycopy(inputState, 0, this.inputState, 0, inputState.length);
	}
	
	public void setInputState(int i, int inputState) {
		this.inputState[i] = inputState;
	}
	
	
	
	
}
