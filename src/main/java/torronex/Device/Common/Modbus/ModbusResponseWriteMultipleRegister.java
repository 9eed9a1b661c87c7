package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Antwort der Funktion <code>write multiple register</code>.
 */
public class ModbusResponseWriteMultipleRegister extends ModbusResponse
{
	public ModbusResponseWriteMultipleRegister(boolean isModbusTCP, byte[] data)
	{
		super(isModbusTCP, data);
	}

	public ModbusResponseWriteMultipleRegister(BasicDevice device, byte[] data)
	{
		super(device, data);
	}

	/**
	 * Liefert die Anzahl der Bytes.
	 * @return Anzahl
	 */
	public int getByteCount()
	{
		return (char) uInt(data[1]);
	}
	
	/**
	 * Liefert Erst-Adresse.
	 * @return Adresse
	 */
	public int getStartingAddress()
	{
		return readShort(2);
	}
	
	/**
	 * Liefert die Anzahl der Register.
	 * @return Anzahl
	 */
	public int getQuantity()
	{
		// Offsets in this class are absolute positions in data. No START_DATA offset is added.
		return readShort(4);
	}
}
