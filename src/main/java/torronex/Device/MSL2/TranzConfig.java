/*
 * Holds serial line settings (baud, data bits and parity) and converts them to and from a
 * semicolon-separated text such as "9600;8;E".
 */
package torronex.Device.MSL2;

import torronex.Tools.MyTokenizer;

public class TranzConfig {

	public static final int BAUD_300 = 300;
	public static final int BAUD_2400 = 2400;
	public static final int BAUD_4800 = 4800;
	public static final int BAUD_9600 = 9600;
	
	public static final char BIT_7 = 7;
	public static final char BIT_8 = 8;
	
	public static final char PARITY_NONE = 'N';
	public static final char PARITY_EVEN = 'E';
	
	int baud = 0;
	int bit = 0;
	String parity = null;
	
	public TranzConfig() {
		baud = 0;
		bit = 0; 
		parity = null;
	}
	
	/**
	 * A null string leaves baud and bit at 0 and parity null; otherwise tokens 0, 1 and 2 give
	 * baud, bit and parity.
	 */
	public TranzConfig(String configString) {
		if (configString != null) {
			MyTokenizer mt = new MyTokenizer(configString, ";");
			baud = mt.getInt(0);
			bit = mt.getInt(1);
			parity = mt.get(2);
		}
	}

	public int getBaud() {
		return baud;
	}

	public void setBaud(int baud) {
		this.baud = baud;
	}

	public int getBit() {
		return bit;
	}

	/**
	 * Returns the character whose code is the bit count, so 8 gives char 8 as in BIT_8, not the
	 * digit '8'.
	 */
	public char getBitAsChar() {
		return (char)bit;
	}
	
	public void setBit(char bit) {
		this.bit = bit;
	}

	public String getParity() {
		return parity;
	}
	
	public char getParityAsChar() {
		if (parity != null) {
			// An empty parity string makes charAt(0) throw StringIndexOutOfBoundsException.
			return parity.charAt(0);
		}
		return 0;
	}

	public void setParity(String parity) {
		this.parity = parity;
	}
	
	public void setParity(char parity) {
		this.parity = ""+parity;
	}
	
	/**
	 * Produces the same layout the string constructor reads; an unset parity prints as "null".
	 */
	public String toString() {
		return baud+";"+bit+";"+parity;
	}
	
}
