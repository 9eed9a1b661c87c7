package torronex.Device.MSL2;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One measurement record: channelCount two-byte values followed by one status byte.
 */
public class MSL2Data
{
	long time = 0; // Zeitstempel
	byte[] data = null; // Kanalwerte und Statusbyte
	int channelCount = 0; // Anzahl Kanaele, incl. Analoge
	MSL2Config msl2Config = null;
	int digitalCount = 0;
	
	public MSL2Data(MSL2Config msl2Config, long time, byte[] d, int channelCount)
	{
		this.msl2Config = msl2Config;
		digitalCount = msl2Config.getDigitalCount();
		
		this.time = time;
		this.channelCount = channelCount;

		// d must hold at least channelCount*2+1 bytes; with 8 channels that is 17 bytes, and the
		// status is at index 16.
		data = new byte[channelCount*2+1];
		System.arraycopy(d, 0, data, 0, channelCount*2+1);
	} //MSL2Data

	
	public long getTime()
	{
		return time;
	} //getTime

	
	public Date getDate()
	{
		return new Date(time);
	} //getDate

	
	/**
	 * @param i = Kanalnummer
	 * @return ganzzahliger Positionwert
	 */
	public double getChannelValue(int i)
	{
		double ret = 0;
		
		byte[] b = new byte[2];
		System.arraycopy(data, 2*i, b, 0, 2);
		
		// Positions below digitalCount are digital channels. Non-impulse inputs are read low byte
		// first, impulse inputs high byte first. Only logged inputs have a position, so the input
		// of a position is looked up among them.
		if ( i < digitalCount )
		{
			if (! msl2Config.getInputImpuls(loggedInput(msl2Config.inputLog, i)))
			{
				ret = readCharLOHI(b);
			}
			else
			{
				ret = readCharHILO(b);
			}
		}
		else
		{
			// Type 3 is TYPE_NTC and is read as a signed value, so FF 38 gives -200, which is
			// -2.00 °C with factor 100. Other types are unsigned.
			if ( msl2Config.getAnalogType(loggedInput(msl2Config.analogLog, i-digitalCount)) == 3 )
				ret = readShortHILO(b);
			else
				ret = readCharHILO(b);
		}
		
		return ret;
	} //getChannelValue


	/**
	 * Input at position pos among the logged inputs: with input 0 not logged, position 0 is input
	 * 1. A position past the logged inputs is returned unchanged.
	 */
	private static int loggedInput(boolean[] log, int pos)
	{
		for (int i = 0, n = 0; i < log.length; i++)
		{
			if ( log[i] && n++ == pos )
				return i;
		}
		return pos;
	} //loggedInput


	public String getValuesText()
	{
		String ret = "";
		
		for (int i = 0; i < channelCount; i++)
		{
			ret += getChannelValue(i) + " ";				
		}
		
		return ret;
	} //getValuesText

	
	public int getStatus()
	{
		// The status byte is read signed.
		return (int)data[channelCount*2];
	} //getStatus

	
	protected short readShortHILO(byte[] buf)
	{
		short i = 0;

		if (buf.length > 1) 
        { 
			// The compound += narrows to short, so 0xFF38 becomes -200.
			i += (0xff & buf[0]) << 8; 
			i += (0xff & buf[1]) << 0;         
        } 
        else 
        {          
            i = (short)(0xff & buf[0]);          
        }
		
		return i;
	} //readShortHILO

	
	/**
	 * TODO: unsigned ?
	 */
	protected char readCharHILO(byte[] buf)
	{
		char i = 0;

		if (buf.length > 1) 
        { 
			i += (0xff & buf[0]) << 8; 
			i += (0xff & buf[1]) << 0;         
        } 
        else 
        {          
            i = (char)(0xff & buf[0]);          
        }
		
		return i;
	} //readCharHILO


	/**
	 * TODO: unsigned ?
	 */
	protected char readCharLOHI(byte[] buf)
	{
		char i = 0;

		if (buf.length > 1) 
        { 
			i += (0xff & buf[1]) << 8; 
			i += (0xff & buf[0]) << 0;         
        } 
        else 
        {          
            i = (char)(0xff & buf[0]);          
        }
		
		return i;
	} //readCharLOHI


	/**
	 * @return true, wenn Wert korrekt
	 */
	public boolean isOK()
	{      
		 Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
		 calendar.setTime(getDate());
		 int year = calendar.get(Calendar.YEAR);

		 // Accepted only with status 2, a year after 2000 at GMT+01:00, a time above 1000000 ms,
		 // and a time before the current system clock.
		 if ( getStatus() == 0x02 && year > 2000 && getTime() > 1000000L && getTime() < System.currentTimeMillis() )
			 return true;
		 else
			 return false;
	} //isOK

} // MSL2Data
