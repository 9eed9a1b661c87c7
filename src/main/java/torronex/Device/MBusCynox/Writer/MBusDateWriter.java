/*
 * Writes the device's clock time to the meter as one M-Bus data record in a long frame. A reply
 * whose first byte is WRITE_OK counts as success and is reported as CHANGE_TIME. getSequence packs
 * the time with getDate4Byte. Any other reply, an empty one or an exception ends the writer with
 * stopIt.
 */
package torronex.Device.MBusCynox.Writer;

import torronex.Device.MBusCynox.MBusCynoxDevice;

import java.util.Calendar;

public class MBusDateWriter extends MBusBasicWriter
{
	public MBusDateWriter(MBusCynoxDevice device)
	{	
		super(device, "MBusDateWriter"+device.getName());
	}
	
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		
		if(data != null && data.length > 0)
		{
			try
			{
				// Masked because Java bytes are signed: 0xE5 arrives as -27.
				if((data[0] & 0xFF) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this, MBusCynoxDevice.CHANGE_TIME);
				}else
				{
					writeError(this, 0, "");
					stopIt();
				}
			}catch(Exception ex)
			{
				writeError(this, 0, "init failed");	
				ex.printStackTrace();		
				stopIt();				
			}
		}else
		{								
			writeError(this, 0, "CheckSum failed");	
			stopIt();
		}						
	}
	
	public byte[] getSequence()
	{
		byte[] b = null;
		char d[] = getDate5Byte();
		char d4[] = getDate4Byte();
		// EN 13757-3 data record: DIF 04 (32 bit), VIF 6D (date and time, type F)
		char [] sequence = {0x04, 0x6D, d4[0], d4[1], d4[2], d4[3]};
		b = getLongRequest(0x53, device.getDeviceAddress(), 0x51, sequence);
		return b;
	}	
	
	/**
	 * Packs the time as 32-bit type F: minute; hour with bit 7 for daylight time; day in bits 0-4
	 * with year bits 0-2 above; month (Calendar's 0-based value +1) in bits 0-3 with year bits 3-6
	 * above. E.g. 2024-03-15 14:30 without daylight time gives 1E 0E 0F 33, and years only fit
	 * from 2000 to 2127.
	 */
	public char[] getDate4Byte()
	{
		char ret[] = new char[4];
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(device.getDeviceTime());
		int dst = 0;
		if((c.getTimeZone()).inDaylightTime(c.getTime()))
			dst = 128;
		
		int minute = c.get((Calendar.MINUTE));		
		int hour = c.get((Calendar.HOUR_OF_DAY));		
		int day = c.get((Calendar.DAY_OF_MONTH));		
		int month = c.get((Calendar.MONTH));
		int year = c.get((Calendar.YEAR))-2000;		
		
		ret[0] = (char) minute;
		ret[1] = (char) (dst | hour);
		ret[2] = (char) (((year & 0x07)<< 5) | day);
		ret[3] = (char) (((year & 0x78)<< 1) | (month + 1));
		
		return ret;
	}
			
	public char[] getDate5Byte()
	{
		char ret[] = new char[5];
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(device.getDeviceTime());
		
		int rChecked = 0;
		if((c.getTimeZone()).useDaylightTime())
			rChecked = 1;
		
		int sec = c.get((Calendar.SECOND));		
		int minute = c.get((Calendar.MINUTE));		
		int hour = c.get((Calendar.HOUR_OF_DAY));		
		int day = c.get((Calendar.DAY_OF_MONTH));		
		int month = c.get((Calendar.MONTH));
		int year = c.get((Calendar.YEAR))-2000;		
		
		int temp = year+8;
		// Seconds are doubled with 0x88 added, so 30 s gives 0xC4.
		ret[0] = (char) ((sec*2)+128+8);
		ret[1] = (char) minute;
		ret[2] = (char) (((day<<4)&0xf0) | ((hour)&0xf));
		ret[3] = (char) (((month<<4)&0xf0) | ((temp<<1)&0xf)|((day>>4)&1));
		// Bits 3-5 of year+8 go to bits 0-2, and hour bit 4 moves to bit 3.
		ret[4] = (char) (((temp>>3)&7) | ((hour>>1)&8));
				
		return ret;
	}

}
