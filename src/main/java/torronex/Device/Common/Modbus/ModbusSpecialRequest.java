package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Hilfsklasse zur Erzeugung von Modbus-spezifischen Anfragen.
 */
public class ModbusSpecialRequest extends ModbusRequest
{
	int deviceAddress = 0;
	/**
	 * Static, so every TCP frame from any instance advances the same counter.
	 */
	static short transNr = 0;
	char function = 0;

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param function
	 *            Anfrage-Funktionscode
	 */
	public ModbusSpecialRequest(BasicDevice device, int function)
	{
		super(device);
		deviceAddress = device.getDeviceAddress();
		this.function = (char) function;
		
		// RTU buffer: address, function and two CRC bytes.
		if (device.isModbusTCP())
			data = new byte[4];
		else
			data = new byte[4]; // 2 + 2 (CRC)
	}

	/**
	 * Liefert die Daten (Modbus spezifisch: inkl. Adresse und CRC).
	 * 
	 * @return Daten der Anfrage
	 */
	@Override
	public byte[] getData()
	{
		if (device.isModbusTCP())
		{
			return getDataTCP();
		}
		else
		{
			return getDataRTU();
		}
	}
	
	@Override
	public byte[] getDataRTU()
	{
		data[0] = (byte) deviceAddress;
		data[1] = (byte) getFunction();

		// The CRC is taken after address and function are written and goes into the last two
		// bytes.
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length - 2, b.length);

		return data;
	}
	
	@Override
	public byte[] getDataTCP()
	{
		data[0] = (byte) deviceAddress;
		data[1] = (byte) getFunction();

		// Six header bytes plus data without its two CRC bytes. With data.length 4 that is 8
		// bytes, and the length field holds 2.
		byte[] dummy = new byte[data.length + 4];
		// Every call draws a new number, so two getData calls give frames with different
		// transaction numbers.
		byte[] t = getBytes(getNewTransNr());
		dummy[0] = t[0];	// Transaction Nr
		dummy[1] = t[1];
		dummy[2] = 0; 		// Protocol Nr
		dummy[3] = 0;
		byte[] b = getBytes((short) (data.length - 2));	// Laenge der Daten ohne CRC
		dummy[4] = b[0];
		dummy[5] = b[1];
		System.arraycopy(data, 0, dummy, 6, data.length - 2);	// Data ohne CRC

		return dummy;
	}

	/**
	 * Liefert die aktuelle Transaktionsnr zurück.
	 * @return Transaktion Nr
	 */
	public static short getTransNr()
	{
		return transNr;
	}

	/**
	 * Liefert die neue Transaktionsnummer. Nr wird auf 1 zurückgesetzt, wenn über 2000.
	 * @return Transaktion Nr [1...2000]
	 */
	public static short getNewTransNr()
	{
		// After 2000 the next number is 1. 0 is only returned by getTransNr before the first call.
		transNr++;
		if (transNr > 2000)
			transNr = 1;
			
		return transNr;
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
	 * Pro forma (Die Funktion liefert IMMER 0).
	 * 
	 * @return 0
	 */
	@Override
	public int getStartingAddress()
	{
		return 0;
	}
}
