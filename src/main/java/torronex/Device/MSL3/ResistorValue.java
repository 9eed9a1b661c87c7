/*
 * Pairs a temperature with a resistance as plain ints with getters and setters. The values are
 * stored as given, so any ordering or completeness of a table built from them comes from the code
 * that builds it.
 */
package torronex.Device.MSL3;

/**
 * One point of the resistor characteristic: a temperature in whole degrees and the resistance
 * given out for it. Used by the MSL3 (MRE) and the AD44 resistor tables.
 */
public class ResistorValue {

	int temperature=0;
	int resistance=0;
	
	public ResistorValue(int temperature, int resistance) {
		this.temperature=temperature;
		this.resistance=resistance;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getResistance() {
		return resistance;
	}

	public void setResistance(int resistance) {
		this.resistance = resistance;
	}
}
