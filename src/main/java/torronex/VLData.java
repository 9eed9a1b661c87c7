/*
 * Serializable record of a single reading: timestamp, OBIS code, numeric value, text and phase
 * state.
 */
package torronex;

import java.io.Serializable;
import java.util.Date;

public class VLData implements Serializable {

	private static final long serialVersionUID = -8697253166207304706L;
	
	public VLData(){
	}
	
	long time = 0;
	String obis = null;
	String text = null;
	double value=0;
	int phaseState=0;

	public VLData(long time, String obis, double value, String text, int phaseState) {
		this.time = time;
		this.obis = obis;
		this.value = value;
		this.text = text;
		this.phaseState = phaseState;

	}

	public long getTime() {
		return time;
	}

	public String getObis() {
		return obis;
	}

	public double getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public int getPhaseState() {
		return phaseState;
	}

	public String toString() {
		// Prints "1-1:" plus code and text, appending the date only when time is positive.
		if (time > 0) {
			return "1-1:" + obis + "(" + text + ") " + new Date(time);

		} else {
			return "1-1:" + obis + "(" + text + ")";
		}

	}

}
