package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Hilfsklasse zur Erzeugung von Kommunikations-Nachrichten an Modbus-Geraeten.
 */
public class ModbusWriteSingleRegister extends ModbusRequest {

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (VIRTUELLE ADRESSE).
	 * @param value Registerwert
	 */
	public ModbusWriteSingleRegister(BasicDevice device, int startingAddress, int value) {
		super(device, startingAddress);
		// Same 8-byte layout as a single coil. Only the value in bytes 4 and 5 is set here.
		data = new byte[8];
		setSmallInt(4, value);
	}

	/**
	 * Liefert den Funktionscode dieser Anfrage.
	 * @return 0x06
	 */
	@Override
	public char getFunction() {
		return 6;
	}
}
