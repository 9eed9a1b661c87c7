/*
 * Holds one Modbus frame as a byte array and gives subclasses typed writers and big-endian readers
 * at byte offsets into it. The constructors that take a received buffer drop the six-byte Modbus
 * TCP header when the device or flag says TCP, and otherwise copy the RTU frame. checkCRC and
 * getCRC then work on that copy, taking the CRC as its last two bytes. Request subclasses fill the
 * buffer with the set methods and finish it in getData, while response subclasses read fields from
 * it. Every accessor indexes the shared data array directly, so offsets past its end throw.
 */
package torronex.Device.Common.Modbus;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class ModbusPara extends ModbusBasic{
	/**
	 * Frame bytes without any TCP header; null until a constructor or subclass allocates it, and
	 * handed out as the same array by getData, getDataTCP and getDataOrg.
	 */
	protected byte[] data = null;
	boolean isModbusTCP = false;
	BasicDevice device = null;
	
	public ModbusPara(boolean isModbusTCP) {
		this.isModbusTCP = isModbusTCP;
	}
	
	public ModbusPara(BasicDevice device) {
		this.device = device;
		isModbusTCP = device.isModbusTCP();
	}

	public ModbusPara(BasicDevice device, byte[] d) {
		this.device = device;
		isModbusTCP = device.isModbusTCP();
		// A TCP frame starts with the six-byte MBAP header, which is dropped, so a 15-byte buffer
		// leaves 9 bytes; buffers of six bytes or fewer fall through to the RTU copy.
		if(isModbusTCP && d.length > 6){ // modbustcp
			data = new byte[d.length-6];
			System.arraycopy(d, 6, data, 0, d.length-6);
		}else{
			data = new byte[d.length];
			int length = getLength();
			int toRead = d.length;
			// length + 5 counts the address, function and byte-count bytes plus the two CRC bytes,
			// so a byte count of 4 copies 9 bytes and leaves the rest of data zero.
			if(length > 0 && length < 128)
				toRead = length + 5;
			System.arraycopy(d, 0, data, 0, toRead);
		}
	}
	
	public ModbusPara(boolean isModbusTCP, byte[] d) {
		this.isModbusTCP = isModbusTCP;
		if(this.isModbusTCP && d.length > 6){
			data = new byte[d.length-6];
			System.arraycopy(d, 6, data, 0, d.length-6);
		}else{
			data = new byte[d.length];
			int length = getLength();
			int toRead = d.length;
			if(length > 0 && length < 128)
				toRead = length + 5;
			System.arraycopy(d, 0, data, 0, toRead);
		}
	}
	
	/**
	 * Reads byte 2 as unsigned, the byte-count field of a read response; 0xFA gives 250.
	 */
	public int getLength() {
		int ret = 0;
		ret = BitTool.uInt(data[2]);
		return ret;
	}
	
	public ModbusPara(byte[] d) {
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
	}
	
	public abstract char getFunction();
	/**
	 * Copies the bytes of s in the platform default charset, with no terminator and no length
	 * limit, so a string running past the end of data throws; a null string writes a single zero
	 * byte at start.
	 */
	public void setString(int start, String s) {
		if(s != null){
			byte[] b = s.getBytes();
			System.arraycopy(b, 0, data, start, b.length);
		}else
			data[start] = 0;
	}
	
	/**
	 * Writes v as one two-byte register at start, using the layout from ModbusBasic.
	 */
	public void setSmallInt(int start, int v) {
		byte[] b = unsignedShortToRegister(v);
		System.arraycopy(b, 0, data, start, b.length);
	}
	
	public void setInt(int start, int v) {
		byte[] b = intToRegisters(v);
		System.arraycopy(b, 0, data, start, b.length);
	}
	
	public void setLong(int start, long v) {
		byte[] b = longToRegisters(v);
		System.arraycopy(b, 0, data, start, b.length);
	}

	public byte[] getDataOrg() {
		return data;
	}
	
	public void setByteArray(int start, byte[] b){
		System.arraycopy(b, 0, data, start, b.length);
	}
	
	/**
	 * Returns the text up to the first zero byte within len bytes from start, decoded with
	 * Toolbox.getDefaultCharset(); with start 4, len 6 and a zero at index 7 it returns 3 bytes,
	 * with no zero it returns all 6, and if data ends before start+len without a zero it returns
	 * an empty string.
	 */
	public String getString(int start, int len){
		String s = null;
		int l = 0;
		int i; 
		for(i = start;l==0&&i<data.length&&i<start+len; i++)
			if(data[i] == 0)
				l = i;
		if(l==0 && i == start+len)
			l = start+len;
		int length = l-start;
		if(length > 0){
			byte[] b = new byte[length];
			System.arraycopy(data, start, b, 0, length);
			s = new String(b, Toolbox.getDefaultCharset());
		}else
			s = "";
		return s;
	}
	/**
	 * Modbus TCP frames carry no CRC and always pass; for RTU the CRC over all bytes but the last
	 * two must equal those two bytes in order, and frames of two bytes or fewer fail and are
	 * dumped with BitTool.show.
	 */
	public boolean checkCRC(){
		if(isModbusTCP){ // no crc check
			return true;
		}
		
		if(data.length > 2){
			byte[] b1 = getCRC();
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length-2, b2, 0, 2);
			if(b1[0] == b2[0] && b1[1] == b2[1])
				return true;
			else{
				Debug.printerr("CRC Fehler:");
				return false;
			}
		}else{
			Debug.printerr("CRC Fehler:");
			BitTool.show(data);
			return false;
		}
	}
	
	/**
	 * Covers every byte except the last two, so data must already be sized to include the two
	 * trailing CRC slots; both results are cast to bytes in the order calculateCRC returns them,
	 * the same order checkCRC compares.
	 */
	public byte[] getCRC(){
		int crc[] = ModbusBasic.calculateCRC(data, 0, data.length-2);
		byte[] b = new byte[2];
		b[0] = (byte)crc[0];
		b[1] = (byte)crc[1];
		return b;
	}
	
	/**
	 * Big-endian split of a short, so 0x1234 gives {0x12, 0x34}; the request builders use it for
	 * the TCP transaction id and length fields.
	 */
	public static synchronized byte[] getBytes(short v){
		byte[] b = new byte[2];
		b[1] = (byte)(v&0xFF);
		b[0] = (byte)((v>>8)&0xFF);
		return b;
	}
	
	public BasicDevice getBasicDevice() {
		return device;
	}
	/**
	 * unsigned byte bewirken
	 */
	public static synchronized int uInt(byte b){
		// Maps a signed byte to 0..255, so -1 becomes 255 and 127 stays 127.
		int i = 0;
		if(b>=0)i = (int)b;
		else i = 256+(int)b;
		return i;
	}

	/**
	 * Returns the internal array itself; request subclasses override this to fill the header and
	 * CRC first.
	 */
	public byte[] getData() {
		return data;
	}
	
	public byte[] getDataTCP() {
		return data;
	}

	////////////////Modbus Read/////////////////////////////
	public byte[] readBytes(int idx, int length) {
		// Copies length bytes starting at idx and throws when idx+length passes the end of data.
		byte[] b = new byte[length];
		for(int i=0;i<length;i++){
			b[i] = data[idx+i];
		}
		return b;
	}

	public short readShort(int idx) {
		// Signed big-endian 16-bit value, so bytes FF 10 give -240, while readChar gives 65296 for
		// the same bytes.
		return (short) ((data[idx] << 8) | (data[idx + 1] & 0xff));
	}
	
	public char readChar(int idx) {
		return (char) (((data[idx] & 0xff) << 8) | (data[idx + 1] & 0xff));
	}
	
	public final long readULong(int idx) {
		byte[] b = new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readLong4(b);
	}
	
	public final long readULongCDAB(int idx) {
		byte[] b = new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readLong4CDAB(b);
	}

	public final long readLong(int idx) {
		byte[] b = new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readInt(b);
	}
	
	public final double readFloat(int idx) {
		byte[] b = new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readFloat(b);
	}

	public final double readDouble(int idx) {
		byte[] b = new byte[8];
		System.arraycopy(data, idx, b, 0, 8);
		return BitTool.readDouble(b);
	}

	public final long readTime(int idx) {
		// Treats the four bytes at idx as unsigned seconds since 1 January 1970 at midnight; when
		// the default zone's raw offset is exactly one hour, that midnight is taken in the local
		// zone, otherwise in GMT.
		long deltaT = readULong(idx);
		Calendar c = null;
		if(TimeZone.getDefault().getRawOffset() == 3600000){ // ohne S
			c = Calendar.getInstance();
		}else{
			c = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"), Locale.GERMANY);
		}
		c.set(Calendar.YEAR,1970);
		c.set(Calendar.MONTH,0);
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// Values above 0x3FFFFFFC are added in two Calendar.add calls, the excess first and then
		// 0x3FFFFFFC, because each call takes an int.
		if(deltaT > 0x3FFFFFFCl){ // roll over
			c.add(Calendar.SECOND, (int)(deltaT - 0x3FFFFFFCl));
			c.add(Calendar.SECOND, 0x3FFFFFFC);
		}else
			c.add(Calendar.SECOND, (int)(deltaT));
		return c.getTimeInMillis();
	}
	
	
	/**
	 * Decodes a fixed sample frame as a register response and prints its CRC result and several
	 * register readings; it needs at least one entry in BasicDevice.list().
	 */
	public static void main(String[] args) {
		Debug.init();
		try {
			BasicDevice device = BasicDevice.list().get(0);
			String t = "05 03 04 09 11 00 00 EC 05 03 04 09 11 00 00 EC 6A 6A";
			byte[] b = BitTool.getBytesFromHex(t);
			
			ModbusResponseRegister p = new ModbusResponseRegister(device, b);
			
			Debug.println("CRC:"+p.checkCRC());
			Debug.println("1="+p.getRegisterULongCDAB(0));
			Debug.println("1="+p.getRegisterFloat(0));
			Debug.println("2="+p.getRegisterLong(0));
			Debug.println("3="+p.getRegisterUInt(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
}
