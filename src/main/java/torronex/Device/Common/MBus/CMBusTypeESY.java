/*
 * Describes the MBus type for manufacturer code 0x1679, named "ESY" with type 15. The static
 * isMyType selects it by that code. mBusFilter builds its filter list once per instance into the
 * inherited filterList and returns that list on every later call. Most entries share name 0x52 and
 * ci 140 and are told apart only by the fc and difFSN columns.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeESY extends CMBusType {

	/**
	 * This is the only manufacturer code isMyType accepts for this type.
	 */
	final static int[] 	manufactors = {0x1679};

	public String getName() {
		return "ESY";
	}
	public String getDescription() {
		return "";
	}

	public int getType() {
		return 15;
	}
	/**
	 * Compares the header's manufacturer against each code and stops at the first match; it
	 * returns false if none match. mBusData must not be null.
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
			// Unlike the other types in this package, the counter starts at 0 and is
			// post-incremented. The first entry therefore gets position 0, and the final 0x33
			// entry gets 19.
			int pos = 0;
			filterList = new ArrayList<MBusFilter>();

			// name,        ci,fc,difFSN,vifFSN,pos

			filterList.add(new MBusFilter(0x52,        140, 0,  0x04, 0x00,   pos++)); // Energie Akt
			filterList.add(new MBusFilter(0x52,        140, 0x10,  0x04, 0x00,   pos++)); // Energie HT
			filterList.add(new MBusFilter(0x52,        140, 0x20,  0x04, 0x00,   pos++)); // Energie NT
			
			filterList.add(new MBusFilter(0x52,        140, 0x50,  0x04, 0x00,   pos++)); // Energie dem Akt
			filterList.add(new MBusFilter(0x52,        140, 0x60,  0x04, 0x00,   pos++)); // Energie dem T4
			
			filterList.add(new MBusFilter(0x52,        140, 0x10,  0x05, 0x00,   pos++)); // Energie HT max
			filterList.add(new MBusFilter(0x52,        140, 0x20,  0x05, 0x00,   pos++)); // Energie NT max
			
			filterList.add(new MBusFilter(0x52,        140, 0x50,  0x05, 0x00,   pos++)); // Energie dem T4 max
			filterList.add(new MBusFilter(0x52,        140, 0x60,  0x05, 0x00,   pos++)); // Energie dem T4 max
			
			filterList.add(new MBusFilter(0x52,        140, 0x10,  0x06, 0x00,   pos++)); // LW Ist HT
			filterList.add(new MBusFilter(0x52,        140, 0x20,  0x06, 0x00,   pos++)); // LW Ist NT
			
			filterList.add(new MBusFilter(0x52,        140, 0x50,  0x06, 0x00,   pos++)); // LW Ist HT T4
			filterList.add(new MBusFilter(0x52,        140, 0x60,  0x06, 0x00,   pos++)); // LW Ist NT T4
			
			// Four 0x5c entries under ci 196 differ only in fc 1 to 4, at positions 13 to 16. They
			// are followed by a 0x10 entry with fc 0 and the same difFSN at 17.
			filterList.add(new MBusFilter(0x5c,        196, 1,  0x29, 0x00,   pos++));
			filterList.add(new MBusFilter(0x5c,        196, 2,  0x29, 0x00,   pos++));
			filterList.add(new MBusFilter(0x5c,        196, 3,  0x29, 0x00,   pos++));
			filterList.add(new MBusFilter(0x5c,        196, 4,  0x29, 0x00,   pos++));
			filterList.add(new MBusFilter(0x10,        196, 0,  0x29, 0x00,   pos++));  // Daten
			
			// This error/status entry uses the same values as the first entry of the default list,
			// at position 18 here.
			filterList.add(new MBusFilter(0x38,         1, 0,  0xfd, 0x17,   pos++)); // Fehler/Status
	
			filterList.add(new MBusFilter(0x33,        13, 0,  0x78, 0x00,   pos++));
			
			
		}
		return filterList;
		
	}
}
