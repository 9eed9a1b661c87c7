package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;

/**
 * Shared request layout: address at 0, function at 1, start at 2, quantity at 4. Quantity and
 * byteCount at -1 mean "not set" and are then left out of the frame.
 */
public abstract class ModbusRequest extends ModbusPara {
    /**
     * The Starting address.
     */
    int startingAddress = 0;
    /**
     * The Quantity.
     */
    int quantity = -1;
    /**
     * Die device address. 
     */
    int deviceAddress = 0;
    /**
     * The Byte count.
     */
    int byteCount = -1;
    /**
     * The constant transNr.
     */
    static short transNr = 0;
    
    /**
     * Shadows ModbusPara's flag. Every constructor sets both.
     */
    boolean isModbusTCP = false;

	public ModbusRequest(BasicDevice device, int startingAddress) {
		super(device);
		isModbusTCP = device.isModbusTCP();
		deviceAddress = device.getDeviceAddress();
		this.startingAddress = startingAddress;
	}
	
	/**
	 * Konstruktor
	 * @param deviceAddress
	 * @param startingAddress
	 * @param isModbusTCP
	 */
	public ModbusRequest(int deviceAddress, int startingAddress, boolean isModbusTCP) {
		super(isModbusTCP);
		this.isModbusTCP = isModbusTCP;
		this.deviceAddress = deviceAddress;
		this.startingAddress = startingAddress;
	}
	
	public ModbusRequest(BasicDevice device) {
		super(device);
		isModbusTCP = device.isModbusTCP();
		deviceAddress = device.getDeviceAddress();
		startingAddress = 0;
	}
	
	/**
	 * Setzen der start adresse.
	 * @param startingAddress start adresse
	 */
	public void setStartingAddress(int startingAddress) {
		this.startingAddress = startingAddress;
		setSmallInt(2, startingAddress);
	}
	
	
	/**
	 * Auch byte anzahl genannt.
	 * @param byteCount the byte count
	 */
	public void setByteCount(int byteCount) {
		this.byteCount = byteCount;
		setSmallInt(6, byteCount);
	}
	/**
	 * Auch startadresse gennant
	 * 
	 * @return adresse
	 */
	public int getStartingAddress() {
		// A start of 0 or less falls back to the sign-extended value at offset 2 of the buffer.
		if (startingAddress > 0)
			return startingAddress;
		return readShort(2);
	}
	/**
	 * Liefert anzahl (byte)
	 * 
	 * @return anzahl bytes
	 */
	public int getByteCount() {
		return byteCount;
	}
	
	/**
	 * Anzahl der bits, byte usw
	 * 
	 * @param quantity anzahl
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
		setSmallInt(4, quantity);
	}
	
	/**
	 * Anzahl der bits / bytes / worte
	 * 
	 * @return anzahl
	 */
	public int getQuantity() {
		// Read from the buffer, not the field. Buffers of 4 bytes or fewer give 0.
		if (data.length > 4)
			return readShort(4);
		return 0;
	}
	
	
	
	
	public byte[] getData() {
		if(isModbusTCP)
			return getDataTCP();
		else
			return getDataRTU();
	}
	/**
	 * Liefert Daten für RTU
	 */
	public byte[] getDataRTU() {
		data[0] = (byte)deviceAddress;
		data[1] = (byte)getFunction();
		setSmallInt(2, startingAddress);
		if (quantity >= 0)
			setSmallInt(4, quantity);
		if (byteCount >= 0)
			data[6] = (byte) byteCount;

		// The CRC covers every byte but the last two, so all fields must be written before this.
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length-2, b.length);
		
		return super.getData();
	}
	
	/**
	 * Liefert Daten für TCP
	 */
	public byte[] getDataTCP() {
		data[0] = (byte)deviceAddress;
		data[1] = (byte)getFunction();
		setSmallInt(2, startingAddress);
		if (quantity >= 0){
			setSmallInt(4, quantity);
			// With quantity set and no byteCount, two bytes per register are assumed. In 8-byte
			// frames, offset 6 lies in the CRC slot, which the copy below drops.
			if (byteCount <= 0)
				byteCount = quantity * 2; 
		}
		if (byteCount >= 0)
			data[6] = (byte) byteCount;
		

		
		// 6-byte header plus the frame without its CRC. An 8-byte read request becomes 12 bytes
		// with length field 6.
		byte []dummy = new byte[data.length+4];
		byte[] t = getBytes(getNewTransNr());
	
		dummy[0] =t[0];
		dummy[1] =t[1];
		
		// Protocol id is always 0.
		dummy[2] =0;
		dummy[3] =0;
		
		byte[] b = getBytes((short) (data.length - 2)); // modbus tcp has no crc
		dummy[4] =b[0];
		dummy[5] =b[1];

		System.arraycopy(data, 0, dummy, 6, data.length-2);
		BitTool.show(dummy);
		return dummy;
	}
	
	/**
	 * Liefert aktuelle transport nummer
	 * 
	 * @return Aktuelle Transport Nummer
	 */
	public static short getTransNr() {
		return transNr;
	}

	/**
	 * Liefert neue Transport nummer. Diese wird intern inkrementiert.
	 * 
	 * @return Transport Nummer
	 */
	public static short getNewTransNr() {
		transNr++;
		if (transNr > 2000)
			transNr = 1;
		return transNr;
	}

	public int getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(int deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	
	
}
