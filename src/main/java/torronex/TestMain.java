/*
 * Derives a numeric scaling factor from a DIF and VIF byte pair by splitting the VIF into a 6-bit
 * and 2-bit field and a 5-bit and 3-bit field, then looking up powers of ten through getF. main
 * converts a hex dump to bytes with BitTool, builds a String with the default charset and prints
 * it.
 */
package torronex;

import torronex.Device.Common.BitTool;

public class TestMain {

	/**
	 * Entry i holds 10^(i-9): index 0 is 1e-9, index 9 is 1.0, index 17 is 1e8.
	 */
	final static double factor[] = { 0.000000001,
			0.00000001,
			0.0000001,
			0.000001,
			0.00001,
			0.0001,
			0.001,
			0.01,
			0.1,
			1.0,
			10.0,
			100.0,
			1000.0,
			10000.0,
			100000.0,
			1000000.0,
			10000000.0,
			100000000.0

	};

	/**
	 * Returns the scaling factor for the given DIF and VIF.
	 * 
	 * Note: double division is always inexact, since only approximations are
	 * used.
	 */
	public double getFactor(int dif, int vif) {

		// For vif 0x13: v2 = 4, n2 = 3, v3 = 2, n3 = 3.
		int v2 = (vif & 0xFC) >> 2;
		int n2 = (vif & 0x03);
		int v3 = (vif & 0xF8) >> 3;
		int n3 = (vif & 0x07);

		double ret = 1.0;

		switch (v2) {

		// Covers vif 0x20 to 0x27; n2 picks the time multiplier, so vif 0x22 gives 3600.
		case 8:
		case 9:
			if (n2 == 1) { // minutes
				ret = 60d;
			} else if (n2 == 2) { // hours
				ret = 3600d;
			} else if (n2 == 3) { // days
				ret = 86400d;
			} else { // seconds
				ret = 1d;
			}
			break;

		// vif 0x58 to 0x6B give 10^(n2-3), so n2 = 0 yields 0.001.
		case 0x16:
		case 0x17:
		case 0x18:
		case 0x19:
		case 0x1A:
			ret = getF(n2, 3);
			break;

		// For vif 0x80 to 0x83 v3 is always 0x10, so the special case rests only on dif being
		// 0xFF.
		case 0x20:
			if (v3 == 0x10 && dif == 0xFF) {
				ret = 0.001;
				break;
			}
			// otherwise falls through to the general VIF table

		default:

			// vif 0x13 gives v3 2, n3 3 and getF(3,6) = 0.001; vif 0x06 gives getF(6,3) = 1000,
			// divided to 1.0.
			switch (v3) {

			case 0:
				ret = getF(n3, 3) / 1000d;
				break;

			case 1:
				ret = getF(n3, 0) / 1000d;
				break;

			case 2:
				ret = getF(n3, 6);
				break;

			case 3:
				ret = getF(n3, 3);
				break;

			case 5:
				ret = getF(n3, 3) / 1000d;
				break;

			case 6:
				ret = getF(n3, 0) / 1000d;
				break;

			case 7:
				ret = getF(n3, 6);
				break;

			case 8:
				ret = getF(n3, 7) * 60d;
				break;

			case 9:
				ret = getF(n3, 9) * 3600d;
				break;

			case 10:
				ret = getF(n3, 3);
				break;

			// v3 31 is vif 0xF8 to 0xFF; only vif 0xFC to 0xFF set 10^(n2-2), the rest keep 1.0.
			case 31:
				if (v2 == 0x3F) {
					ret = getF(n2, 2);
				}
				break;

			}

			break;
		}

		// v3 values with no case, such as 4 or 11 to 30, return 1.0.
		return ret;

	}

	// Looks up 10^(n - o) in the factor table
	protected double getF(int n, int o) {
		double ret = 0;

		try {
			// n - o must lie between -9 and 8; outside that the array access throws and 1 is
			// returned.
			ret = factor[9 + n - o];
		} catch (Exception e) {
			ret = 1;
			e.printStackTrace();
			Debug.printerr("n:" + n + " o:" + o);
		}
		return ret;
	}

	public static void main(String[] args) {
		try {

			Debug.init();

			String h="00 50 3E B6 40 2E F1 03 3F 24 88 EB 50 18 01 F5 F7 BB 00 00 48 54 54 50 2F 31 2E 30 20 32 30 30"+
					" 0D 0A 43 6F 6E 6E 65 63 74 69 6F 6E 3A 20 63 6C 6F 73 65 0D 0A 53 65 72 76 65 72 3A 20 4D 69"+
					" 6E 69 57 65 62 0D 0A 43 6F 6E 74 65 6E 74 2D 4C 65 6E 67 74 68 3A 20 32 35 0D 0A 41 63 63 65"+
					" 73 73 2D 43 6F 6E 74 72 6F 6C 2D 41 6C 6C 6F 77 2D 4F 72 69 67 69 6E 3A 20 2A 0D 0A 43 6F 6E"+
					" 74 65 6E 74 2D 54 79 70 65 3A 20 61 70 70 6C 69 63 61 74 69 6F 6E 2F 6A 73 6F 6E 3B 20 63 68"+
					" 61 72 73 65 74 3D 75 74 66 2D 38 0D 0A 0D 0A 7B 22 70 54 69 6D 65 22 3A 31 36 38 37 37 36 37"+
					" 31 31 38 31 39 36 7D 0D 0A";

			byte[] b=BitTool.getBytesFromHex(h);
			String text=new String(b);
			Debug.p(text);

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.exit(0);

	}

}
