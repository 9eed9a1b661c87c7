package torronex.Device.Common;

/**
 * This class can be used as a static class for crc checks.
 * 
 * This class uses either a crc mask for left shifting(MSB first) or for
 * right shifting(LSB first), selected by CRC_L or CRC_R. The BitTool
 * is used to convert the result to bytes.
 */
public class CRCCalculator {
	public static final short CRC_L = 0, CRC_R = 1;
	public static final short M16 = -24575, // 0xA001, CRC-16 reflected
			MTT = 4129, // 0x1021, x^16 + x^12 + x^5 + x^0
			MLG = -31736; // 0x8408, 0x1021 reflected

	/**
	 * Returns crc for the sequenz without its last 3 Bytes.
	 *
	 * The crc is calculated from the start of the sequenz up to its length
	 * minus 3 (crc bytes and stop byte) and returned as 2 bytes.
	 *
	 * @param data
	 *            byte sequenz for crc calculation
	 * @return crc as byte[]
	 */
	public static synchronized byte[] getCRC_FW(byte[] data) {
		short crc=0;
		
		// Polynomial 0x1021, MSB first, start value 0, no final XOR.
		crc=calcCRC(data, 0, data.length-3,MTT, CRC_L);
		
		return BitTool.getBytes(crc);
	}//getCRC_FW

	public static synchronized short getCRC16_FW(byte[] data) {
		short crc=0;
		crc=calcCRC(data, 0, data.length-3,MTT, CRC_L);
		return crc;
	}//getCRC16_FW

	
	public static synchronized short getCalcCRC(byte[] data) {
		short crc=0;
		// Covers the whole array, including any trailer.
		crc=calcCRC(data, 0, data.length,MTT, CRC_L);
		return crc;
	}// getCalcCRC
	
	
	
	/**
	 * Return CRCCalculator for given byte[]
	 *
	 * @param Buffer
	 *            byte[] - sequenz for crc calculation
	 * @param From
	 *            int - start position
	 * @param Len
	 *            int - calculates up to position Len (exclusive)
	 * @param sMask
	 *            short - crc mask for shifting : M16;MTT;MLG
	 * @param Mode
	 *            int - for left ore rightshift : CRC_L; CRC_R
	 * @return short - CRCCalculator
	 */
	public static synchronized short calcCRC(byte[] Buffer, int From, int Len, short sMask, int Mode)
	{
		short sCRC=0;
		int i=From;
		
		byte[] b = new byte[Len];
		System.arraycopy(Buffer, 0, b, 0, Len);
		try {
			if (Mode == CRC_L) { // right/left shifting
				while (i < Len) {
					sCRC = updateCRC(sCRC, (short) (0xFF & Buffer[i++]), sMask);
				}// while
			} else {//
				while (i < Len) {
					sCRC = updateCRCr(sCRC, (short) (0xFF & Buffer[i++]), sMask);
				}// while
			}
			return sCRC;
		}// try
		catch (ArrayIndexOutOfBoundsException a) {
			return 0;
		}// catch
	}// calcCRC

	/**
	 * Shifts the data byte into the high 8 bits. For each bit, xors in the mask when the top bits
	 * of CRC and data differ.
	 */
	static short updateCRC(short sCRC, short sCh, short sMask)
	{
		byte i;
		short sTemp;
		sCh = (short) (sCh << 8);
		for (i = 0; i < 8; i++) {
			sTemp = (short) (sCRC ^ sCh);
			if ((sTemp & (short) (0x8000)) != 0)
				sCRC = (short) ((sCRC << 1) ^ sMask);
			else
				sCRC <<= 1;
			sCh <<= 1;
		} // for
		return sCRC;
	} // updateCRC

	/**
	 * LSB-first variant that tests bit 0 and shifts right.
	 */
	static short updateCRCr(short sCRC, short sCh, short sMask)
	{
		byte i;
		short sTemp;
		for (i = 0; i < 8; i++) {
			sTemp = (short) (sCRC ^ sCh);
			if ((sTemp & (short) (0x0001)) != 0)
				sCRC = (short) (((sCRC & 0xFFFF) >>> 1) ^ sMask);
			else
				sCRC = (short) ((sCRC & 0xFFFF) >>> 1);
			sCh = (short) (sCh >>> 1);
		} // for
		return sCRC;
	} // updateCRCr

	public static void main(String[] args) {
	}// main
}
