/*
 * Describes the FWS M-Bus device type, with the fixed description Stromzähler and type code 14.
 * isMyType accepts a telegram whose header manufacturer code equals the one listed value.
 * mBusFilter builds its list once and caches it in the inherited filterList. The list has 69
 * MBusFilter entries but only 64 distinct numbers, because five entries pass i instead of ++i and
 * share the number of the entry before them. Many entries in the middle use the same value sets as
 * the Elster type, whose inline comments label them.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeFWS extends CMBusType {
	/**
	 * The one accepted code. Matching is exact equality with the header's manufacturer value.
	 */
	static final int[] manufactors = {		
										0x1AF3,		// FWS
									 };
	
	@Override
	public String getName() {
		return "FWS";
	}
	@Override
	public String getDescription() {
		return "Stromzähler";
	}
	@Override
	public int getType() {
		return 14;
	}
	/**
	 * Linear scan that breaks on the first equal code. It returns false when nothing matches and
	 * throws NullPointerException when mBusData is null.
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
		// Runs only while filterList is null, so the 69 entries are added once and every later
		// call returns the same list.
		if (filterList == null) {
			// Counter for the last argument, incremented before use by ++i. The first entry gets 1
			// and the 0x10, 0xC4 entry gets 26.
			int i = 0;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(	0x38,							
											0x02,
											0x00,
											0xFD,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x09,							
											0x04,
											0x00,
											0x58,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0A,							
											0x04,
											0x00,
											0x5C,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x15,							
											0x04,
											0x00,
											0x60,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x08,							
											0x05,
											0x00,
											0x4E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x50,							
											0x04,
											0x00,
											0x13,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x191,							
											0x04,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x192,							
											0x04,
											0x00,
											0x7C,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x5C,							
											0x04,
											0x00,
											0x2C,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x5C,							
											0xC7,
											0x00,
											0x29,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x5C,							
											0x05,
											0x00,
											0x2B,
											0,
											++i));	
			// Entries 12 to 14 (0x0CF, 0x0D0, 0x0D1) share the values 0x07, 0x00, 0xA9, 0xFF.
			// Entries 15 to 17 (0x0D7 to 0x0D9) share 0x02, 0x00, 0xFD, 0xC8. Within each trio
			// only the first value and the number differ.
			filterList.add(new MBusFilter(	0x0CF,							
											0x07,
											0x00,
											0xA9,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x0D0,							
											0x07,
											0x00,
											0xA9,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x0D1,							
											0x07,
											0x00,
											0xA9,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x0D7,							
											0x02,
											0x00,
											0xFD,
											0xC8,
											++i));	
			filterList.add(new MBusFilter(	0x0D8,							
											0x02,
											0x00,
											0xFD,
											0xC8,
											++i));	
			filterList.add(new MBusFilter(	0x0D9,							
											0x02,
											0x00,
											0xFD,
											0xC8,
											++i));	
			// These two entries repeat all five values of entries 13 and 14 and are numbered 18
			// and 19.
			filterList.add(new MBusFilter(	0x0D0,							
											0x07,
											0x00,
											0xA9,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x0D1,							
											0x07,
											0x00,
											0xA9,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x57,							
											0x05,
											0x00,
											0x03,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x47,							
											0x07,
											0x00,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x18,
											0x84,
											0x10,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x19,
											0x84,
											0x50,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x16,
											0x84,
											0x20,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x17,
											0x84,
											0x60,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x10,
											0xC4,
											0x00,
											0x29,
											0,
											++i));	
			// From here down to the 0x12 entry, most value sets equal Elster entries. For example,
			// 0x08, 0x09, 0, 0x74 is labelled Unterspannung MIN there. The Elster list also has
			// sets that are absent here, such as its EVENT entry and its 0x0B, 0x04 volume
			// entries.
			filterList.add(new MBusFilter(	0x08, 							
											0x09,
											0,
											0x74,
											0,
											++i));	
			// Passes i, so it shares 27 with the entry above, in the same way the matching Elster
			// entries share a number.
			filterList.add(new MBusFilter(	0x08, 							
											0x04,
											0,
											0x13,
											0,
											i));	
			filterList.add(new MBusFilter(	0x22, 						
											0x09,
											0,
											0x70,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x03, 							
											0x0C,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x02, 							
											0x0C,
											0x00,
											0x14,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x10, 							
											0x0B,
											0x00,
											0x2D,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0E, 
											0x04,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x1D, 							
											0x0B,
											0x00,
											0x3B,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x09, 							
											0x0A,
											0x00,
											0x5B,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0A, 							
											0x0A,
											0x00,
											0x5F,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x09, 							
											0x0A,
											0x00,
											0x5A,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0A, 							
											0x0A,
											0x00,
											0x5E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x15, 							
											0x0A,
											0x00,
											0x62,
											0,
											++i));	
			// This entry and the next pass i, so both share 38 with the 0x15, 0x0A entry above.
			filterList.add(new MBusFilter(	0x15, 							
											0x02,
											0x00,
											0x60,
											0,
											i));	
			filterList.add(new MBusFilter(	0x15, 							
											0x0B,
											0x00,
											0x61,
											0,
											i));	
			filterList.add(new MBusFilter(	0x02, 							
											0x4C,
											0x00,
											0x14,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x01, 							
											0x4C,
											0x00,
											0x06,
											0,
											++i));	
			// These two pass i and share 40 with the 0x01, 0x4C entry above.
			filterList.add(new MBusFilter(	0x01, 							
											0x44,
											0x00,
											0x05,
											0,
											i));	
			filterList.add(new MBusFilter(	0x01, 							
											0x44,
											0x00,
											0x13,
											0,
											i));	
			filterList.add(new MBusFilter(	0x0D, 							
											0x04,
											0x00,
											0x6D,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							
											0x02,
											0x00,
											0x27,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							
											0x3C,
											0x00,
											0x22,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							
											0x7C,
											0x00,
											0x22,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0C, 							
											0x42,
											0x00,
											0x6C,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x04, 							
											0x8C,
											0x01,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x33, 							
											0x09,
											0x00,
											0xFD,
											0x0E,
											++i));	
			filterList.add(new MBusFilter(	0x34, 							
											0x09,
											0x00,
											0xFD,
											0x0F,
											++i));	
			filterList.add(new MBusFilter(	0x12, 							
											0x0C,
											0x00,
											0x78,
											0x00,
											++i));	
			// From here on every entry passes ++i and the numbers run from 50 to 64. Down to the
			// 0x0A7 pair, a second value of 0x06 or 0x86 always comes with 0x02, 0x00 as the
			// fourth and fifth values. A second value of 0x07 or 0x87 comes with 0x80, 0x75.
			filterList.add(new MBusFilter(	0x5F, 							
											0x06,
											0x00,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x5F, 							
											0x07,
											0x00,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x62, 							
											0x86,
											0x40,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x62, 							
											0x87,
											0x40,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x60, 							
											0x87,
											0x10,
											0x80,
											0x75,
											++i));	
			// This entry and the next have identical values (0x60, 0x86, 0x10, 0x02, 0x00) and
			// differ only in their numbers, 55 and 56.
			filterList.add(new MBusFilter(	0x60, 							
											0x86,
											0x10,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x60, 							
											0x86,
											0x10,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x63, 							
											0x87,
											0x50,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x63, 							
											0x86,
											0x60,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x61, 							
											0x87,
											0x20,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x61, 							
											0x86,
											0x50,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x0A7, 							
											0x87,
											0x60,
											0x80,
											0x75,
											++i));	
			filterList.add(new MBusFilter(	0x0A7, 							
											0x86,
											0x60,
											0x02,
											0x00,
											++i));	
			filterList.add(new MBusFilter(	0x5E, 							
											0x0D,
											0x00,
											0x78,
											0x00,
											++i));	
			// The last entry, which receives 64, the final counter value.
			filterList.add(new MBusFilter(	0x38, 							
											0x03,
											0x00,
											0xFD,
											0x17,
											++i));	
		}
		return filterList;
	}
}
