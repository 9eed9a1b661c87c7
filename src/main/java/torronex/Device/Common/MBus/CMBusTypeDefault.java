/*
 * Supplies the fallback MBus type, named "DEF" with type number 0, and the large default list of
 * filter entries. defaultMBusFilter builds a static list once and keeps it for the life of the
 * class. mBusFilter copies that list, on its first call per instance, into the filterList field
 * inherited from CMBusType, and later calls return that copy. Entries are grouped roughly by the
 * second constructor column, ci in the column comment. The list ends with a block of fixed
 * entries. Each entry's last argument comes from a running position counter.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeDefault extends CMBusType {

	/**
	 * Shared by every instance. It is null until the first defaultMBusFilter call builds it, and
	 * that same list object is returned from then on.
	 */
	static ArrayList<MBusFilter>		defaultFilterList = null;
	
	static final int[] 	manufactors = {1};
	

	public String getName() {
		return "DEF";
	}
	public String getDescription() {
		return "DEF";
	}

	/**
	 * Type 0 sets this fallback apart from the manufacturer types in this package, which return
	 * 11, 15 or 21.
	 */
	public int getType() {
		return 0;
	}

	/**
	 * Gives each instance its own list the first time. The ArrayList copy constructor copies only
	 * references, so adding or removing entries here leaves the shared default list as it is. The
	 * MBusFilter objects themselves are the same ones held by the shared list. If filterList is
	 * already non-null, it is returned unchanged.
	 */
	public ArrayList<MBusFilter> mBusFilter(){

		if (filterList == null)
		{
			filterList = new ArrayList<MBusFilter>(defaultMBusFilter());
		}
		return filterList;	
	}

	/**
	 * Builds the shared list on the first call only. It returns the shared list itself, not a
	 * copy, so a caller that changes it changes what every later mBusFilter call copies.
	 */
	public static ArrayList<MBusFilter> defaultMBusFilter(){

		if (defaultFilterList == null)
		{
			// Each pos++ hands out the current value and then increments, so the first entry gets
			// 1, the next 2, and so on. The few places that pass pos or ++pos instead shift this
			// numbering as traced below.
			int pos = 1;
			defaultFilterList = new ArrayList<MBusFilter>();

			// name,        ci,fc,difFSN,vifFSN,pos
	
			defaultFilterList.add(new MBusFilter(0x38,         1, 0,  0xfd, 0x17,   pos++)); // isMedia,veksehl,Fehler/Status
			defaultFilterList.add(new MBusFilter(0x47,         4, 0,  0x03, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x03,         4, 0,  0x04, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x0e,         4, 0,  0x05, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x0e,         4, 0,  0x06, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x47,         4, 0,  0x07, 0x00,   pos++)); // Energie
			
			defaultFilterList.add(new MBusFilter(0x02,         4, 0,  0x17, 0x00,   pos++)); // Volumen (?)
			defaultFilterList.add(new MBusFilter(0x4b,         4, 0,  0x1F, 0x00,   pos++)); // Volumen (?)
			defaultFilterList.add(new MBusFilter(0x0b,         4, 0,  0x21, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x15,         2, 0,  0x60, 0x00,   pos++)); // VIF
			defaultFilterList.add(new MBusFilter(0x0b,         2, 0,  0x27, 0x00,   pos++)); // VIF
			// pos is passed here without increment, so this entry gets 12 and the counter stays at
			// 12. The next entry therefore also gets 12.
			defaultFilterList.add(new MBusFilter(0x15,         4, 0,  0x61, 0x00,   pos)); // VIF
			defaultFilterList.add(new MBusFilter(0x10,         4, 0,  0x2d, 0x00,   pos++)); // Leistung
			
			defaultFilterList.add(new MBusFilter(0x0a,         4, 0,  0x5D, 0x00,   pos++)); // Leistung
			defaultFilterList.add(new MBusFilter(0x09,         4, 0,  0x59, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x0d,         4, 0,  0x6D, 0x00,   pos++)); // Uhrzeit/Datum
			defaultFilterList.add(new MBusFilter(0x12,         4, 0,  0x78, 0x00,   pos++)); // Durchschnittsdurchfluss
			defaultFilterList.add(new MBusFilter(0x7,          4, 0,  0x3b, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x07,         4, 0,  0xFB, 0x00,   pos++)); // Volumen BCD

			defaultFilterList.add(new MBusFilter(0x0e,         5, 0,  0x06, 0x00,   pos++)); // Energie

			defaultFilterList.add(new MBusFilter(0x4b,         5, 0,  0x1E, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x10,         5, 0,  0x2e, 0x00,   pos++)); // Leistung

			defaultFilterList.add(new MBusFilter(0x5c,         5, 0,  0xfb, 0x29,   pos++)); // Unbekannt
			defaultFilterList.add(new MBusFilter(0x08,         5, 0,  0x3e, 0x00,   pos++));
			// ++pos raises the counter before use. The entry above took 23 and left 24, so this
			// one gets 25, and the following pos++ entry also gets 25. No entry takes 24.
			defaultFilterList.add(new MBusFilter(0x1d,         5, 0,  0x53, 0x00,   ++pos));
			defaultFilterList.add(new MBusFilter(0x09,         5, 0,  0x5B, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x0a,         5, 0,  0x5F, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x15,         5, 0,  0x63, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x49,         5, 0,  0x6B, 0x00,   pos++)); // Public Utility Net
			defaultFilterList.add(new MBusFilter(0x57,         5, 0,  0xfb, 0x01,   pos++));
			defaultFilterList.add(new MBusFilter(0x46,         5, 0,  0xfd, 0x9e,   pos++));

			defaultFilterList.add(new MBusFilter(0x03,         6, 0,  0x04, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x08,        10, 0,  0x3b, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x09,        10, 0,  0x5a, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x0a,        10, 0,  0x5e, 0x00,   pos++)); // Leistung

			defaultFilterList.add(new MBusFilter(0x09,        11, 0,  0x5a, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x0a,        11, 0,  0x5e, 0x00,   pos++)); // Leistung
			defaultFilterList.add(new MBusFilter(0x09,        11, 0,  0x5a, 0x0b,   pos++)); // Volumen Sekunden

			defaultFilterList.add(new MBusFilter(0x0a,         2, 0,  0x5f, 0x00,   pos++)); // Leistung min
			defaultFilterList.add(new MBusFilter(0x09,         2, 0,  0x5b, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x15,        11, 0,  0x61, 0x00,   pos++));

			// The same pattern as before: the entry above got 40, this ++pos gives 42, and the
			// next entry also gets 42.
			defaultFilterList.add(new MBusFilter(0x1d,        11, 0,  0x3b, 0x0e,   ++pos)); 
			defaultFilterList.add(new MBusFilter(0x08,        11, 0,  0x3b, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x10,        11, 0,  0x14, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x10,        11, 0,  0x2d, 0x00,   pos++));

			defaultFilterList.add(new MBusFilter(0x03,        12, 0,  0x06, 0x00,   pos++)); // Energy 
			defaultFilterList.add(new MBusFilter(0x50,        12, 0,  0x14, 0x00,   pos++)); // Akkuwechsel
			defaultFilterList.add(new MBusFilter(0x50,        12, 0,  0x15, 0x00,   pos++)); // Akkuwechsel
			defaultFilterList.add(new MBusFilter(0x02,        12, 0,  0x93, 0x00,   pos++)); // Registerdaten
			defaultFilterList.add(new MBusFilter(0x0d,        12, 0,  0x6d, 0x00,   pos++)); // Zeit im Gerät
			defaultFilterList.add(new MBusFilter(0x12,        12, 0,  0x78, 0x00,   pos++)); // Durchfluss
			defaultFilterList.add(new MBusFilter(0x47,        12, 0,  0x85, 0x7d,   pos++)); // neue Daten
			defaultFilterList.add(new MBusFilter(0x57,        12, 0,  0xfb, 0x0c,   pos++)); // Emulator 
			defaultFilterList.add(new MBusFilter(0x57,        12, 0,  0x07, 0x00,   pos++)); // Pr.(dynP,min) 
			defaultFilterList.add(new MBusFilter(0x34,        12, 0,  0xfd, 0x0c,   pos++)); //unknown	
			
			defaultFilterList.add(new MBusFilter(0x47,         14, 0, 0x04, 0x00,   pos++)); // Energie
			defaultFilterList.add(new MBusFilter(0x50,         14, 0, 0x13, 0x00,   pos++)); // History Bat =OK
			defaultFilterList.add(new MBusFilter(0x50,         14, 0, 0x12, 0x00,   pos++)); // History App =OK
			defaultFilterList.add(new MBusFilter(0x10,         20, 0, 0x2D, 0x00,   pos++)); // Leistung
			// This is a ci 196 entry inside the 20 group. Its ++pos gives 60 after the entry above
			// took 58, and the next entry also gets 60.
			defaultFilterList.add(new MBusFilter(0x10,         196, 0,  0x29, 0x00,   ++pos)); // Leistung
			defaultFilterList.add(new MBusFilter(0x06,         20, 0,  0x3b, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x06,         20, 0,  0xfb, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x59,         53, 0,  0x5B, 0x00,   pos++)); // Volumen
			defaultFilterList.add(new MBusFilter(0x5B,         53, 0,  0xFB, 0x29,   pos++)); // Unbekannt
			defaultFilterList.add(new MBusFilter(0x5D,         53, 0,  0x56, 0x00,   pos++)); // Unbekannt
			defaultFilterList.add(new MBusFilter(0x38,         55, 0,  0xfd, 0x17,   pos++)); // Fehler/Status

			defaultFilterList.add(new MBusFilter(0x0c,         66, 0,  0x6c, 0x00,   pos++)); // Datum
			defaultFilterList.add(new MBusFilter(0x54,         68, 0,  0x1F, 0x00,   pos++)); // Energie knx
			defaultFilterList.add(new MBusFilter(0x01,         68, 0,  0x05, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x51,         68, 0,  0x17, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x53,         68, 0,  0x07, 0x00,   pos++));
			// Two ++pos in a row give 72 and 73 after the entry above took 70. The following pos++
			// entry also receives 73.
			defaultFilterList.add(new MBusFilter(0x32,         69, 0,  0x3e, 0x00,   ++pos));
			defaultFilterList.add(new MBusFilter(0x4f,         69, 0,  0x68, 0x00,   ++pos));
			defaultFilterList.add(new MBusFilter(0x56,         76, 0,  0x6D, 0x00,   pos++)); // Uhrzeit/Datum
			// Again two ++pos give 75 and 76, and the first entry of the next group also gets 76.
			defaultFilterList.add(new MBusFilter(0x10,         84, 0,  0x2D, 0x00,   ++pos)); // Leistung
			defaultFilterList.add(new MBusFilter(0x1D,         84, 0,  0x3B, 0x00,   ++pos)); // Volumen
			
			defaultFilterList.add(new MBusFilter(0x4c,        130, 1,  0x6c, 0x00,   pos++)); // Datum
			defaultFilterList.add(new MBusFilter(0x3c,        132, 0,  0x2a, 0x00,   pos++)); // Daten pos
			defaultFilterList.add(new MBusFilter(0x3d,        132, 1,  0x2a, 0x00,   pos++)); // Daten neg
			defaultFilterList.add(new MBusFilter(0x3e,        132, 2,  0x2a, 0x00,   pos++)); // Daten 
			defaultFilterList.add(new MBusFilter(0x3f,        132, 3,  0x2a, 0x00,   pos++)); // Daten 
			defaultFilterList.add(new MBusFilter(0x40,        132, 1,  0xfd, 0x47,   pos++)); // Daten pos
			defaultFilterList.add(new MBusFilter(0x41,        132, 2,  0xfd, 0x47,   pos++)); // Daten neg
			defaultFilterList.add(new MBusFilter(0x42,        132, 3,  0xfd, 0x47,   pos++)); // Daten 
			defaultFilterList.add(new MBusFilter(0x43,        132, 1,  0xfd, 0x59,   pos++)); // Daten pos
			defaultFilterList.add(new MBusFilter(0x44,        132, 2,  0xfd, 0x59,   pos++)); // Daten neg
			defaultFilterList.add(new MBusFilter(0x45,        132, 3,  0xfd, 0x59,   pos++)); // Daten 
			defaultFilterList.add(new MBusFilter(0x50,        132, 64, 0x15, 0x00,   pos++)); // History;Siemens
			// These two carry the same values as the 0x3d and 0x3e entries earlier in this ci 132
			// group and are added again with the later positions 88 and 89.
			defaultFilterList.add(new MBusFilter(0x3D,        132, 1,  0x2a, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x3E,        132, 2,  0x2a, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x57,        132, 16, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x58,        132, 32, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x02,        132, 0,  0x15, 0x00,   pos++));
			
			// Four name/fc pairs, 0x18/16, 0x16/32, 0x19/80 and 0x17/96, are repeated across
			// difFSN 0x04, 0x05 and 0x06, giving twelve entries at positions 93 to 104.
			defaultFilterList.add(new MBusFilter(0x18,        140, 16, 0x04, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x16,        140, 32, 0x04, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x19,        140, 80, 0x04, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x17,        140, 96, 0x04, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x18,        140, 16, 0x05, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x16,        140, 32, 0x05, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x19,        140, 80, 0x05, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x17,        140, 96, 0x05, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x18,        140, 16, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x16,        140, 32, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x19,        140, 80, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x17,        140, 96, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x06,        155, 16, 0x3b, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x07,        155, 17, 0x3b, 0x00,   pos++));

			// These four entries share name 0x5c, ci 196 and difFSN 0x29, and differ only in fc 1
			// to 4.
			defaultFilterList.add(new MBusFilter(0x5c,        196, 1,  0x29, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x5c,        196, 2,  0x29, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x5c,        196, 3,  0x29, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x5c,        196, 4,  0x29, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x57,        196, 16, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x58,        196, 32, 0x06, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x02,        196, 64, 0x15, 0x00,   pos++));
			defaultFilterList.add(new MBusFilter(0x10,        196, 0,  0x2a, 0x00,   pos++));
			
			// ============= fixed Filter

			defaultFilterList.add(new MBusFilter(150,         -1,   -1,   0x02,  0x00,   pos++)); 
			// The fixed block uses decimal names 150 to 166 and -1 in the ci and fc columns. The
			// counter reaches the block at 115, so its 17 entries take positions 115 to 131.
			defaultFilterList.add(new MBusFilter(151,         -1,   -1,   0x03,  0x00,   pos++)); 
			// The difFSN values 0x08 and 0x09 each appear twice in this block, here and again
			// under names 159 and 160.
			defaultFilterList.add(new MBusFilter(152,         -1,   -1,   0x08,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(153,         -1,   -1,   0x09,  0x00,   pos++));
			defaultFilterList.add(new MBusFilter(154,         -1,   -1,   0x00,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(155,         -1,   -1,   0x01,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(156,         -1,   -1,   0x05,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(157,         -1,   -1,   0x06,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(158,         -1,   -1,   0x07,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(159,         -1,   -1,   0x08,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(160,         -1,   -1,   0x09,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(161,         -1,   -1,   0x0a,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(162,         -1,   -1,   0x16,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(163,         -1,   -1,   0x17,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(164,         -1,   -1,   0x18,  0x00,   pos++)); 
			defaultFilterList.add(new MBusFilter(165,         -1,   -1,   0x19,  0x00,   pos++)); 
			// The last entry differs from the rest of the block: it puts -1 in difFSN and 0 in fc.
			defaultFilterList.add(new MBusFilter(166,         -1,    0,     -1,  0x00,   pos++)); 
			
		}
		return defaultFilterList;
	}

	

}
