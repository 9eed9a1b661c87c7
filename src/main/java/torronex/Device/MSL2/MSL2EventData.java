/*
 * Decodes a 10-byte event record. Bytes 0 to 3 hold a big-endian count of seconds from the device
 * time base, bytes 4 to 7 hold four signed values, and bytes 8 and 9 hold the unsigned input state
 * and device state. The constructor copies the record and decodes it at once. isOK rejects years
 * outside 2001 to 2099, and equality depends only on the timestamp.
 */
package torronex.Device.MSL2;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MSL2EventData
{
	long time = 0; // Zeitstempel
	int t1 = 0, t2 = 0, t3 = 0, t4 = 0;
	int inState = 0;
	int state = 0;
	byte[] data = null;
	
	static long basicTime = 0L;
	
	public MSL2EventData()
	{
	}

	public MSL2EventData(byte[] d)
	{
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);

		init();
	} //MSL2EventData
	
	
	/**
	 * Zeitbasis des Geraets in Millisekunden relativ zu 1970
	 */
	public static long getBasicTime()
	{
		return -2177456400000L;
	} //getBasicTime
	
	
	public void init()
	{
		// Example: bytes 00 00 01 2C give 300 seconds, so time is set 300000 ms after the device
		// time base.
		time = getIntHiLo()*1000L;
		
		time += getBasicTime(); // Anpassung an die Zeitbasis des Geraets

		t1 = sInt(data[4]);
		t2 = sInt(data[5]);
		t3 = sInt(data[6]);
		t4 = sInt(data[7]);
		
		inState = uInt(data[8]);
		state = uInt(data[9]);
	} //init

	
	public long getIntLoHi()
	{
		byte[] b = new byte[4];
		System.arraycopy(data, 0, b, 0, 4);
		
		return readIntLoHi(b);
	} //getIntLoHi
	

	/**
	 * This accumulates in an int, so a top byte of 0x80 or more yields a negative value once
	 * widened to long. readIntHiLo, which init uses, builds the value in a long and stays
	 * unsigned.
	 */
	public long readIntLoHi(byte[] buf)
	{
		int i = 0;
        
        i += uInt(buf[3]) << 24;         
        i += uInt(buf[2]) << 16;        
        i += uInt(buf[1]) << 8;        
        i += uInt(buf[0]) << 0;
		
		return i;
	} //readIntLoHi

	
	public long getIntHiLo()
	{
		byte[] b = new byte[4];
		System.arraycopy(data, 0, b, 0, 4);
		
		return readIntHiLo(b);
	} //getIntHiLo
	

	public long readIntHiLo(byte[] buf)
	{
		long i = 0;

		i += uLong(buf[0]) << 24;         
        i += uLong(buf[1]) << 16;        
        i += uLong(buf[2]) << 8;        
        i += uLong(buf[3]) << 0;
		
		return i;
	} //readIntHiLo

	
	/**
     * liefere unsigned long
     */
	public static synchronized long uLong(byte b)
    {
        long i = 0;
        
        if (b >= 0)
        {
             i = (long)b;
        }
        else
          i = (long)256 + b;
        
       return i;
    } //uLong


	/**
     * liefere unsigned byte
     */
	public static synchronized int uInt(byte b)
    {
        // Adds 256 to negative bytes, so 0xFF (-1) maps to 255 and every result lies in 0..255.
        int i = 0;
        
        if (b >= 0)
        {
             i = (int)b;
        }
        else
          i = 256 + b;
        
       return i;
    } //uInt

	/**
     * liefere signed integer
     */
	public static synchronized int sInt(byte b)
    {
        // Negative bytes go through an explicit two's-complement step. For 0xFD, (b^0xFF)&0x7F is
        // 2, plus 1 is 3, giving -3, the same as a plain byte-to-int cast.
        int i = 0;
        
        if (b >= 0)
        {
             i = (int)b;
        }
        else
          i = -1*(((b^0xFF)&0x7F)+1);
        
       return i;
    } //sInt

	public long getTime()
	{
		return time;
	} //getTime

	
	public int getTimeInt()
	{
		return (int)(time / 1000L);
	} //getTimeInt

	
	public int getT1()
	{
		return t1;
	} //getT1

	
	public int getT2()
	{
		return t2;
	} //getT2
	
	
	public int getT3()
	{
		return t3;
	} //getT3
	
	
	public int getT4()
	{
		return t4;
	} //getT4

	
	public int getInState()
	{
		return inState;
	} //getInState

	
	public int getState()
	{
		return state;
	} //getState
	
	
	/**
	 * @return true, wenn Wert korrekt
	 */
	public boolean isOK()
	{      
		 Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		 calendar.setTimeInMillis(getTime());
		 int year = calendar.get(Calendar.YEAR);

		 if ( year > 2000 && year < 2100 )
			 return true;
		 else
			 return false;
	} //isOK


	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof MSL2EventData))
			return false;
		
		MSL2EventData o = (MSL2EventData)object;
		
		// Two events with the same timestamp count as equal even when their values or state bytes
		// differ.
		if ( o.getTime() == getTime() ) 
			return true;
		else
			return false;
	} //equals
	

	
} // MSL2EventData
