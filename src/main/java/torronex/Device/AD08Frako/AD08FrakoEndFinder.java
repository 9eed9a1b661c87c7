package torronex.Device.AD08Frako;

import torronex.EndFinder;

/**
 * Endefinder
 */
public class AD08FrakoEndFinder extends EndFinder
{
	byte endByte = (byte)0x00;
	 
	/**
	 * Constructor
	 * @param owner
	 */
	public AD08FrakoEndFinder(Object owner)
	{
		super(owner);
		this.endByte = (byte) 0x16;
	}
	
	public long getStartTimeOut()
	{
		return 5000L;
	}
	
	public long getDataTimeOut()
	{
		return 500L;
	}
	
	public long getMaxTimeOut()
	{
		return 12000;
	}


	/**
	 * teste ob das Ende der Daten erreicht ist
	 * @see EndFinder#isEnd(byte[])
	 */
	public boolean isEnd(byte[] data)
	{
		boolean ret = false;
		// A reply is complete only once it is longer than 20 bytes and its last byte is 0x16.
		// Shorter data keeps the reader waiting.
		if (data != null && data.length > 20 && data[data.length-1] == this.endByte)
		{
			ret = true;
		}
		
		return ret;
	}
}
