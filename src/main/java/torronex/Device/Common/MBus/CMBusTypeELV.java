/*
 * Describes the MBus type for manufacturer code 0x1596, named "ELV" with type 21. The static
 * isMyType recognises its data by that code, and mBusFilter lazily builds a ten-entry temperature,
 * humidity and status filter list in the inherited filterList.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeELV extends CMBusType {

	/**
	 * These are the manufacturer codes accepted by isMyType. There is only one here, so the loop
	 * makes at most one comparison.
	 */
	final static int[] 	manufactors = {0x1596};


	public String getName() {
		return "ELV";
	}
	public String getDescription() {
		return "Feuchte/Temperatur";
	}

	public int getType() {
		return 21;
	}

	/**
	 * Reads the manufacturer from the header and scans the codes, returning true at the first
	 * match and false if none match. mBusData must not be null.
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
			// The counter starts at 0, but every entry uses ++pos, so the ten entries get
			// positions 1 to 10.
			int pos = 0;
			filterList = new ArrayList<MBusFilter>();

			filterList.add(new MBusFilter(0x67,   2, 0,  0x65, 0x00,   ++pos)); // Temperatur
			filterList.add(new MBusFilter(0x68,  34, 0,  0x65, 0x00,   ++pos)); // Temperatur
			filterList.add(new MBusFilter(0x69,  18, 0,  0x65, 0x00,   ++pos)); // Temperatur
			filterList.add(new MBusFilter(0x6a, 114, 0,  0x65, 0x00,   ++pos)); // Temperatur
			filterList.add(new MBusFilter(0x6b, 178, 1,  0x65, 0x00,   ++pos)); // Temperatur

			filterList.add(new MBusFilter(0x6c,   2, 0,  0xfc, 0x03,   ++pos)); // Feuchte
			filterList.add(new MBusFilter(0x6d,  34, 0,  0xfc, 0x03,   ++pos)); // Feuchte
			filterList.add(new MBusFilter(0x6e,  18, 0,  0xfc, 0x03,   ++pos)); // Feuchte
			
			filterList.add(new MBusFilter(0x0b,   1, 0,  0x72, 0x00,   ++pos)); // Status
			
			filterList.add(new MBusFilter(0x78,   2, 0,  0xfd, 0x0f,   ++pos)); // Fehler/Status
	
			
		}
		return filterList;		
		
	}

}
