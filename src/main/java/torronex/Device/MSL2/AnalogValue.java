package torronex.Device.MSL2;

/**
 * One analog input reading: a raw integer value, a validity flag and an input type. The type
 * indexes the static factor and unit tables, so it must lie in 0..6.
 */
public class AnalogValue
{
	public static final int INFO_INVALID	= 0x00;
	public static final int INFO_VALID 		= 0x01;

	public static final int TYPE_NOT_ACTIVE 	= 0x00;
	public static final int TYPE_POWER_0_10V	= 0x01;
	public static final int TYPE_CURRENCY_0_20MA = 0x02;
	public static final int TYPE_NTC			= 0x03;
	public static final int TYPE_FUELLSTAND		= 0x04;
	public static final int TYPE_WASSERSTAND	= 0x05;

	int info = INFO_INVALID; // 0==ungültiger, 1==gültiger Messwert
	int type = TYPE_NOT_ACTIVE;

	int value= 0;

	static int[] factor;

	static
	{
		// Sized 7 so that indices 0..6 are valid. factor[TYPE_NOT_ACTIVE] stays 0, which
		// MSL2Config treats as "not defined".
		factor = new int[7];
		factor[TYPE_POWER_0_10V] 		= 1000;
		factor[TYPE_CURRENCY_0_20MA] 	= 1000;
		factor[TYPE_NTC] 				= 100;
		factor[TYPE_FUELLSTAND] 		= 1;
		factor[TYPE_WASSERSTAND] 		= 1;
		factor[6] 		= 1;

	}

	static String[] unit;
	static
	{
		unit = new String[7];
		unit[TYPE_NOT_ACTIVE] = "";
		unit[TYPE_POWER_0_10V] = "V";
		unit[TYPE_CURRENCY_0_20MA] = "mA";
		unit[TYPE_NTC] = "°C";
		unit[TYPE_FUELLSTAND] = "%";
		unit[TYPE_WASSERSTAND] = "%";
		unit[6] = "";

	}


	 public AnalogValue()
	 {

	 }

	 public AnalogValue(int info, int type, int value)
	 {
		 this.type = type;
		 this.info = info;
		 this.value = value;
	 } //AnalogValue

	 /***
	  * @return type = Typ des Eigangs
	  */
	 public int getType()
	 {
		 return type;
	 } //get getType

	 /***
	  * @param type = Typ des Eigangs
	  */
	 public void setType(int type)
	 {
		 this.type = type;
	 } //setType

	 /***
	  * @return info = INFO_INVALID | INFO_VALID
	  */
	 public int getInfo()
	 {
	 	return info;
	 } //getInfo

	 /***
	  * @param info = INFO_INVALID | INFO_VALID
	  */
	 public void setInfo(int info)
	 {
	 	this.info = info;
	 } //setInfo

	 /**
	  * @return ganzzahliger Wert
	  */
	 public int getValue()
	 {
		 return value;
	 } //getValue

	 /**
	  *
	  * @return korrigierter Wert, auf drei Nachkommastellen aufgerundet
	  */
	 public double getCorrectedValue()
	 {
		 double ret;
		 
		 // Scales the raw value by the type's factor, e.g. NTC 2345 / 100 = 23.45.
		 ret = (double)value / (double)getFactor();
		 // Rounds up to three decimals: 1.2341 becomes 1234.1, then 1235, then 1.235. Math.ceil
		 // rounds toward positive infinity, so -1.2349 becomes -1.234.
		 ret = Math.ceil( ret*1000.0 )/1000.0;

		 return ret;
	 } //getCorrectedValue
	 
	 /**
	  * @return true, wenn Eingang aktiv
	  */
	 public boolean isActive()
	 {
		 boolean ret = true;
		 
		 // Any type other than 0 counts as active, including codes outside the defined constants.
		 if ( type == TYPE_NOT_ACTIVE )
			 ret = false;

		return ret;	 
	 } // isActive

	 /**
	  * @param value = ganzzahliger Wert
	  */
	 public void setValue(int value)
	 {
		 this.value = value;
	 } //setValue

	 public int getFactor()
	 {
		 return factor[type];
	 } //getFactor

     public static int getFactor(int type)
     {
          return factor[type];
     } //getFactor

	 /**
	  * return passende Einheit zum Typ
	  */
	 public String getUnit()
	 {
		 return unit[type];
	 } //getUnit

     public static String getUnit(int type)
     {
          return unit[type];
     } //getUnit

	 /**
	  * @return true, wenn Wert korrekt
	  */
	 public boolean isValid()
	 {
		// Only exactly INFO_VALID counts as valid. Every other info value is treated as invalid.
		if ( info == INFO_VALID )
			 return true;
		 else
			 return false;
	 } //isValid


} // AnalogValue
