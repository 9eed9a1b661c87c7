package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Antwort der Funktion <code>write single Register</code>.
 */
public class ModbusResponseWriteSingleRegister extends ModbusResponse
{
	public ModbusResponseWriteSingleRegister(boolean isModbusTCP, byte[] data)
	{
		super(isModbusTCP, data);
	}

	public ModbusResponseWriteSingleRegister(BasicDevice device, byte[] data)
	{
		super(device, data);
	}

	/**
	 * Liefert die Adresse.
	 * @return Adresse
	 */
	public int getRegisterAddress()
	{
		// Echo layout: address at byte 2, written value at byte 4, two bytes each.
		return readShort(2);
	}
	
	/**
	 * Liefert Wert der Kontroll-Quittung.
	 * @return Wert
	 */
	public int getRegisterValue()
	{
		return readShort(4);
	}
}
