/*
 * Holds one configured meter channel (bus address, meter type, row and sampling period) and turns
 * it into a one-line label. Two static helpers convert between a three-letter text and a number
 * that packs five bits per letter.
 */
package torronex.Device.Common.MBus;

public class CMBusConfig
{
	private int address = 0;

	// setting wM Bus Table Type	
	private CMBusType mBusType = null;

	private MBusRow mBusRow = null;
	
	// min Werte pro Tag (96) oder 2 Tage (192)
	private int period = 0;	


	public CMBusConfig( CMBusType mBusType, MBusRow mBusRow, int period, int address )
	{
		this.mBusType = mBusType;
		this.mBusRow = mBusRow;
		this.period = period;
		this.address = address;
	}

	public CMBusType getMBusType()
	{
		return mBusType;
	}

	public void setMBusType(CMBusType mbusType)
	{
		mBusType = mbusType;
	}
	
	public MBusRow getMBusRow()
	{
		return mBusRow;
	}

	public void setMBusRow(MBusRow busRow)
	{
		this.mBusRow = busRow;
	}

	public int getPeriod()
	{
		return period;
	}

	public void setPeriod(int period)
	{
		this.period = period;
	}
	
	/**
	 * Both mBusType and mBusRow must be set, or this throws NullPointerException. For example,
	 * address 5 with period 96 gives "<5> type/row [1 Tag]"; any period other than 96 or 192 is
	 * labelled 15 min.
	 */
	public String getText()
	{
		String ret = "";
		
		String p = "15 min"; 
		if( period == 96 )
			p = "1 Tag";
		else if( period == 192 )
			p = "2 Tage";
		
		ret = "<" + address + "> " + mBusType.getName() + "/" + mBusRow.getName() + " [" + p + "]"; 
		
		return ret;
	}

	public int getAddress()
	{
		return address;
	}

	public void setAddress(int address)
	{
		this.address = address;
	}

	/**
	 * The text needs at least three characters, and each is offset from '@' so that 'A' counts as
	 * 1. For example, "ABC" gives 1*1024 + 2*32 + 3 = 1091.
	 */
	static public int calcNR( String text )
	{
		int ret = 0;
		char c1 = text.charAt(0);
		char c2 = text.charAt(1);
		char c3 = text.charAt(2);
		
		ret = (c1-64)*32*32 + (c2-64)*32 + (c3-64);	
		
		return ret;
	}

	/**
	 * Reverses calcNR by splitting off base-32 digits: 1091 gives 1 with remainder 67, then 2 and
	 * 3, which yields "ABC".
	 */
	static public String calcText( int nr )
	{
		String ret = "";
		
		int v1 = nr / (32*32);
		int r1 = nr - (v1*(32*32));

		int v2 = r1 / 32;
		int r2 = r1 - (v2*32);

		char c1 = (char) (v1+64);
		char c2 = (char) (v2+64);
		char c3 = (char) (r2+64);
	
		ret = "" + c1 + c2 + c3;
		
		return ret;
	}
	

}
