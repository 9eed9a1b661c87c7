/*
 * Named character and integer constants shared by classes that implement or import this interface:
 * the ASCII control characters 0 to 31 under their standard names, a CRLF line ending, two mode
 * characters, three checksum type codes and a few single-byte values kept as char.
 */
package torronex;

public interface ControlChars {
	/**
	 * The mode values are the digit characters '0' and '1', not the control codes 0 and 1 declared
	 * below.
	 */
	public static final char MODE_REQUEST	= '0';
	public static final char MODE_PROGRAMMING= '1';
	public static final char NUL = 0;
	public static final char SOH = 1;
	public static final char STX = 2;
	public static final char ETX = 3;
	public static final char EOT = 4;
	public static final char ENQ = 5;
	public static final char ACK = 6;
	public static final char BEL = 7;
	public static final char BS = 8;
	public static final char HT = 9;
	public static final char LF = 10;
	public static final char VT = 11;
	public static final char FF = 12;
	public static final char CR = 13;
	public static final char SO = (char) 14;
	public static final char SI = 15;
	public static final char DLE = (char) 16;
	public static final char DC1 = (char) 17;
	public static final char DC2 = (char) 18;
	public static final char DC3 = (char) 19;
	public static final char DC4 = (char) 20;
	public static final char NAK = (char) 21;
	public static final char SYN = (char) 22;
	public static final char ETB = (char) 23;
	public static final char CAN = (char) 24;
	public static final char EM = (char) 25;
	public static final char SUB = (char) 26;
	public static final char ESC = (char) 27;
	public static final char FS = (char) 28;
	public static final char GS = (char) 29;
	public static final char RS = (char) 30;
	public static final char US = (char) 31;
	
	public static final String CRLF = "\r\n";

	// checksum type
	public static final int  CS_PLUS = 0; // Normal Plus
	public static final int  CS_XOR  = 1; // Xor
	public static final int  CS_CRC  = 2; // CRC

	/**
	 * Values above 0x7F, such as 0xE5, fit in a char unchanged but turn negative when cast to
	 * byte.
	 */
	public static final char S_FRAME =    0x10;
	public static final char L_FRAME =    (char) 0x68;
	public static final char SC_ACK =     (char) 0xE5;

	public static final char PLC = (char) 0x80;
}
