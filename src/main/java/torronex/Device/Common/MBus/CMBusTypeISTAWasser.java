/*
 * Describes the ISTA M-Bus type, with the description text Wassser and type code 4. isMyType
 * accepts telegrams whose header manufacturer code equals the single listed value. mBusFilter
 * builds twenty-eight MBusFilter entries on the first call and keeps them in the inherited
 * filterList.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeISTAWasser extends CMBusType {
	/**
	 * The single accepted code. Matching is exact equality.
	 */
	static final int[] 	manufactors = {			
										0x2674,		// IST	
									 };
	
	@Override
	public String getName() {
		return "ISTA";
	}
	@Override
	public String getDescription() {
		return "Wassser";
	}
	@Override
	public int getType() {
		return 4;
	}

	/**
	 * The loop stops at the first equal code. No match gives false, and a null mBusData throws
	 * NullPointerException.
	 */
	public static boolean isMyType(MBusData mBusData) {
		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
		for (int i = 0; i < manufactors.length; i++) {
			if (manufactor == manufactors[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	@Override
	public ArrayList<MBusFilter> mBusFilter() {
		// Built lazily, once. The stored list is returned unchanged on every later call.
		if (filterList == null) {
			
			// Unlike the counter-based types, every entry here passes a literal number, 1 to 28 in
			// list order. An entry inserted in the middle therefore needs the numbers after it
			// changed by hand if the sequence is to stay unbroken and free of repeats.
			filterList = new ArrayList<MBusFilter>();
			
			// IST; Wassserzähler

			filterList.add(new MBusFilter(
					0x08,
					0x04,
					0,
					0x3B,
					0,
					1));

			// Entries 1 and 2 differ only in the fourth value, 0x3B against 0xFB. Entries 13 and
			// 14 below repeat that pair with 0x06, 0x14 in front.
			filterList.add(new MBusFilter(
					0x08,
					0x04,
					0,
					0xFB,
					0,
					2));

			filterList.add(new MBusFilter(	 //  VIF = 0x05
					0x03,
					0x04,
					0,
					0x05,
					0,
					3));

			filterList.add(new MBusFilter(	 //  VIF = 0x06
					0x03,
					0x04,
					0,
					0x06,
					0,
					4));

			filterList.add(new MBusFilter(
					0x03,
					0x04,
					0,
					0xFB,
					0,
					5));

			filterList.add(new MBusFilter(	 //  VIF = 0x0E
					0x03,
					0x04,
					0,
					0x0E,
					0,
					6));

			// Entries 5 and 7 both have 0xFB as the fourth value and differ only in the fifth, 0
			// against 0x08.
			filterList.add(new MBusFilter(
					0x03,
					0x04,
					0,
					0xFB,
					0x08,
					7));

			filterList.add(new MBusFilter(	 //  VIF = 0x13
					0x02,
					0x04,
					0,
					0x13,
					0,
					8));

			filterList.add(new MBusFilter(	 //  VIF = 0x15
					0x02,
					0x04,
					0,
					0x15,
					0,
					9));

			filterList.add(new MBusFilter(	 //  VIF = 0xFB 0x22
					0x02,
					0x04,
					0,
					0xFB,
					0x22,
					10));

			filterList.add(new MBusFilter(	 //  VIF = 0xFB 0x21
					0x02,
					0x04,
					0,
					0xFB,
					0x21,
					11));

			filterList.add(new MBusFilter(
					0x0B,
					0x02,
					0,
					0x23,
					0,
					12));

			filterList.add(new MBusFilter(
					0x06,
					0x14,
					0,
					0x3B,
					0,
					13));

			filterList.add(new MBusFilter(
					0x06,
					0x14,
					0,
					0xFB,
					0,
					14));

			// Entries 15 to 17 use 0x84, 0x01 as the second and third values, with fourth values
			// 0x05, 0x06 and 0x07. Entries 21 to 23 repeat those fourth values with 0x01, 0x44, 0
			// in front.
			filterList.add(new MBusFilter(
					0x04,
					0x84,
					0x01,
					0x05,
					0,
					15));

			filterList.add(new MBusFilter(
					0x04,
					0x84,
					0x01,
					0x06,
					0,
					16));

			filterList.add(new MBusFilter(
					0x04,
					0x84,
					0x01,
					0x07,
					0,
					17));

			filterList.add(new MBusFilter(
					0x0A,
					0x02,
					0,
					0x5F,
					0,
					18));

			filterList.add(new MBusFilter(
					0x0C,
					0x42,
					0,
					0x6C,
					0,
					19));

			filterList.add(new MBusFilter(
					0x12,
					0x0C,
					0,
					0x78,
					0,
					20));

			filterList.add(new MBusFilter(
					0x01,
					0x44,
					0,
					0x05,
					0,
					21));

			filterList.add(new MBusFilter(
					0x01,
					0x44,
					0,
					0x06,
					0,
					22));

			filterList.add(new MBusFilter(
					0x01,
					0x44,
					0,
					0x07,
					0,
					23));

			filterList.add(new MBusFilter(
					0x01,
					0x44,
					0,
					0x00,
					0,
					24));

			filterList.add(new MBusFilter(
					0x01,
					0x0C,
					0,
					0x06,
					0,
					25));

			filterList.add(new MBusFilter(
					0x01,
					0x42,
					0,
					0x6C,
					0,
					26));

			filterList.add(new MBusFilter(
					0x09,
					0x02,
					0,
					0x5B,
					0,
					27));

			filterList.add(new MBusFilter(
					0x0D,
					0x04,
					0,
					0x6D,
					0,
					28));
		}
		return filterList;
	}
}
