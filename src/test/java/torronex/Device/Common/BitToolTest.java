/*
 * Checks BitTool's byte conversions, the byte order of the Modbus CRC and the length cut of the
 * MSL SMS table against fixed byte patterns and values.
 */
package torronex.Device.Common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.MSL.SMSDataMSL;
import torronex.Gui.Device.MSL.SMSMSLTable;
import torronex.Gui.Device.MSL.SMSMSLTableModel;

public class BitToolTest {

	/**
	 * Each int is cast to byte, so 0xFF is stored as -1 and the tests can write bytes as unsigned
	 * hex.
	 */
	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	@Test
	void conversionsOnKnownBytePatterns() {
		// The bytes FF FE read as a signed 16-bit value give -2; readChar reads the same bytes as
		// unsigned 65534, and readCharLowHigh takes the first byte as the low byte.
		assertEquals(-2, BitTool.readShort(b(0xFF, 0xFE)));
		assertEquals(0xFFFE, BitTool.readChar(b(0xFF, 0xFE)));
		assertEquals(0x1234, BitTool.readCharLowHigh(b(0x34, 0x12)));
		assertEquals(4294967294L, BitTool.readLong4(b(0xFF, 0xFF, 0xFF, 0xFE)));
		assertEquals(0x12345678, BitTool.readIntLoHi(b(0x78, 0x56, 0x34, 0x12)));
		// 0x03 * 256 + 0x84 = 768 + 132 = 900.
		assertEquals(900, BitTool.readInt(b(0x03, 0x84)));
		// 0x41480000 is the IEEE 754 float 12.5; readFloatIntel reads the same four bytes in
		// reverse order.
		assertEquals(12.5f, BitTool.readFloat(b(0x41, 0x48, 0x00, 0x00)));
		assertEquals(12.5f, BitTool.readFloatIntel(b(0x00, 0x00, 0x48, 0x41)));
		// In CDAB order the first 16-bit word is the low one, so 09 11 00 00 gives 0x00000911 =
		// 2321.
		assertEquals(2321, BitTool.readLong4CDAB(b(0x09, 0x11, 0x00, 0x00)));
		assertArrayEquals(b(0x0A, 0x1B, 0xFF), BitTool.getBytesFromHex("0A 1b FF"));
		assertArrayEquals(b(0x12, 0x34, 0x56, 0x78), BitTool.getBytes(0x12345678));
		assertEquals(0xC8, BitTool.uInt((byte) 0xC8));
		// 0xA5 is 1010 0101, so bit 7 is set and bit 6 is clear; setting bit 6 gives 1110 0101 =
		// 0xE5.
		assertTrue(BitTool.isSet(0xA5, 7));
		assertFalse(BitTool.isSet(0xA5, 6));
		assertEquals((byte) 0xE5, BitTool.set((byte) 0xA5, 6, true));
	}

	@Test
	void modbusCrcOfAKnownFrameLowByteFirst() {
		// The CRC covers the 6 request bytes, and crc[0] is the low byte, the one sent first.
		int[] crc = ModbusBasic.calculateCRC(b(0x01, 0x03, 0x00, 0x00, 0x00, 0x0A), 0, 6);
		assertEquals(0xC5, crc[0] & 0xFF);
		assertEquals(0xCD, crc[1] & 0xFF);
	}

	@Test
	void smsTextColumnCutsToTheDeviceLength() {
		ArrayList<SMSDataMSL> l = new ArrayList<SMSDataMSL>();
		l.add(new SMSDataMSL(1));
		SMSMSLTable t = new SMSMSLTable(true);
		t.setModel(new SMSMSLTableModel(l));
		assertTrue(t.editCellAt(0, 1));
		((JTextField) t.getEditorComponent()).setText("Pumpe 1 gestoert");
		t.getCellEditor().stopCellEditing();
		// Of the 16 characters typed, only the first 10 remain once editing stops.
		assertEquals("Pumpe 1 ge", t.getValueAt(0, 1));
	}
}
