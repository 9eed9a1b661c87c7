/*
 * Tells the receiving code when a Modbus frame is complete, using the TCP header length or the RTU
 * byte count, and supplies fixed timeouts in milliseconds. The start, data and overall timeouts
 * are 5, 3 and 12 seconds.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class SequencerEndFinder extends EndFinder
{
	byte endByte = 0;
	boolean isTCP = false;

	public SequencerEndFinder(Object owner, boolean isTCP)
	{
		super(owner);
		this.isTCP = isTCP;
	}


	public long getStartTimeOut()
	{
		return (5000);
	}

	public long getDataTimeOut()
	{
		return (3000);
	}

	public long getMaxTimeOut()
	{
		return (12000);
	}

	public boolean isEnd(byte[] data)
	{
		boolean ret = false;

		// Modbus TCP
		if (isTCP)
		{
			// 6 = Head Length
			if (data.length > 6)
			{
				// The TCP length field at offset 4 counts the bytes that follow the 6-byte header.
				// A length of 7 therefore makes the frame complete at 13 bytes.
				int length = BitTool.readChar(data,4); // 4 = length Address in Head!
				if (data.length >= 6+length)
				{
					ret = true;
				}
			}
		}
		else
		// Modbus RTU
		{
			if ((data != null) && (data.length > 2))
			{
				// error response flag in function code
				if ((data[1]&0x80) > 0)
				{
					ret = true;
				}
				else
				{
					// A normal RTU reply has address, function, byte count, data and a 2-byte CRC,
					// which is count+5 bytes. With a count of 240 the frame is complete at 245
					// bytes.
					if (data.length > uInt(data[2])+4)
					{
						ret = true;
					}
				}
			}
		}
		return(ret);
	}

}
