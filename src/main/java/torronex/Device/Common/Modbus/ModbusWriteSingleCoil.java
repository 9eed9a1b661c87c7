package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Hilfsklasse zur Erzeugung von Kommunikations-Nachrichten an Modbus-Geraeten.
 */
public class ModbusWriteSingleCoil extends ModbusRequest {

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 *
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (VIRTUELLE ADRESSE).
	 * @param coilValue Boolean-Wert (1 oder 0 des Coils)
	 */
	public ModbusWriteSingleCoil(BasicDevice device, int startingAddress, boolean coilValue) {
		super(device, startingAddress);
		// Address, function, 2 address bytes, 2 value bytes, 2 CRC bytes.
		data = new byte[8];
		if (coilValue) {
			// On is sent as 0xFF00 and off as 0x0000, the two values the write single coil
			// function uses.
			data[4] = (byte) 0xFF;
			data[5] = 0;
		} else {
			data[4] = 0;
			data[5] = 0;
		}
	}

	/**
	 * Liefert den Funktionscode dieser Anfrage.
	 * @return 0x05
	 */
	@Override
	public char getFunction() {
		return 5;
	}

	/**
	 * Liefert die Daten (Modbus spezifisch: inkl. Adresse und CRC).
	 *
	 * @return Daten der Anfrage
	 */
	@Override
	public byte[] getData() {
		data[0] = (byte) deviceAddress;
		data[1] = (byte) getFunction();

		setSmallInt(2, startingAddress); // Nr. des erstes Coils; Input-Register

		// The CRC follows the address, function and coil address so that it covers them.
		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length - 2, b.length);

		// The result comes from super.getData() only after this buffer and its CRC are filled.
		return super.getData();
	}
}
