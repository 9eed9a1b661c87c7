/*
 * Decides when a received buffer holds a whole reply, and returns fixed timeouts of 4000, 500 and
 * 5000 ms for the send.
 */
package torronex.Device.MBusSocmec.Reader;

import torronex.EndFinder;

public class MBusEndFinder extends EndFinder
{

	byte endByte = 0;
	byte endByte2 = 0;

	public MBusEndFinder(Object owner)
	{
		super(owner);
		endByte = (byte) 0x16;
		endByte2 = (byte) 0xE5;
	}


	public long getStartTimeOut()
	{
		return 4000;
	}


	public long getDataTimeOut()
	{
		return 500;
	}


	public long getMaxTimeOut()
	{
		return 5000;
	}


	public boolean isEnd(byte[] data)
	{
		boolean ret = false;

		// A lone 0x16 or 0xE5 byte counts as a full reply.
		if (data != null && data.length == 1)
		{
			if (data[0] == endByte || data[0] == endByte2)
			{
				ret = true;
			}
		}
		else if (data != null && data.length > 1)
		{
			int start = getStart(data, (byte) 0x68);
			if (start >= 0 && data.length > start + 1)
			{
				int length = uInt(data[start + 1]);

				if (data.length > 1000)
				{
					if (data.length > 65410 && data[data.length - 1] == endByte)
					{
						ret = true;
					}
				}
				else if (data.length > length + 5 && data[data.length - 1] == endByte)
				{
					ret = true;
				}
			}
		}
		return ret;
	}
}
