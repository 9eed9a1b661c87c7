package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hilfsklasse zur Erzeugung von Kommunikations-Nachrichten an Modbus-Geraeten.
 */
public class ModbusWriteMultipleRegisters extends ModbusRequest {

	/**
	 * Erzeugt einen Registerblock.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (Nr des ersten Registers).
	 * @param quantity
	 *            Anzahl der Register.
	 */
	public ModbusWriteMultipleRegisters(BasicDevice device, int startingAddress, int quantity) {
		super(device, startingAddress);
		// Two bytes per register. byteCount must be known before data is sized.
		byteCount = quantity * 2;

		// 7 header bytes (address, function, start, quantity, byte count), then the registers,
		// then 2 CRC bytes. quantity 4 gives 17 bytes.
		data = new byte[9 + byteCount];

		setQuantity(quantity);
	}
	
	/**
	 * Erzeugt einen Registerblock.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (Nr des ersten Registers).
	 * @param text
	 *            Bytes dieses Texts.
	 */
	public ModbusWriteMultipleRegisters(BasicDevice device, int startingAddress, String text) {
		super(device, startingAddress);
		// Rounds up to whole registers. "abc" gives q 2 and byteCount 4, and the spare byte stays
		// 0.
		int q = text.length() / 2;
		if (text.length() % 2 != 0)
			q++;
		byteCount = q * 2;

		data = new byte[9 + byteCount];

		setQuantity(q);

		if (text.length() % 2 != 0)
			q++;
		// Text bytes start at offset 7, the first register byte.
		setString(7, text);
	}

	/**
	 * Erzeugt eine Anfrage für ein bestimmtes Modbus Device.
	 * 
	 * @param device
	 *            Device, an welches die Anfrage geht.
	 * @param startingAddress
	 *            Start-Address (Nr des ersten Registers).
	 * @param text
	 *            Der Text wird bis zur Laenge mit Nullbytes aufgefuellt
	 * @param length
	 *            Anzahl der Bytes
	 */
	public ModbusWriteMultipleRegisters(BasicDevice device, int startingAddress, String text, int length) {
		super(device, startingAddress);
		// The size follows length, not the text. length 5 gives 3 registers and 6 bytes.
		int q = length / 2;
		if (length % 2 != 0)
			q++;

		// Only pads with NULs. A text longer than length is not shortened here.
		while (text.length() < length)
			text += "\0";

		byteCount = q * 2;

		data = new byte[9 + byteCount];

		setQuantity(q);
		setString(7, text);
	}

	/**
	 * Liefert die Anzahl der Bytes, welche hinter diesem Element folgen.
	 * 
	 * @return Anzahl der Daten-Bytes
	 */
	@Override
	public int getByteCount() {
		return byteCount;
	}

	/**
	 * Liefert den Funktionscode dieser Anfrage.
	 * 
	 * @return 0x10
	 */
	@Override
	public char getFunction() {
		return 16;
	}

	/**
	 * Setzt den Wert eines Register.
	 * 
	 * @param registerIndex  Index [0 ...]
	 * @param value Short-Wert (ab low-byte)
	 */
	public void setValue(int registerIndex, int value) {
		// Register n starts at byte 7 + 2n.
		setSmallInt(registerIndex * 2 + 7, value);
	}

	/**
	 * Setzt den Wert eines Register. Daten werden 4-stellig gespeichert.
	 * 
	 * @param registerIndex  Index [0 ...]
	 * @param value Int-Wert
	 */
	public void setValueInt4(int registerIndex, int value) {
		// Writes four bytes, covering registers registerIndex and registerIndex + 1.
		setInt(registerIndex * 2 + 7, value);
	}

	/**
	 * Setzt den Wert eines Register mit float-Wert. Daten werden 4-stellig gespeichert.
	 * 
	 * @param registerIndex
	 *            Index [0 ...]
	 * @param value
	 *            float-Wert
	 */
	public void setValue(int registerIndex, double value) {
		// Narrowed to float, so precision beyond float is lost. Covers two registers.
		byte[] b = BitTool.getBytesFloat((float) value);
		this.setByteArray(registerIndex * 2 + 7, b);
	}

	/**
	 * Setzt den Wert eines Register mit Bytewerten.
	 * 
	 * @param registerIndex Index [0 ...]
	 * @param valueLow
	 *            Low-Byte
	 * @param valueHigh
	 *            High-Byte
	 */
	public void setValue(int registerIndex, int valueLow, int valueHigh) {
		// valueHigh lands in bits 8 to 15. (3, 1) gives 0x0103.
		setSmallInt(registerIndex * 2 + 7, valueLow + (valueHigh << 8));
	}

	/**
	 * Setzt den Wert eines Register mit Bytewerten.
	 * 
	 * @param registerIndex Index [0 ...]
	 * @param valueLow
	 *            Low-Byte
	 * @param valueHighBoolean
	 *            High-Byte
	 */
	public void setValue(int registerIndex, int valueLow, boolean valueHighBoolean) {
		int valueHigh = 0;
		if (valueHighBoolean)
			valueHigh = 1;
		// The boolean becomes high byte 0 or 1. (5, true) gives 0x0105.
		setSmallInt(registerIndex * 2 + 7, valueLow + (valueHigh << 8));
	}

	/**
	 * Setzt den Bit-Wert eines Register (Bis 2 Bytes).
	 * 
	 * @param registerIndex Index [0 ...]
	 * @param value Boolescher Wert
	 */
	public void setValue(int registerIndex, boolean value) {
		int v = 0;
		if (value)
			v = 1;
		setSmallInt(registerIndex * 2 + 7, v);
	}

	/**
	 * Setzt den Bit-Wert eines Register. Das Bitäquivalent des Boolean-Arrays wird im Register gesetzt (bis 2 Bytes).
	 * 
	 * @param registerIndex  Index [0 ...]
	 * @param value Boolescher Array
	 */
	public void setValue(int registerIndex, boolean[] value) {
		int v = 0;
		// value[i] sets bit i. {true, false, true} gives 0x0005.
		for (int i = 0; i < value.length; i++) {
			if (value[i])
				v = v | (1 << i);
		}
		setSmallInt(registerIndex * 2 + 7, v);
	}

	/**
	 * Setzt die Bytes des Bereichs ab Startregister.
	 * 
	 * @param registerIndex
	 *            Index [0 ...]
	 * @param value Byte-Array
	 */
	public void setValue(int registerIndex, byte[] value) {
		setByteArray(registerIndex * 2 + 7, value);
	}
	
	/**
	 * Setzt den Wert eines Register als BCD.
	 * 
	 * @param registerIndex
	 *            Index [0 ...]
	 * @param value
	 *            Wert
	 */
	public void setValueBCD(int registerIndex, int value) {
		// Always writes four bytes (two registers), and bytes not filled stay 0. sec must have at
		// most four entries.
		char[] sec = BitTool.getBCDInt(value);

		byte[] b = new byte[4];
		for (int i = 0; i < sec.length; i++)
			b[i] = BitTool.convertToByte(sec[i]);

		setByteArray(registerIndex * 2 + 7, b);
	}

	/**
	 * Setzt den Text eines Register.
	 * 
	 * @param registerIndex
	 *            Index [0 ...]
	 * @param value
	 *            Text ohne Nullterminierung
	 * @param registerCount
	 *            Anzahl zu beschreibender Register. Mit Nullbyte werden fehlende Bytes versehen.
	 */
	public void setValue(int registerIndex, String value, int registerCount) {
		byte[] b = new byte[registerCount * 2];

		if (value != null) {
			// The appended NUL terminates the text when it is shorter than the area.
			value += "\0";
			// getBytes uses the platform default charset, so the byte length can exceed
			// value.length().
			int l = value.getBytes().length;

			// Longer text is cut to registerCount * 2 bytes.
			if (l > registerCount * 2)
				l = registerCount * 2;

			System.arraycopy(value.getBytes(), 0, b, 0, l);

			// Forces a final NUL even when the text filled the area. registerCount 2 with "abcdef"
			// gives "abc\0". A null value leaves the area all zero.
			if (b[b.length - 1] != (byte) 0) {
				b[b.length - 1] = 0;
			}
		}

		setByteArray(registerIndex * 2 + 7, b);
	}

	/**
	 * Setzt die Zeit des Register in Sekunden.
	 * 
	 * @param registerIndex Index [0 ...]
	 * @param time Zeit in msec seit 1.1.1970, 0 fuer keine Zeit
	 */
	public void setTime(int registerIndex, long time) {
		// time 0 writes 0, not the offset from the reference.
		if (time != 0) {
			int value = getIntUTC(time);
			setInt(registerIndex * 2 + 7, value);
		} else
			setInt(registerIndex * 2 + 7, 0);
	}

	/**
	 * Liefert die Zeit in Sekunden seit 1.1.1970.
	 * 
	 * @param time Zeit in msec
	 * @return Zeit in Sekunden
	 */
	public int getIntUTC(long time) {
		Calendar c = null;
		// With a raw offset of exactly one hour, midnight 1 Jan 1970 in the default zone is the
		// reference. Otherwise midnight UTC is used.
		if (TimeZone.getDefault().getRawOffset() == 3600000L)
			c = Calendar.getInstance();
		else
			// GMT+00:00, damit Bezug 1.1.1970 UTC
			c = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"), Locale.GERMANY);

		c.set(Calendar.YEAR, 1970);
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// With the UTC reference, time 60000 gives 60. Seconds above Integer.MAX_VALUE wrap in the
		// int cast.
		long l = time - c.getTimeInMillis();

		// bei normalen Geraeten reicht ein int fuer Sekundenzeit
		return (int) (l / 1000);
	}

	@Override
	public byte[] getDataRTU() {
		data[0] = (byte) deviceAddress;
		data[1] = (byte) getFunction();

		// Header fields are rewritten on every call. quantity and byteCount are written only when
		// not negative, and the CRC comes last so it covers them.
		setSmallInt(2, startingAddress); // Nr. des erste Input-Register

		if (quantity >= 0)
			setSmallInt(4, quantity); // Anzahl R
		if (byteCount >= 0)
			data[6] = (byte) byteCount; // Anzahl Bytes

		byte[] b = getCRC();
		System.arraycopy(b, 0, data, data.length - 2, b.length);

		return data;
	}
}
