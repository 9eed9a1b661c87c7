/*
 * Builds a Modbus function 0x14 read-file-record request with a single sub-request. It is sent
 * either as an RTU frame with a CRC or as a Modbus TCP frame numbered by its own transaction
 * counter. It does not extend ModbusPara, so it keeps its own buffer, CRC and byte helpers, and
 * getData picks the form from the device's isModbusTCP flag.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusReadFileRecord  {

	int byteCount = 0;
	int fileNumber = 0;
	int recordNumber = 0;
	int registerLength = 0;
	int deviceAddress = 0;
	BasicDevice device = null;
	/**
	 * Shared by every instance of this class and separate from ModbusRequest's counter; it only
	 * advances through getNewTransNr.
	 */
	static short transNr = 0;	
	byte[] data = null;

	public char getFunction() {
		return (char)0x14;
	}
	
	public ModbusReadFileRecord(BasicDevice device, int fileNumber, int recordNumber, int registerLength) {
		deviceAddress = device.getDeviceAddress();
		this.device = device;
		byteCount = 7;
		this.fileNumber = fileNumber;
		this.recordNumber = recordNumber;
		this.registerLength = registerLength;
		// 12 bytes: address, function, byte count, reference type, then file number, record number
		// and register length at two bytes each, then the two CRC bytes.
		data = new byte[12];
	}
	
	public void setSmallInt(int start, int v) {
		byte[] b = ModbusBasic.unsignedShortToRegister(v);
		System.arraycopy(b, 0, data, start, b.length);
	}

	public int getByteCount() {
		return byteCount;
	}
	
	public byte[] getData() {
		if(device.isModbusTCP())
			return getDataTCP();
		else
			return getDataRTU();
	}

	public byte[] getCRC(){
		int crc[] = ModbusBasic.calculateCRC(data, 0, data.length-2);
		byte[] b = new byte[2];
		b[0] = (byte)crc[0];
		b[1] = (byte)crc[1];
		return b;
	}
	
	public byte[] getDataRTU() {
		data[0] = (byte)deviceAddress;
		data[1] = (byte)getFunction();
		data[2] = (byte)getByteCount();
		// Reference type 6 is the value the Modbus standard sets for file records; byte count 7
		// covers this byte and the three two-byte fields.
		data[3] = (byte)0x06;
		setSmallInt(4, fileNumber);
		setSmallInt(6, recordNumber);
		setSmallInt(8, registerLength);
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length-2, b.length);
		return data; // rtu CRC
	}
	
	public byte[] getDataTCP() {
		data[0] = (byte)deviceAddress;
		data[1] = (byte)getFunction();
		data[2] = (byte)getByteCount();
		data[3] = (byte)0x06;
		setSmallInt(4, fileNumber);
		setSmallInt(6, recordNumber);
		setSmallInt(8, registerLength);
		
		// The TCP frame is the six-byte header plus the 10 bytes before the CRC, hence data.length
		// + 4 = 16; the length field carries those 10 bytes and the protocol id is 0.
		byte []dummy = new byte[data.length+4];
		byte[] t = getBytes(getNewTransNr());
	
		dummy[0] =t[0];
		dummy[1] =t[1];
		
		dummy[2] =0;
		dummy[3] =0;
		
		byte[] b = getBytes((short) (data.length - 2)); // modbus tcp has no crc
		dummy[4] =b[0];
		dummy[5] =b[1];

		System.arraycopy(data, 0, dummy, 6, data.length-2);
		return dummy;
	}

	///////////////////////////////////////////////////////////////////////////////////	
	/**
	 * liefert aktuelle transport nummer
	 * 
	 * @return transnr
	 */
	public static short getTransNr() {
		return transNr;
	}

	/**
	 * liefert neue transportnummer
	 * 
	 * @return transnr
	 */
	public static short getNewTransNr() {
		// Gives 1 on the first call and wraps from 2000 back to 1, so ids stay within 1..2000.
		transNr++;
		if (transNr > 2000)
			transNr = 1;
		return transNr;
	}
	
	public static synchronized byte[] getBytes(short v){
		byte[] b = new byte[2];
		b[1] = (byte)(v&0xFF);
		b[0] = (byte)((v>>8)&0xFF);
		return b;
	}

	
}
