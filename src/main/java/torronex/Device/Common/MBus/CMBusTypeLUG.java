package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type for manufacturer code 0x32A7. Unlike the other types here, a match also needs a
 * specific header generation and medium.
 */
public class CMBusTypeLUG extends CMBusType {

	final static int[] manufactors = new int[] {
		0x32A7, //LUG
	};
	
	@Override
	public String getName() {
		return "LUG";
	}

	@Override
	public String getDescription() {
		return "Wärmezähler";
	}

	@Override
	public int getType() {
		return 7;
	}

	/**
	 * Static, so a frame can be tested before any instance exists. The header checks run before
	 * the list is scanned, so a frame from 0x32A7 with another generation or medium returns false.
	 */
	public static boolean isMyType(MBusData mBusData) {
		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
		// only generation 3 devices with the matching medium are accepted
		if(mBusData.getMBusHeader().getGeneration() != 3 || mBusData.getMBusHeader().getMedium() != 65667992) return ret;
		for(int i=0; i<manufactors.length; i++) {
			if(manufactor == manufactors[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public ArrayList<MBusFilter> mBusFilter() {
		// The list is built only while filterList is still null. Later calls return that same
		// list, so entries added here take effect only on the first build.
		if(filterList == null) {
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(0x35, 9, 0, 116, 0, 1)); //Customer No
			filterList.add(new MBusFilter(0x36, 9, 0, 112, 0, 2)); //Service Company Id Number
			filterList.add(new MBusFilter(0x3, 12, 0, 6, 0, 3)); //Heat Power
			filterList.add(new MBusFilter(0x02, 12, 0, 20, 0, 4)); //Flow Temperature
			filterList.add(new MBusFilter(0x10, 11, 0, 45, 0, 5)); //Average Volume Flow
			filterList.add(new MBusFilter(0x1D, 11, 0, 59, 0, 6)); //Instantaneous Volume Flow
			filterList.add(new MBusFilter(0x09, 10, 0, 91, 0, 7)); //Daily Meter Reading heat flow minimal
			filterList.add(new MBusFilter(0x0A, 10, 0, 95, 0, 8)); //Daily Meter Reading heat flow maximal
			// These two reuse the last arguments 7 and 8 from the heat-flow entries above, so each
			// pair shares one id.
			filterList.add(new MBusFilter(0x09, 10, 0, 90, 0, 7)); //Daily Meter Reading heat power minimal
			filterList.add(new MBusFilter(0x0A, 10, 0, 94, 0, 8)); //Daily Meter Reading heat power maximal
			filterList.add(new MBusFilter(0x15, 10, 0, 98, 0, 9)); //Daily Error Minutes min
			// This shares the last argument 9 with the error-minutes entry above.
			filterList.add(new MBusFilter(0x15, 2, 0, 96, 0, 9)); //operating hours min
			filterList.add(new MBusFilter(0x02, 76, 0, 20, 0, 10)); //Return Temperature
			filterList.add(new MBusFilter(0x01, 76, 0, 6, 0, 11)); //Heating Energy
			// Heating and cooling energy both carry 11 as the last argument.
			filterList.add(new MBusFilter(0x01, 68, 0, 5, 0, 11)); //Cooling Energy
			filterList.add(new MBusFilter(0x0D, 4, 0, 109, 0, 12));
			filterList.add(new MBusFilter(0x0B, 12, 0, 34, 0, 13)); //Temperatur Difference
			filterList.add(new MBusFilter(0x0B, 60, 0, 34, 0, 14)); //Temperatur Difference max
			filterList.add(new MBusFilter(0x0B, 124, 0, 34, 0, 15)); //Temperatur Difference min
			filterList.add(new MBusFilter(0x0C, 66, 0, 108, 0, 16)); //Timepoint
			// Volume, Volume_Store, Power, Power_Store, History
			filterList.add(new MBusFilter(0x04, 140, 1, 6, 0, 17)); // Volume mon 0
			filterList.add(new MBusFilter(0x23, 204, 1, 6, 0, 18)); // Volume mon 0 store
			filterList.add(new MBusFilter(0x24, 140, 2, 6, 0, 19)); // Volume mon 1
			filterList.add(new MBusFilter(0x25, 204, 2, 6, 0, 20)); // Volume mon 1 store
			filterList.add(new MBusFilter(0x26, 140, 3, 6, 0, 21)); // Volume mon 2
			filterList.add(new MBusFilter(0x27, 204, 3, 6, 0, 22)); // Volume mon 2 store
			filterList.add(new MBusFilter(0x28, 140, 4, 6, 0, 23)); // Volume mon 3
			filterList.add(new MBusFilter(0x29, 204, 4, 6, 0, 24)); // Volume mon 3 store
			filterList.add(new MBusFilter(0x2A, 140, 5, 6, 0, 25)); // Volume mon 4
			filterList.add(new MBusFilter(0x2B, 204, 5, 6, 0, 26)); // Volume mon 4 store
			filterList.add(new MBusFilter(0x2C, 140, 6, 6, 0, 27)); // Volume mon 5
			filterList.add(new MBusFilter(0x2D, 204, 6, 6, 0, 28)); // Volume mon 5 store
			filterList.add(new MBusFilter(0x2E, 140, 7, 6, 0, 29)); // Volume mon 6
			filterList.add(new MBusFilter(0x2F, 204, 7, 6, 0, 30)); // Volume mon 6 store
			filterList.add(new MBusFilter(0x30, 140, 8, 6, 0, 31)); // Volume mon 7
			filterList.add(new MBusFilter(0x18, 140, 16, 6, 0, 32)); // Power mon 0
			filterList.add(new MBusFilter(0x16, 140, 32, 6, 0, 33)); // Power mon 1
			filterList.add(new MBusFilter(0x19, 140, 80, 6, 0, 34)); // Power mon 3
			filterList.add(new MBusFilter(0x17, 140, 96, 6, 0, 35)); // Power mon 4
			filterList.add(new MBusFilter(0x12, 12, 0, 120, 0, 36)); //Error Codes
		}
		return filterList;
	}

}
