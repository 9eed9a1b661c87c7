package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Hilfsklasse zur Erzeugung von Modbus-spezifischen Anfragen.
 */
public class ModbusUserRequest extends ModbusRequest
{
	int startingAddress = 0;
	/**
	 * -1 marks unset. Nothing in this class assigns byteCount, so getByteCount returns -1.
	 */
	int quantity = -1;
	int deviceAddress = 0;
	int byteCount = -1;
	char function = 0;

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param function
	 *            Anfrage-Funktionscode
	 * @param quantity
	 *            Anzahl der Register
	 */
	public ModbusUserRequest(BasicDevice device, int function, int quantity)
	{
		super(device);
		deviceAddress = device.getDeviceAddress();
		this.function = (char) function;
		// Address, function, quantity * 2 register bytes, two CRC bytes. quantity 3 gives 10
		// bytes.
		data = new byte[4 + quantity * 2]; // 2 + 2 (CRC) + Register
	}

	/**
	 * Liefert den Funktionscode dieser Anfrage.
	 * 
	 * @return Funktionscode
	 */
	@Override
	public char getFunction()
	{
		return function;
	}

	/**
	 * Liefert pro forma -1.
	 * 
	 * @return -1
	 */
	@Override
	public int getByteCount()
	{
		return byteCount;
	}

	/**
	 * Setzt die Anzahl der zu ladenden Register (bzw. Werte).
	 * 
	 * @param quantity
	 *            Anzahl
	 */
	@Override
	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
		// Byte 4 is the same slot that setRegister(1, ...) writes, so whichever call comes last
		// wins.
		setSmallInt(4, quantity);
	}
	
	/**
	 * Setzt den Wert des Register.
	 * @param registerIndex Registernr, ab 0
	 * @param value Wert
	 */
	public void setRegister(int registerIndex, int value)
	{
		// Register 0 starts at byte 2, right after address and function.
		setSmallInt(registerIndex * 2 + 2, value);
		// getData writes the start address at bytes 2-3, so register 0 is kept there as well
		if (registerIndex == 0)
			setStartingAddress(value);
	}

	/**
	 * Liefert die Anzahl der zu ladenden Register (bzw. Werte).
	 * 
	 * @return Anzahl
	 */
	@Override
	public int getQuantity()
	{
		return readShort(4);
	}

	/**
	 * Liefert die Daten (Modbus spezifisch: inkl. Adresse und CRC).
	 * 
	 * @return Daten der Anfrage
	 */
	@Override
	public byte[] getData()
	{
		data[0] = (byte) deviceAddress;
		data[1] = (byte) getFunction();

		// The CRC is computed last so it covers the address and function written just above.
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length - 2, b.length);

		return data;
	}
}
