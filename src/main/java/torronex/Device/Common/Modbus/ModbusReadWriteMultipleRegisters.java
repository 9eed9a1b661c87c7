/*
 * Builds a function 0x17 request that reads one register range and writes another in the same
 * frame. The caller fills the write values with setValue or setTime. getData then writes the
 * header fields and the CRC and passes the frame to ModbusRequest.getData for the RTU or TCP form.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

import java.util.Calendar;

public class ModbusReadWriteMultipleRegisters extends ModbusRequest {

	/**
	 * byteCount and deviceAddress shadow the same-named fields in ModbusRequest, whose quantity
	 * and byteCount stay -1 here, so ModbusRequest.getData leaves bytes 4-6 as this class writes
	 * them.
	 */
	int byteCount = 0;
	int readStartingAddress = 0;
	int writeStartingAddress = 0;
	int quantityRead = -1;
	int quantityWrite = -1;
	int deviceAddress = 0;

	public char getFunction() {
		return (char)0x17;
	}
	
	public ModbusReadWriteMultipleRegisters(BasicDevice device, int readStartingAddress, int quantityRead, int writeStartingAddress, int quantityWrite) {
		super(device, readStartingAddress);
		deviceAddress = device.getDeviceAddress();
		this.quantityRead = quantityRead;
		this.quantityWrite = quantityWrite;
		this.readStartingAddress = readStartingAddress;
		this.writeStartingAddress = writeStartingAddress;
		byteCount = quantityWrite*2;
		// 11 header bytes, the write values and 2 CRC bytes, so writing 3 registers gives 6 value
		// bytes and a 19-byte buffer.
		data = new byte[13+byteCount];
	}
	
	public void setByteCount(int byteCount) {
		this.byteCount = byteCount;
		setSmallInt(6, byteCount);
	}

	public int getByteCount() {
		return byteCount;
	}
	
	public void setValue(int registerIndex, int value) {
		// Register values start at byte 11, so index 0 goes to bytes 11-12 and index 2 to bytes
		// 15-16.
		setSmallInt(2*registerIndex + 11, value);
	}
	
	public void setTime(int registerIndex, long time) {
		int value = getIntUTC(time);		
		setInt(2*registerIndex + 11, value);
	}
	
	/**
	 * Seconds from 1 January 1970 midnight in the default time zone up to time, truncated toward
	 * zero; a time 90 000 ms after that midnight gives 90.
	 */
	public int getIntUTC(long time) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,1970);
		c.set(Calendar.MONTH,0);
		c.set(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int)( (time - c.getTimeInMillis())/1000l );
	}
	
	public byte[] getData() {
		data[0] = (byte)deviceAddress;
		data[1] = (byte)getFunction();
		setSmallInt(2, readStartingAddress);
		setSmallInt(4, quantityRead);
		setSmallInt(6, writeStartingAddress);
		setSmallInt(8, quantityWrite);
		data[10] = (byte)byteCount;

		// The CRC is computed here and again in ModbusRequest.getDataRTU on the RTU path, over the
		// same bytes.
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length-2, b.length);
		
		return super.getData();
	}

}
