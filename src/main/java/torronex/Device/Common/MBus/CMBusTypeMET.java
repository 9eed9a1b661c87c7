package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type for manufacturer code 0x34B4. Matching is by manufacturer alone.
 */
public class CMBusTypeMET extends CMBusType {

	final static int[] manufactors = new int[] {
		0x34B4, //MET
	};
	
	@Override
	public String getName() {
		return "MET";
	}

	@Override
	public String getDescription() {
		return "MET";
	}

	@Override
	public int getType() {
		return 13;
	}

	public static boolean isMyType(MBusData mBusData) {
		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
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
		// Built on the first call only, and the same list is returned afterwards.
		if(filterList == null) {
			filterList = new ArrayList<MBusFilter>();
			// Leading-zero literals below are octal in Java. 05 and 07 equal 5 and 7, but 08 or 09
			// would not compile.
			int index = 1; //counter
			filterList.add(new MBusFilter(0x0D, 12, 00, 109, 00, index++));
			filterList.add(new MBusFilter(0x56, 76, 00, 109, 00, index++));	// W-Mbus wM:BusM (AES)
			filterList.add(new MBusFilter(0x0E, 05, 00, 06, 00, index++));	// Energy Manufacturerspec (Wh)
			filterList.add(new MBusFilter(0x02, 04, 00, 23, 00, index++));	// Flow Temperature (C)
			filterList.add(new MBusFilter(0x51, 68, 00, 23, 00, index++));	// Flow Temperature Imp  (C)
			filterList.add(new MBusFilter(0x53, 68, 00, 07, 00, index++));	// Energy Intf ImpFreq (Wh)
			filterList.add(new MBusFilter(0x46, 05, 00, 253, 158, index++));	// imp err status
			filterList.add(new MBusFilter(0x10, 05, 00, 46, 00, index++));	// Average Volume Flow (l/h)
			filterList.add(new MBusFilter(0x08, 05, 00, 62, 00, index++));	// Energy (l/h)
			// Post-increment: this entry takes 10 and the next entry takes 11.
			filterList.add(new MBusFilter(0x1D, 05, 00, 83, 00, index++));	// Instantaneous Power
			filterList.add(new MBusFilter(0x09, 05, 00, 91, 00, index++));	// Heat Power
			filterList.add(new MBusFilter(0x0A, 05, 00, 95, 00, index++));	// Cooling Power
			filterList.add(new MBusFilter(0x15, 05, 00, 99, 00, index++));	// Average Power Flow
			filterList.add(new MBusFilter(0x47, 04, 00, 03, 00, index++));	// Tariff 1 Register		
			filterList.add(new MBusFilter(0x47, 04, 00, 07, 00, index++));	// Tariff 2 Register
			filterList.add(new MBusFilter(0x4B, 04, 00, 31, 00, index++));	// Meldungsfall Tarif2 Register
			filterList.add(new MBusFilter(0x49, 05, 00, 107, 00, index++));	// Time Point Cal Date
			filterList.add(new MBusFilter(0x34, 12, 00, 253, 12, index++));	// Eventzeitpunkt
			filterList.add(new MBusFilter(0x0B, 04, 00, 33, 00, index++));	// Meldungsfall Energie Register
			filterList.add(new MBusFilter(0x54, 68, 00, 31, 00, index++));	// Meldungsfall Energie Register
			filterList.add(new MBusFilter(0x38, 55, 00, 253, 23, index++));	// imp err m2
			// Pre-increment from here on: 22 is skipped and these two take 23 and 24. The last
			// entry takes 25.
			filterList.add(new MBusFilter(0x32, 69, 00, 62, 00, ++index));	// max err bus m1
			filterList.add(new MBusFilter(0x4F, 69, 00, 104, 00, ++index));	// max err bus m2
			filterList.add(new MBusFilter(0x12, 12, 00, 120, 00, ++index));	// Error Codes
		}
		return filterList;
	}

}
