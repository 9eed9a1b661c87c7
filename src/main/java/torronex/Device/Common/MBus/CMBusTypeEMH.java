/*
 * Describes the MBus type for manufacturer code 0x15a8, reported as "EMH" with description "Strom"
 * and type 11. The static isMyType compares only the manufacturer code, so it can run before any
 * instance exists. mBusFilter builds the filter list on its first call into the inherited
 * filterList and returns that same list afterwards. Unlike the default type, it does not copy the
 * shared default list; it adds its own entries, many of which repeat values found in that list.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeEMH extends CMBusType {

	/**
	 * This single manufacturer code is what isMyType compares against.
	 */
	final static int[] 	manufactors = {0x15a8};


	public String getName() {
		return "EMH";
	}
	public String getDescription() {
		return "Strom";
	}

	/**
	 * EMU returns the same type number, so among these methods only getName and the manufacturer
	 * code tell the two types apart.
	 */
	public int getType() {
		return 11;
	}

	/**
	 * Reads the header's manufacturer and returns true on the first equal code in manufactors,
	 * otherwise false. mBusData must not be null.
	 */
	public static boolean isMyType(MBusData mBusData) {

		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
		for(int i = 0; i< manufactors.length;i++)
		{
			if ( manufactor == manufactors[i])
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	public ArrayList<MBusFilter> mBusFilter(){

		if (filterList == null)
		{
			filterList = new ArrayList<MBusFilter>();
	
			// The first twelve entries take positions 1 to 12 through pos++, leaving the counter
			// at 13.
			int pos = 1;
			// name,        ci,fc,difFSN,vifFSN,pos
	
			filterList.add(new MBusFilter(0x3c,        132, 0,  0x2a, 0x00,   pos++)); // Daten 
			filterList.add(new MBusFilter(0x3d,        132, 1,  0x2a, 0x00,   pos++)); // Daten
			filterList.add(new MBusFilter(0x3e,        132, 2,  0x2a, 0x00,   pos++)); // Daten 
			filterList.add(new MBusFilter(0x3f,        132, 3,  0x2a, 0x00,   pos++)); // Daten 
			
			filterList.add(new MBusFilter(0x40,        132, 1,  0xfd, 0x47,   pos++)); // Daten
			filterList.add(new MBusFilter(0x41,        132, 2,  0xfd, 0x47,   pos++)); // Daten
			filterList.add(new MBusFilter(0x42,        132, 3,  0xfd, 0x47,   pos++)); // Daten 
			
			filterList.add(new MBusFilter(0x43,        132, 1,  0xfd, 0x59,   pos++)); // Daten
			filterList.add(new MBusFilter(0x44,        132, 2,  0xfd, 0x59,   pos++)); // Daten
			filterList.add(new MBusFilter(0x45,        132, 3,  0xfd, 0x59,   pos++)); // Daten

			filterList.add(new MBusFilter(0x08,         11, 0,  0x3b, 0x00,   pos++));

			filterList.add(new MBusFilter(0x08,         10, 0,  0x3b, 0x00,   pos++));
			
			// ++pos skips 13 and gives this entry 14. The next entry's pos++ also yields 14, and
			// the list then runs on to the status entry at 42.
			filterList.add(new MBusFilter(0x1d,         11, 0,  0x3b, 0x0e,   ++pos)); 
			
			filterList.add(new MBusFilter(0x03,          4, 0,  0x04, 0x00,   pos++)); // Energie
			filterList.add(new MBusFilter(0x0e,          4, 0,  0x06, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x10,         11, 0,  0x14, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x10,         11, 0,  0x2d, 0x00,   pos++));
			filterList.add(new MBusFilter(0x10,        196, 0,  0x2a, 0x00,   pos++));
			filterList.add(new MBusFilter(0x01,          4, 0,  0x05, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x03,         12, 0,  0x06, 0x00,   pos++));
			filterList.add(new MBusFilter(0x02,         12, 0,  0x14, 0x00,   pos++));
			filterList.add(new MBusFilter(0x02,         12, 0,  0x93, 0x00,   pos++));

			filterList.add(new MBusFilter(0x06,         20, 0,  0x3b, 0x00,   pos++)); // Volumen
			filterList.add(new MBusFilter(0x06,         20, 0,  0xfb, 0x00,   pos++));

			filterList.add(new MBusFilter(0x09,         10, 0,  0x5a, 0x00,   pos++)); // Volumen
			filterList.add(new MBusFilter(0x0a,         10, 0,  0x5e, 0x00,   pos++)); // Leistung
			
			filterList.add(new MBusFilter(0x09,         11, 0,  0x5a, 0x00,   pos++)); // Volumen
			filterList.add(new MBusFilter(0x0a,         11, 0,  0x5e, 0x00,   pos++)); // Leistung

			// These two repeat the 0x09 and 0x0a ci 11 entries just above, except that they put
			// 0x0b in the vifFSN column.
			filterList.add(new MBusFilter(0x09,         11, 0,  0x5a, 0x0b,   pos++)); 
			filterList.add(new MBusFilter(0x0a,         11, 0,  0x5e, 0x0b,   pos++));
			filterList.add(new MBusFilter(0x15,         11, 0,  0x61, 0x00,   pos++));
			filterList.add(new MBusFilter(0x15,          2, 0,  0x60, 0x00,   pos++));

			filterList.add(new MBusFilter(0x0c,         66, 0,  0x6c, 0x00,   pos++)); // Datum

			filterList.add(new MBusFilter(0x01,         68, 0,  0x05, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x0d,          4, 0,  0x6d, 0x00,   pos++));
			filterList.add(new MBusFilter(0x0b,          2, 0,  0x27, 0x00,   pos++));
			
			// These four entries share ci 140 and difFSN 0x06 and differ only by name and fc 16,
			// 32, 80 and 96.
			filterList.add(new MBusFilter(0x18,        140, 16, 0x06, 0x00,   pos++));
			filterList.add(new MBusFilter(0x16,        140, 32, 0x06, 0x00,   pos++));
			filterList.add(new MBusFilter(0x19,        140, 80, 0x06, 0x00,   pos++));
			filterList.add(new MBusFilter(0x17,        140, 96, 0x06, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x12,        12, 0,  0x78, 0x00,   pos++));
			
			filterList.add(new MBusFilter(0x38,         1, 0,  0xfd, 0x17,   pos++)); // Fehler/Status


			
		}
		return filterList;
	}
}
