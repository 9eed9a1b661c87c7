/*
 * Holds one decoded data record: its DIF and VIF codes with their extensions, storage number,
 * tariff, type, the value with its factor and unit text, a description and a time value. Both
 * setValue overloads store into the same double field, and factor starts at 1 so an unscaled value
 * keeps its size.
 */
package torronex.Device.MBusCynox;

public class ResultSet
{
    // Parswerte
    int DIF=0;
    public int DIFE=0;
    public int VIF=0;
    public int InstMaxMinErr=0;
    public int StorageNumber=0;
    public int Tariff=0;
    public int Type=0;
    public int VIFE=0;
    public int Unit=0;
    String unitText=null;
    protected double value=0;
    private String text="";// description of the value from VIF
    long time=0;// Zeitinformation

    double factor=1;

    public void setFactor(double factor)
    {
      this.factor = factor;
    }

    public double getFactor()
    {
      return factor;
    }
    public double getValue()
    {
      return value;
    }

    public void setValue(int value)
    {
      this.value = value;
    }
    public void setValue(double value)
        {
          this.value = value;
        }

    public void setUnitText(String text)
    {
        unitText=text;
    }

    public String getUnitText()
    {
        return unitText;
    }
		public void setText(String text)
		{
			this.text=text;
		}
		public String getText()
		{
			return text;
		}
}
