/*
 * Holds only static helpers and no state: the encoders turn ints and longs into register bytes,
 * high byte first, and calculateCRC computes the RTU check value over one slice of a frame.
 */
package torronex.Device.Common.Modbus;

/**
 * Modbus helpers shared by the request and response classes: register encoding (high byte first)
 * and the RTU CRC.
 */
public abstract class ModbusBasic {

	/**
	 * Low 16 bits of v as one register: 0x1234 gives {0x12, 0x34}.
	 */
	public static final byte[] unsignedShortToRegister(int v) {
		byte[] b = new byte[2];
		b[0] = (byte) ((v >> 8) & 0xFF);
		b[1] = (byte) (v & 0xFF);
		return b;
	}

	/**
	 * v as two registers, high word first.
	 */
	public static final byte[] intToRegisters(int v) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
			b[i] = (byte) ((v >> (8 * (3 - i))) & 0xFF);
		return b;
	}

	/**
	 * v as four registers, high word first.
	 */
	public static final byte[] longToRegisters(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) ((v >> (8 * (7 - i))) & 0xFF);
		return b;
	}

	/**
	 * Modbus RTU CRC-16 (polynomial 0xA001 reflected, start value 0xFFFF) over length bytes from
	 * offset. Element 0 is the low byte, which the frame carries first, element 1 the high byte:
	 * 01 03 00 C7 00 09 gives {0x34, 0x31}.
	 */
	public static final int[] calculateCRC(byte[] data, int offset, int length) {
		int crc = 0xFFFF;
		for (int i = offset; i < offset + length; i++) {
			// Masking to 0..255 stops a negative Java byte from setting the high bits of crc.
			crc ^= data[i] & 0xFF;
			for (int k = 0; k < 8; k++) {
				// Each byte takes eight right shifts, and whenever the bit shifted out is 1 the
				// reflected polynomial is folded in.
				if ((crc & 1) != 0)
					crc = (crc >>> 1) ^ 0xA001;
				else
					crc >>>= 1;
			}
		}
		// Each element lies in 0..255.
		return new int[] { crc & 0xFF, (crc >> 8) & 0xFF };
	}
}
