/*
 * Decides when a write reply is complete: any received chunk that contains the byte 0xE5 ends the
 * wait. Its start, data and maximum timeouts are fixed at 5000, 500 and 12000 ms.
 */
package torronex.Device.GSM.Writer;

import torronex.EndFinder;

public class GSMWriteEndFinder extends EndFinder
{
	byte endByte = 0;
	
	public GSMWriteEndFinder(Object owner)
	{
		 super(owner);
		 endByte = (byte)0xE5;
	}
	
	
	public long getStartTimeOut()
	{
		return 5000;
	}
	
	
	public long getDataTimeOut()
	{
		return 500;
	}
	
	public long getMaxTimeOut()
	{
		return 12000;
	}
	
	public boolean isEnd(byte[] data)
	{
		boolean ret = false;
		if (data != null &&
			data.length > 0)
		{
			for (byte element : data)
			{
				// The end byte may sit anywhere in the chunk, not only at the start.
				if (element == this.endByte)
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
