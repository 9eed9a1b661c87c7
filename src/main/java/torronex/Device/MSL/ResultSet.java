package torronex.Device.MSL;

public class ResultSet
{
	/**
	 * DIF is package-private; from outside the package it can only be set through setDIF.
	 */
	int DIF=0; // datafield
	public int DIFE=0; // data field extension
	public int VIF=0; // value information field
	public int InstMaxMinErr=0; // Error flags for instantaneous values, maximum / 
    // minimum values and error flags
    public int StorageNumber=0; // Storing no. and extens
    public int Tariff=0; // Tariff
    public int Type=0; // types 
    public int VIFE=0; // value information field extension
    public int Unit=0; // Unit
    /**
     * unitText starts null while text starts empty, so getUnitText can return null.
     */
    String unitText=null;
    protected double value=0;
    private String text="";
    long time = 0;
    /**
     * Defaults to 1.0. This class only stores the factor and never applies it to value.
     */
    double factor = 1.0;
    
    public ResultSet()
    {
    }
    
    public void setFactor(double factor) {
    	this.factor = factor;
    }
    
    public double getFactor() {
    	return this.factor;
    }
    
    public double getValue()
    {
    	return value;
    }
    
    /**
     * The int is widened and stored as a double.
     */
    public void setValue(int value)
    {
    	this.value=value;
    }
    
    public void setValue(double value)
    {
    	this.value=value;
    }
    
    public void setUnitText(String text)
    {
    	this.unitText=text;
    }
    
    public String getUnitText()
    {
    	return this.unitText;
    }
    
    public void setText(String text)
    {
    	this.text=text;
    }
    
    public String getText()
    {
    	return text;
    }
    
    public void setDIF(int dif)
    {
    	DIF=dif;
    }
}
