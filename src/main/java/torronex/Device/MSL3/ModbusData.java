/*
 * Wraps a copied block of raw Modbus bytes and reads registers from it. Register n starts at byte
 * offset 2n, and 16-bit values are read big-endian (high byte first). Float and 32-bit values are
 * decoded by BitTool from four bytes, and readTime turns a 32-bit seconds count into epoch
 * milliseconds.
 */
package torronex.Device.MSL3;

import torronex.Device.Common.BitTool;

import java.util.Calendar;
import java.util.TimeZone;

public class ModbusData {
	byte[] data=null;
	
	/**
	 * The bytes are copied, so later changes to d do not affect this object.
	 */
	public ModbusData(byte[] d) {
		data=new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
	}
	
	public int getRegister(int index) {
		int i=index*2;

		return readShort(i);
	}
	
	public float getRegisterFloat(int index) {
		int i=index*2;
		byte[] b=readBytes(i,4);
		float ret=BitTool.readFloat(b);
		
		return ret;
	}
	
	public long getRegisterLong(int index) {
		int i=index*2;

		return readLong(i);
	}
	
	/**
	 * readShort sign-extends, so the mask keeps bits 8 to 15 before the shift. For example, bytes
	 * 0x12 0x34 give 0x12, always in the range 0 to 255.
	 */
	public int getRegisterOnlyHighByte(int index) {
		int i=index*2;
		
		int r=((int) readShort(i)) & 0xff00;
		r=r>>8;
		return r;
	}

	/**
	 * For bytes 0x12 0x34 the result is 0x34.
	 */
	public int getRegisterOnlyLowByte(int index) {
		int i=index*2;
		int r=((int) readShort(i)) & 0xff;
		return r;
	}
	
	
	/**
	 * True only when the register is exactly 1; a value of 2 or -1 gives false.
	 */
	public boolean getRegisterBoolean(int index) {
		int i=index*2;
		if(readShort(i)==1)
			return true;
		return false;
	}
	
	/**
	 * pos counts from bit 0. Bit 15 works despite sign extension: 0x8000 reads as -32768, and the
	 * AND with 1<<15 is 0x8000, which is greater than 0.
	 */
	public boolean getRegisterBoolean(int index,int pos) {
		boolean ret=false;
		int i=index*2;
		int v=readShort(i);
		ret=(v & (1<<(pos))) > 0;
		
		return ret;
	}
	
	public long getRegisterTime(int index) {
		int i=index*2;
		return readTime(i);
	}
	
	public byte[] readBytes(int idx,int len) {
		byte[] b=new byte[len];
		for(int i=0;i<len;i++) {
			b[i]=data[idx+i];
		}
		return b;
	}
	/**
	 * The cast to short drops the high bits left by sign extension, and the & 0xff keeps the low
	 * byte unsigned. For example, bytes 0xFF 0x80 give -128.
	 */
	public short readShort(int idx) {
		return (short) (data[idx] << 8 | data[idx+1] & 0xff);
	}
	
	/**
	 * Needs idx+4 to be at most data.length, otherwise arraycopy throws.
	 */
	public final long readLong(int idx) {
		byte[] b=new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readLong4(b);
	}
	
	public final long readTime(int idx) {
		long deltaT=readLong(idx); //seconds since 1/1/1970
		
		// As in ModbusPara.readTime: a zone with a raw offset of one hour counts from local
		// midnight, any other zone from midnight UTC.
		Calendar c=TimeZone.getDefault().getRawOffset()==3600000 ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// getInstance starts at the current moment, so every field down to the millisecond is
		// reset to get an exact epoch base.
		c.set(Calendar.YEAR, 1970);		
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// add in two steps so each amount fits into an int
		if(deltaT>1073741820l) {
			// For example, deltaT = 3,000,000,000 adds 1,926,258,180 seconds first and then
			// 1,073,741,820.
			c.add(Calendar.SECOND,(int) (deltaT-1073741820));
			c.add(Calendar.SECOND,1073741820);
		}
		else {
			c.add(Calendar.SECOND, (int) deltaT);
		}
				
		
		return c.getTimeInMillis();
	}
}
