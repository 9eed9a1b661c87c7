package torronex.Device.MSL2;

public class SMSDataAnalog extends SMSData
{
	int untererGrenzwert = 0;
	int obererGrenzwert = 0;
	int info = 0;
	int type = 0;
	int aktuellerWert = 0;

	public SMSDataAnalog(int smsNr)
	{
		super(smsNr);
	}

	public void setData(byte[] val)
	{

	}
  /**
   * Get Untere grenze, be aware this is an integer value. If you want to use
   * an double value make the correction with @getUntererGrenzwertCorrected()
   * @return int
   */
  public int getUntererGrenzwert()
	{
		return untererGrenzwert;
	}

	public void setUntererGrenzwert(int untererGrenzwert)
	{
		this.untererGrenzwert = untererGrenzwert;
	}

	/**
	 * Return the correct value. Note not the General configuration is used.
	 * @return double
	 */
  public double getUntererGrenzwertCorrected()
    {
    // Raw value divided by the type's factor, rounded up to three decimals; 1 with factor 3 gives
    // 0.33333, then 0.334.
    double ret = (double) untererGrenzwert/AnalogValue.getFactor(type);
    ret = Math.ceil(ret*1000)/1000;
		return ret;
    }

  /**
   * Type 0 marks an unused entry.
   */
  public boolean isValid()
	 {
	 return (type != 0);	
	 }

  public void setUntererGrenzwertCorrected(double val)
    {
    // Multiplied by the type's factor and truncated toward zero; 1.57 with factor 10 gives 15. Set
    // the type first, since the factor depends on it.
    untererGrenzwert = (int) (val * AnalogValue.getFactor(type));
    }

  /**
   * Get Obereer grenze, be aware this is an integer value. If you want to use
   * an double value make the correction with @getObererGrenzwertCorrected()
   * @return int
   */
  public int getObererGrenzwert()
	{
		return obererGrenzwert;
	}

	public void setObererGrenzwert(int obererGrenzwert)
	{
		this.obererGrenzwert = obererGrenzwert;
	}
  
	/**
	 * Return the correct value. Note not the General configuration is used.
	 * @return double
	 */
	public double getObererGrenzwertCorrected()
	  {
	  double ret = (double) obererGrenzwert/AnalogValue.getFactor(type);
	  ret = Math.ceil(ret*1000)/1000;
	  return ret;
	  }

  public void setObererGrenzwertCorrected(double val)
    {
    obererGrenzwert = (int) (val * AnalogValue.getFactor(type));
    }

  public int getInfo()
	{
		return info;
	}

	public void setInfo(int info)
	{
		this.info = info;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int typ)
	{
		this.type = typ;
	}

	public int getAktuellerWert()
	{
		return aktuellerWert;
	}


	/**
	 * Return the correct value. Note not the General configuration is used.
	 * @return double
	 */
		public double getAktuellerWertCorrected()
		  {
		  double ret = (double) aktuellerWert/AnalogValue.getFactor(type);
		  ret = Math.ceil(ret*1000)/1000;
		  return ret;
		  }

	public void setAktuellerWert(int aktuellerWert)
	{
		this.aktuellerWert = aktuellerWert;
	}

	public String getUnit()
	{
		return AnalogValue.getUnit(type);
	}

	public void init()
	{
		// Layout: 31 and 33 hold the hysteresis values, 35 and 37 the limits, 39 info, 40 type, 41
		// the current value.
		setSmsNr(getIntFromByte(0));
		setSMSText(getString(1, 30));
		setHysterese_kommend(getIntFromChar(31));
		setHysterese_gehend(getIntFromChar(33));
		setUntererGrenzwert(getIntFromShort(35));
		setObererGrenzwert(getIntFromShort(37));
		setInfo(getIntFromByte(39));
		setType(getIntFromByte(40));
		setAktuellerWert(getIntFromShort(41));
	}

	public void initData()
	{
		// Ends after the upper limit. Info, type and current value are only read, never written
		// back.
		data = new byte[39];

		setByte(0, smsNr);
		setString(1, getSMSText());
		setChar( 31, getHysterese_kommend());
		setChar( 33, getHysterese_gehend());

		// The limits are written as two-byte values, like the hysteresis values.
		setChar( 35, getUntererGrenzwert());
		setChar( 37, getObererGrenzwert());

	}

}
