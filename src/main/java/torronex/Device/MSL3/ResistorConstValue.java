/*
 * Pairs an index with a resistance as two ints with getters and setters. Both are stored as given,
 * and no unit for the resistance is fixed here.
 */
package torronex.Device.MSL3;

/**
 * One of the constant resistor values, kept by its index.
 */
public class ResistorConstValue {

	int index=0;
	int resistance=0;
	
	public ResistorConstValue(int index, int resistance) {
		this.index=index;
		this.resistance=resistance;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getResistance() {
		return resistance;
	}

	public void setResistance(int resistance) {
		this.resistance = resistance;
	}
}
