package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Hilfsklasse zur Erzeugung von Kommunikations-Nachrichten an Modbus-Geraeten.
 */
public class ModbusWriteMultipleCoils extends ModbusRequest {

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (VIRTUELLE ADRESSE, d.h. Nr des ersten Registers).
	 * @param quantity 
	 *            Anzahl der Werte, abhängig von den mitgesendeten Datenbytes                        
	 * @param flags Byte-Array, wo jede Position 8 Werte enthält
	 */
	public ModbusWriteMultipleCoils(BasicDevice device, int startingAddress,
			int quantity, byte[] flags) {
		super(device, startingAddress);
		// Address, function, 2 start bytes, 2 quantity bytes, byte count, flag bytes from offset
		// 7, 2 CRC bytes.
		data = new byte[9 + flags.length];
		setByteCount(flags.length);
		// quantity is taken as given and not checked against flags.length * 8. For example, 10
		// coils need 2 flag bytes.
		setQuantity(quantity);
		System.arraycopy(flags, 0, data, 7, flags.length);
	}

	/**
	 * Liefert den Funktionscode dieser Anfrage.
	 * @return 0x0F
	 */
	@Override
	public char getFunction() {
		return 15;
	}
}
