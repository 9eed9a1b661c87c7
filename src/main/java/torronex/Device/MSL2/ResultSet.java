package torronex.Device.MSL2;

/**
 * Beinhaltet einen Wert der von der Wirkung kommt.
 * Man kann dies nutzen um z.B. Sammel System daraus aufzubauen.
 * z.B Berücksichtigung von Wirk und Blindenergie ...
 */

public class ResultSet
	{
	/** Data Information Field	*/
	int	DIF    = 0 ;
	/** Data Information Field Extenstion bits	*/
	public int	DIFE = 0;
	/** Value Information Field	*/
	public int VIF = 0;
	public int InstMaxMinErr;
	public int	StorageNumber;
	public int	Tariff;
	public int	Type;
		
	/** Value Information Field Extenstion bits	*/
	public int VIFE = 0;
			  
	/** Represent the Einheit */
	public int Unit = 0;
	
	/** Represents the text of the Unit*/
	String unitText = null;

	/**
	 * Holds whatever was last set, int or double. getValue does not apply factor.
	 */
	protected double value = 0.0;
	private String text = "";
	long time = 0 ;
	double factor = 1.0;
		
	/**
	 * Stored separately; nothing in this class multiplies value by it.
	 */
	public void setFactor (double factor)
		{
		this.factor = factor;	
		}
	
	public double getFactor ()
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
		unitText = text;	
	 	}

	public String getUnitText()
	  {
	  return unitText;	
	  }


	public void setText(String text)
		{
		this.text = text;
		}

	public String getText()
		{
		return text;
		}

	public void setDIF(int dif)
	  {
	  DIF = dif;	
	  }
}
