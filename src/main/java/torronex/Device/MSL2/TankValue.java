/*
 * Holds one tank's two limits and its current value. The tank number is fixed at construction, and
 * the current value stays 0 until setCurrentValue is called.
 */
package torronex.Device.MSL2;

public class TankValue
{
	int tankNr = 0;
	double limes1 = 0;
	double limes2 = 0;
	double currentValue = 0;
	
	public TankValue(int tankNr, double limes1, double limes2)
	{
		this.tankNr = tankNr;
		this.limes1 = limes1;
		this.limes2 = limes2;
	}

	public double getLimes1()
	{
		return limes1;
	}

	public void setLimes1(double limes1)
	{
		this.limes1 = limes1;
	}

	public double getLimes2()
	{
		return limes2;
	}

	public void setLimes2(double limes2)
	{
		this.limes2 = limes2;
	}

	public double getCurrentValue()
	{
		return currentValue;
	}

	public void setCurrentValue(double currentValue)
	{
		this.currentValue = currentValue;
	}

	public int getTankNr()
	{
		return tankNr;
	}

}
