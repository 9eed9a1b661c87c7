package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;

/**
 * Antwortelement einer Device-Antwort mit Informationen wie Geräteadresse,
 * Funktionscode, Anzahl der Bytes und Registern, selektierte Register- und
 * Bit-Informationen.
 */
public class ModbusResponseRegister extends ModbusResponse {
	/**
	 * Response layout: byte 0 device address, byte 1 function code, byte 2 byte count, register
	 * data from byte 3 onward.
	 */
	public static final int START_DATA = 3;

	public ModbusResponseRegister(boolean isModbusTCP, byte[] data) {
		super(isModbusTCP, data);
	}

	public ModbusResponseRegister(BasicDevice device, byte[] data) {
		super(device, data);
	}

	/**
	 * Liefert Modbus Device-Adresse.
	 * 
	 * @return Adresse
	 */
	public int getDeviceAddress() {
		return uInt(data[0]);
	}

	/**
	 * Liefert Funktionscode der Antwort.
	 * 
	 * @return Code
	 */
	public int getFunctionCode() {
		return uInt(data[1]);
	}

	/**
	 * Liefert die Anzahl der Bytes in den Antwortdaten.
	 * 
	 * @return Anzahl der Daten-Bytes
	 */
	public int getByteCount() {
		return uInt(data[2]);
	}

	/**
	 * Liefert alle Daten dieses Elements.
	 * 
	 * @return Antwortdaten
	 */
	public byte[] getBytes() {
		// Copies everything after the three header bytes. If data is shorter than 3 bytes, the
		// array size is negative and the allocation throws.
		byte[] b = new byte[data.length - START_DATA];
		System.arraycopy(data, START_DATA, b, 0, data.length - START_DATA);
		return b;
	}

	/**
	 * Liefert die Daten des Antwortregister als Short-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als Register
	 */
	public int getRegister(int index) {
		// Each register takes two bytes, so register 2 starts at byte 3 + 4 = 7.
		int i = START_DATA + index * 2;
		return readShort(i);
	}

	/**
	 * Same offset as getRegister. The only difference is that the value is read through readChar.
	 */
	public int getRegisterUInt(int index) {
		int i = START_DATA + index * 2;
		return readChar(i);
	}

	/**
	 * Liefert die Daten des Antwortregister als Float-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als Register
	 */
	public float getRegisterFloat(int index) {
		// A float covers two registers, so the bytes of index and index + 1 are read. The Intel
		// variant differs only in the BitTool conversion.
		int i = START_DATA + index * 2;
		byte[] b = readBytes(i, 4);
		return BitTool.readFloat(b);
	}

	/**
	 * Liefert die Daten des Antwortregister als Float-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als Register
	 */
	public float getRegisterFloatIntel(int index) {
		int i = START_DATA + index * 2;
		byte[] b = readBytes(i, 4);
		return BitTool.readFloatIntel(b);
	}

	/**
	 * Liefert die Daten des Antwortregister als Long-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als ULong
	 */
	public long getRegisterULong(int index) {
		int i = START_DATA + index * 2;
		return readULong(i);
	}

	/**
	 * Liefert die Daten des Antwortregister als Long-Wert in CDAB-Ordnung.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als ULong
	 */
	public long getRegisterULongCDAB(int index) {
		int i = START_DATA + index * 2;
		return readULongCDAB(i);
	}

	/**
	 * Liefert die Daten des Antwortregister als Long-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als Register
	 */
	public long getRegisterLong(int index) {
		int i = START_DATA + index * 2;
		return readLong(i);
	}

	/**
	 * Liefert die Daten des Antwortregister als Double-Wert.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Gelesener Wert als Register
	 */
	public double getRegisterDouble(int index) {
		int i = START_DATA + index * 2;
		return readDouble(i);
	}

	/**
	 * Liefert nur das hochwertige Byte des Antwortregisters.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Hochwertiges Byte
	 */
	public int getRegisterOnlyHighByte(int index) {
		int i = START_DATA + index * 2;
		// The mask comes before the shift, so the result stays in 0..255 even if readShort returns
		// a negative value. Example: 0x12AB gives 0x12.
		int r = readShort(i) & 0xff00;
		r = r >> 8;
		return r;
	}

	/**
	 * Liefert nur das niederwertige Byte des Antwortregisters.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return Niederwertiges Byte
	 */
	public int getRegisterOnlyLowByte(int index) {
		int i = START_DATA + index * 2;
		return readShort(i) & 0xff;
	}

	/**
	 * Liefert <code>true</code>, wenn die unteren 4 Bits des Registers den Wert 1 haben.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @return <code>true</code>, wenn gesetzt.
	 */
	public boolean getRegisterBoolean(int index) {
		int i = START_DATA + index * 2;
		// Only the low four bits are compared. 0x0001 and 0x0011 both give true, 0x0003 gives
		// false.
		if ((readShort(i) & 0xf) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Liefert das Register mit angebenem Bit als <code>true</code> bei 1 und <code>false</code> bei 0.
	 * @param index Registernummer (0 ...)
	 * @param pos Bitposition von 0 (LSB) nach links.
	 * @return <code>true</code> bei gesetztem Bit
	 */
	public boolean getRegisterBoolean(int index, int pos) {
		boolean ret = false;
		int i = START_DATA + index * 2;
		int v = readShort(i);
		// pos counts from the least significant bit. pos 3 tests the mask 0x0008.
		ret = (v & (1 << pos)) > 0;
		return ret;
	}

	/**
	 * Liefert die Zeit der Register an Startposition.
	 * 
	 * @param index Index des Registers (frühestes Register ist 0)
	 * @return Zeit
	 */
	public long getRegisterTime(int index) {
		int i = START_DATA + index * 2;
		return readTime(i);
	}

	/**
	 * Liefert einen Bereich aus Antwortregistern als Text.
	 * @param index Erste Position (0 ...)
	 * @param registerCount Anzahl der Register
	 * @return getrimmter Text.
	 */
	public String getRegisterText(int index, int registerCount) {
		int i = START_DATA + index * 2;
		// Two bytes per register. A null from getString is returned unchanged.
		String s = getString(i, registerCount * 2);
		if (s != null)
			s = s.trim();
		return s;
	}

	/**
	 * Liefert die benötigten Daten.
	 * 
	 * @param index
	 *            Index des Registers (frühestes Register ist 0)
	 * @param registerCount
	 *            Anzahl benötigte Register
	 * @return Daten der benötigten Register
	 */
	public byte[] getRegisterBytes(int index, int registerCount) {
		int i = START_DATA + index * 2;
		int length = registerCount * 2;
		byte[] b = new byte[length];
		// Throws if index and registerCount reach past the end of data.
		System.arraycopy(data, i, b, 0, length);
		return b;
	}

	public boolean[] flags() {
		// Always the first register. Bytes are walked from last to first, bit 0 upward, so f[0..7]
		// hold the second byte and f[8..15] the first.
		byte[] status = readBytes(START_DATA, 2);
		boolean[] f = new boolean[status.length * 8];
		int pos = 0;
		for (int i = status.length - 1; i >= 0; i--) {
			for (int k = 0; k < 8; k++) {
				if (((status[i] >> k) & 1) > 0)
					f[pos] = true;
				else
					f[pos] = false;
				pos++;
			}
		}
		return f;
	}

	/**
	 * Liefert das verschobene Statuswort
	 * 
	 * @param registerIndex Index des Registers (frühestes Register ist 0)
	 * @return Bits des Registers, beginnend beim niederwertigen Bit des zweiten Bytes
	 */
	public boolean[] flags(int registerIndex) {
		// Same bit order as flags(), for the register at registerIndex.
		byte[] status = readBytes(START_DATA + registerIndex * 2, 2);
		boolean[] f = new boolean[status.length * 8];
		int pos = 0;
		for (int i = status.length - 1; i >= 0; i--) {
			for (int k = 0; k < 8; k++) {
				if (((status[i] >> k) & 1) > 0)
					f[pos] = true;
				else
					f[pos] = false;
				pos++;
			}
		}
		return f;
	}
}
