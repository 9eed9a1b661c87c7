/*
 * Decides when the reply to a write command is complete: isEnd decodes the received bytes as text
 * and reports the end once they contain "ok", using fixed start, data and overall timeouts.
 */
package torronex.Device.AD08Frako;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

/**
 * Endefinder für schreib funktionen
 */
public class AD08FrakoWriteEndFinder extends EndFinder
{
	byte endByte = (byte)0x00;
	 
	/**
	 * Constructor
	 * @param owner
	 */
	public AD08FrakoWriteEndFinder(Object owner)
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
	 * @see EndFinder#isEnd(byte[])
	 */
	public boolean isEnd(byte[] data)
	{
		boolean ret = false;
		
		if (data != null && data.length > 10)
		{
			String s = new String(data,Toolbox.getDefaultCharset());
			// An "ok" at index 0 does not count here, because the test is greater than zero.
			if (s.indexOf("ok") > 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
}
