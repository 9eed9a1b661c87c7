package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Antwort der Funktion <code>write single coil</code>.
 */
public class ModbusResponseWriteSingleCoil extends ModbusResponse
{
	public ModbusResponseWriteSingleCoil(boolean isModbusTCP, byte[] data)
	{
		super(isModbusTCP, data);
	}

	public ModbusResponseWriteSingleCoil(BasicDevice device, byte[] data)
	{
		super(device, data);
	}

	/**
	 * Liefert die Adresse.
	 * @return Adresse
	 */
	public int getOutputAddress()
	{
		// Address and value sit at fixed absolute offsets 2 and 4 of data.
		return readShort(2);
	}
	
	/**
	 * Liefert Wert der Kontroll-Quittung.
	 * @return Wert
	 */
	public boolean getOutputValue()
	{
		boolean ret = false;
		// Any nonzero echoed value counts as on, so 0xFF00 and 0x0001 both give true.
		if (readShort(4) != 0) 
			ret = true;
		return ret;
	}
}
