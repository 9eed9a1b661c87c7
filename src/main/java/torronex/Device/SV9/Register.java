/*
 * Describes one device register: id, name, default value, allowed minimum and maximum, and the
 * factor that turns the stored integer into the shown value (shown = stored / factor, as ParaData
 * applies it). This class only stores the bounds and checks no value against them.
 */
package torronex.Device.SV9;

public class Register {
	int id = 0;
	int defaultValue = 0;
	
	String name = null; 
	int minValue = 0; 
	int maxValue = 0; 
	double factor = 1;
	
	public Register(int id, String name, int defaultValue, int minValue, int maxValue, double factor) {
		this.id = id;
		this.name = name;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.factor = factor;
	}
	
	public int getID() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getDefaultValue() {
		return this.defaultValue;
	}
	
	public int getMinValue() {
		return this.minValue;
	}
	
	public int getMaxValue() {
		return this.maxValue;
	}
	
	public double getFactor() {
		return this.factor;
	}
}
