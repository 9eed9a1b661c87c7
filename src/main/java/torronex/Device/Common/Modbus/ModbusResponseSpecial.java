package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Antwortelement einer Device-Antwort mit speziellen Informationen.
 */
public class ModbusResponseSpecial extends ModbusResponse
{
	/**
	 * Same three-byte header as ModbusResponseRegister.
	 */
	public static final int START_DATA = 3;

	public ModbusResponseSpecial(boolean isModbusTCP, byte[] data)
	{
		super(isModbusTCP, data);
	}

	public ModbusResponseSpecial(BasicDevice device, byte[] data)
	{
		super(device, data);
	}

	/**
	 * Liefert Modbus Device-Adresse.
	 * @return Adresse
	 */
	public int getDeviceAddress()
	{
		return uInt(data[0]);
	}
	
	/**
	 * Liefert Funktionscode der Antwort.
	 * @return Code
	 */
	public int getFunctionCode()
	{
		return uInt(data[1]);
	}
	
	/**
	 * Liefert die Anzahl der Bytes in den Antwortdaten.
	 * @return Anzahl der Daten-Bytes
	 */
	public int getByteCount()
	{
		return uInt(data[2]);
	}

	public int getByteFromIndex(int index)
	{
		// index counts bytes, not registers, starting after the header. Index 0 is data[3].
		int i = START_DATA + index;
		return uInt(data[i]);
	}
	
	public int getShortFromIndex(int index)
	{
		// Also byte-based: index 1 reads the two bytes starting at data[4], across register
		// boundaries.
		int i = START_DATA + index;
		return readShort(i);
	}
	
	public String getTextFromIndex(int index, int byteCount)
	{
		int i = START_DATA + index;
		return getString(i, byteCount);
	}
}
