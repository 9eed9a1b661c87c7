/*
 * Pairs a scale factor with a unit text; a null unit throws.
 */
package torronex.Device.Common.MBus;

public class FactorAndUnit {
	public double Factor;
	public String Unit;

	public FactorAndUnit(double Factor, String Unit) {
		this.Factor = Factor;
		this.Unit = new String(Unit);
	}
}
