/*
 * Holds a numeric factor together with its unit text, copying the string.
 */
package torronex.Device.MBusCynox;

class FactorAndUnit {
	public double Factor;
	public String Unit;
	public FactorAndUnit(double Factor, String Unit) {
		this.Factor = Factor;
		this.Unit = new String(Unit);
	}	
}
