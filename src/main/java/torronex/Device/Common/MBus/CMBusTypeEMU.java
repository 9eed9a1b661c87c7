/*
 * Describes the MBus type for manufacturer code 0x15b5, named "EMU" with description "Strom" and
 * type 11. mBusFilter builds a two-entry filter list on its first call and keeps it in the
 * inherited filterList for later calls.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeEMU extends CMBusType {

	final static int[] 	manufactors = {0x15b5};


	public String getName() {
		return "EMU";
	}
	public String getDescription() {
		return "Strom";
	}

	public int getType() {
		return 11;
	}

	/**
	 * Returns true only when the header's manufacturer equals 0x15b5. mBusData must not be null.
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
	
			// The two entries get positions 1 and 2.
			int pos = 1;
			// name,        ci,fc,difFSN,vifFSN,pos
	
			filterList.add(new MBusFilter(0x47,        132, 0x10,  0x03, 0x00,   pos++));
			filterList.add(new MBusFilter(0x12,        12,  0,  0x78, 0x00,   pos++));
			
		}
		return filterList;
	}
}
