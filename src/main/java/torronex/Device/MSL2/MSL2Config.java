package torronex.Device.MSL2;

import torronex.Device.Common.BitTool;

/**
 * Configuration for 4 digital and 8 analog inputs. It is read from MSL2Para or filled with
 * defaults, and written out as a 39-byte block by getData.
 */
public class MSL2Config
{
	byte[] data = null;
	MSL2Para para = null;
	
	boolean[] inputImpuls = new boolean[4]; // true == Impulse, false == OnOff ; Config
	boolean[] inputLog = new boolean[4]; // Logging aktiv ?
	int[] analogType = new int[8]; // Wie direkt bei AnalogValue // TODO: was wenn keine Factor / 1..3? 
	boolean[] analogLog = new boolean[8]; // Logging aktiv ?
	
	public MSL2Config()
	{
		initDefault();
	} //MSL2Config

	
	public MSL2Config(MSL2Para para)
	{
		this.para = para;
		
		init();
	} //MSL2Config

	
	protected void init()
	{
		// Each digital input i has two flags: the impulse flag at pos i*2 and the logging flag at
		// i*2+1. Both are stored inverted, so a stored 0 reads as true. getBoolean adds 7, so
		// input 2 reads para bytes 11 and 12.
		for ( int i = 0; i < 4; i++ )
		{
			inputImpuls[i] = ! getBoolean(i*2);
			inputLog[i] = ! getBoolean(i*2+1); 
		}
		
		// Analog input i has its type at pos 8+i*2 and its logging flag at 9+i*2. Input 0 uses
		// para bytes 15/16, input 7 uses bytes 29/30.
		for ( int i = 0; i < 8; i++ )
		{
			analogType[i] = getInt(i*2+8);
			analogLog[i] = ! getBoolean(i*2+9); 
		}
	} //init


	/**
	 * Liefert die Anzahl der digitalen Eingaenge mit aktivem Logging
	 */
	public int getDigitalCount()
	{
		int count = 0;
		
		// The loop bound is the length of inputImpuls (4), which equals the length of inputLog.
		for( int i = 0; i < inputImpuls.length; i++ )
		{
			if ( inputLog[i] )
				count++;
		}
		
		return count;
	} //getDigitalCount
	
	
	protected void initDefault()
	{
		// Defaults: all digital inputs are impulse and logged, analog 0..3 are NTC and logged, and
		// analog 4..7 are inactive.
		for ( int i = 0; i < 4; i++ )
		{
			inputImpuls[i] = true;
			inputLog[i] = true;
			analogType[i] = AnalogValue.TYPE_NTC;
			analogLog[i] = true;
		}

		for ( int i = 4; i < 8; i++ )
		{
			analogType[i] = AnalogValue.TYPE_NOT_ACTIVE;
			analogLog[i] = false;
		}
	} //initDefault

	public void setInputImpuls(int index, boolean isImpuls)
	{
		inputImpuls[index] = isImpuls;
	} //setInputImpuls
	
	public boolean getInputImpuls(int index)
	{
		return inputImpuls[index];
	} //getInputImpuls
	
	public void setInputLog(int index, boolean logging)
	{
		inputLog[index] = logging;
	} //setInputLog
	
	public boolean getInputLog(int index)
	{
		return inputLog[index];
	} //getInputLog

	public void setAnalogType(int index, int type)
	{
		analogType[index] = type;
	} //setAnalogType
	
	public int getAnalogType(int index)
	{
		return analogType[index];
	} //getAnalogType

	public void setAnalogLog(int index, boolean logging)
	{
		analogLog[index] = logging;
	} //setAnalogLog
	
	public boolean getAnalogLog(int index)
	{
		return analogLog[index];
	} //getAnalogLog
	
	
	protected void initData()
	{
		// Only positions 0..23 are written; the remaining bytes stay 0. The positions have no +7
		// offset, so data[0] matches para byte 7.
		data = new byte[39];
		
		for ( int i = 0; i < 4; i++ )
		{
			// Stored inverted, mirroring init, so reading the bytes back gives the same flags.
			setBoolean(i*2, ! inputImpuls[i]);
			setBoolean(i*2+1, ! inputLog[i]); 
		}
		
		for ( int i = 0; i < 8; i++ )
		{
			setByte(8+i*2, analogType[i]);
			setBoolean(8+i*2+1, ! analogLog[i]); 
		}
		
	    //TODO: RestlichenBereichauffuellen
		
	} //initData

	// TODO: Konvertierung von true bzw. false genau ?
	public void setBoolean(int start, boolean v)
	{
		byte[] b = new byte[1];
		
		// Writes 1 or 0. getBoolean treats any nonzero byte as true.
		if (v == true) 
			b[0] = (byte)1;
		else
			b[0] = (byte)0;
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 1);
	} //setBoolean
	
	
	public void setByte(int start, short v)
	{
		byte[] b = new byte[1];
		b[0] = (BitTool.convertToByte(v));
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 1);
	} //setByte
	
	
	public void setByte(int start, int v)
	{
		byte[] b = new byte[1];
		b[0] = (BitTool.convertToByte(v));
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 1);
	} //setByte

	
	public void setByte(int start, char v)
	{
		byte[] b = new byte[1];
		b[0] = (BitTool.convertToByte(v));
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 1);
	} //setByte

	
	public void setShort(int start, short v)
	{
		byte[] b = BitTool.getBytes(v);
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 2);
	} //setShort
	

	public void setChar(int start, char v)
	{
		byte[] b = BitTool.getBytes(v);
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 2);
	} //setChar
	

	public void setChar(int start, int v)
	{
		byte[] b = BitTool.getBytes((char)v);
		
		//TODO: reverse ?
		System.arraycopy(b, 0, data, start, 2);
	} //setChar

	
	public boolean getBoolean(int pos)
	{
		boolean ret = false;
		
		ret = para.getByteAsChar(7+pos) == 0 ? false: true;
		
		return ret;
	} //getBoolean

	
	/**
	 * start == end reads one char at start+7. end-start == 1 reads a short at start without the
	 * offset. Any other span dumps a stack trace and returns 0.
	 */
	public int getInt(int start, int end)
	{
		int ret= 0;
		
		if ( start ==end )
		{
			ret = para.getChar(7+start);
		}
		else if( end-start == 1 )
		{
			ret = para.getShort(start);
		}
		else
			Thread.dumpStack();
		
		return ret;
	} //getInt

	
	public int getInt(int pos)
	{
		int ret= 0;
		
		ret = para.getByteAsChar(7+pos);
		
		return ret;
	} //getInt

	
	/**
	 * Aufbereitete Daten fuer MSL2
	 */
	public byte[] getData()
	{
		// Rebuilds data on every call, so the result reflects the current fields and a new array
		// is returned each time.
		initData();

		return data;
	} //getData

	
	public int getChannelCount()
	{
		int channelCount = 8;

		return channelCount;
	} //getChannelCount
	
	
	/**
	 * Liefert alle Faktoren, Factor = 0 bedeutet noch nicht definiert
	 * Beachte Kanalreihnfolge: 1) digitale, 2) analoge Kanaele
	 */
	public double[] getChannelFactor()
	{
		// The order follows the logged channels only: logged digital inputs first, then logged
		// analog inputs. Example: 2 digital logged, analog 0 and 3 logged as NTC gives
		// [1,1,100,100,1,1,1,1].
		int channelCount = getChannelCount();
		double[] factor = new double[channelCount];
		int index = 0;
		
		for (int i = 0; i < 8; i++)
		{
			factor[i] = 1; // nur Default
		}
		
		for (int i = 0; i < 4; i++)
		{
			if ( inputLog[i] ) 
			{
				index++;
			}
		}

		// Logged channels beyond the 8-element array get no factor.
		for (int i = 0; i < 8; i++)
		{
			if ( analogLog[i] && index < factor.length ) 
			{
				// analogType must be 0..6. Type 0 yields factor 0.
				factor[index] = AnalogValue.getFactor(analogType[i]); 
				index++;
			}
		}

		return factor;
	} //getChannelFactor

	
} // MSL2Config
