package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type for manufacturer code 0x4D82. All filter arguments here are written in hex.
 */
public class CMBusTypeSchlumberger extends CMBusType {

	final static int[] manufactors = new int[] {
		0x4D82, //SLB
	};
	
	@Override
	public String getName() {
		return "Schlumberger";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public int getType() {
		return 9;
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
			// Starts at 0 so that ++id gives 1 to the first entry.
			int id = 0;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(0x08, 0x09, 0x00, 0x74, 0x00, ++id));//kundennummer
			filterList.add(new MBusFilter(0x08, 0x04, 0x00, 0x13, 0x00, ++id));//Version
			filterList.add(new MBusFilter(0x22, 0x09, 0x00, 0x70, 0x00, ++id));//Service Company Id Number
			filterList.add(new MBusFilter(0x03, 0x0C, 0x00, 0x06, 0x00, ++id));//Heat Power
			filterList.add(new MBusFilter(0x02, 0x0C, 0x00, 0x14, 0x00, ++id));//Flow Temperature
			filterList.add(new MBusFilter(0x10, 0x0B, 0x00, 0x2D, 0x00, ++id));//Average Volume Flow
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0x06, 0x00, ++id));//Energie Intf10Wh
			filterList.add(new MBusFilter(0x1D, 0x0B, 0x00, 0x3B, 0x00, ++id));//Instantaneous Volume Flow
			filterList.add(new MBusFilter(0x1D, 0x0A, 0x00, 0x3B, 0x0E, ++id));

			filterList.add(new MBusFilter(0x09, 0x0A, 0x00, 0x5B, 0x00, ++id));//Daily Meter Reading heat flow minimal
			filterList.add(new MBusFilter(0x09, 0x0A, 0x00, 0x5A, 0x00, ++id));//Daily Meter Reading heat power minimal
			// Post-increment: this entry reuses 11 from the line above, and 12 is never assigned.
			// The next entry gets 13.
			filterList.add(new MBusFilter(0x09, 0x0B, 0x00, 0x5A, 0x00, id++));
			filterList.add(new MBusFilter(0x0A, 0x0A, 0x00, 0x5E, 0x00, ++id));//Daily Meter Reading heat power maximal	  0Re always
			filterList.add(new MBusFilter(0x0A, 0x0A, 0x00, 0x5F, 0x00, ++id));//Daily Meter Reading heat flow maximal  0Re always
			// Post-increment again: this entry reuses 14, and 15 is skipped. The next entry gets
			// 16.
			filterList.add(new MBusFilter(0x0A, 0x0B, 0x00, 0x5E, 0x00, id++));
			filterList.add(new MBusFilter(0x15, 0x0A, 0x00, 0x62, 0x00, ++id));//Daily Error Minutes min
			filterList.add(new MBusFilter(0x15, 0x02, 0x00, 0x60, 0x00, ++id));//operating hours min
			filterList.add(new MBusFilter(0x15, 0x0B, 0x00, 0x61, 0x00, ++id));
			filterList.add(new MBusFilter(0x02, 0x4C, 0x00, 0x14, 0x00, ++id));//Return Temperature
			filterList.add(new MBusFilter(0x01, 0x4C, 0x00, 0x06, 0x00, ++id));//Heating Energy
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x05, 0x00, ++id));//Cooling Energy
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x13, 0x00, ++id));
			filterList.add(new MBusFilter(0x0D, 0x04, 0x00, 0x6D, 0x00, ++id));
			filterList.add(new MBusFilter(0x0B, 0x02, 0x00, 0x27, 0x00, ++id));//Temperatur Difference
			filterList.add(new MBusFilter(0x0B, 0x3C, 0x00, 0x22, 0x00, ++id));//Temperatur Difference max
			filterList.add(new MBusFilter(0x0B, 0x7C, 0x00, 0x22, 0x00, ++id));//Temperatur Difference min
			filterList.add(new MBusFilter(0x0C, 0x42, 0x00, 0x6C, 0x00, ++id));//Timepoint
			filterList.add(new MBusFilter(0x04, 0x8C, 0x01, 0x06, 0x00, ++id));

			// The remaining four entries take ids 29 to 32.
			filterList.add(new MBusFilter(0x33, 0x09, 0x00, 0xFD, 0x0E, ++id));//Modulstatus lifetime
			filterList.add(new MBusFilter(0x34, 0x09, 0x00, 0xFD, 0x0F, ++id));//Kumulierte Modulstatus
			filterList.add(new MBusFilter(0x12, 0x0C, 0x00, 0x78, 0x00, ++id));//Error Codes 
			filterList.add(new MBusFilter(0x13, 0x02, 0x00, 0x6C, 0x00, ++id));//Activation Date
		}
		return filterList;
	}

}
