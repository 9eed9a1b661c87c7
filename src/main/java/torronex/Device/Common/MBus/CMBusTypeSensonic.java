package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type that accepts two manufacturer codes, 0x6543 and 0x4965.
 */
public class CMBusTypeSensonic extends CMBusType {

	final static int[] manufactors = new int[] {
		0x6543, //Sensonic
		0x4965, //Sensonic
	};
	
	@Override
	public String getName() {
		return "Sensonic";
	}

	@Override
	public String getDescription() {
		return "Istameter,Pulsonic";
	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Returns true if either code matches. No generation or medium check is made, unlike the LUG
	 * type.
	 */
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
			// Every entry uses index++, so ids run 1 to 51 in list order and no two entries share
			// one. Inserting or removing a line shifts every id after it.
			int index = 1; //counter
			filterList.add(new MBusFilter(0x13, 0x04, 0x00, 0x6D, 0x00, index++));//Activation Date
			filterList.add(new MBusFilter(0x08, 0x04, 0x00, 0x3B, 0x00, index++));//Fabrication Number
			filterList.add(new MBusFilter(0x08, 0x04, 0x00, 0xFB, 0x00, index++));//Fabrication Number
			filterList.add(new MBusFilter(0x10, 0x04, 0x00, 0x2B, 0x00, index++));//Flowrate
			filterList.add(new MBusFilter(0x10, 0x04, 0x00, 0x2E, 0x00, index++));//Flowrate
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0x05, 0x00, index++));//Energie
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0x06, 0x00, index++));//Energie
			// Fourth argument 0xFB appears with fifth argument 0x00 and with 0x08. The comments
			// mark these as uint32 and uint64.
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0xFB, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0x0E, 0x00, index++));//Energie
			filterList.add(new MBusFilter(0x0E, 0x04, 0x00, 0xFB, 0x08, index++));//kommercial value uint64
			filterList.add(new MBusFilter(0x02, 0x04, 0x00, 0x13, 0x00, index++));//Volume ml
			filterList.add(new MBusFilter(0x02, 0x04, 0x00, 0x15, 0x00, index++));//Volume ft3
			filterList.add(new MBusFilter(0x02, 0x04, 0x00, 0xFB, 0x22, index++));//Volume US gal
			filterList.add(new MBusFilter(0x02, 0x04, 0x00, 0xFB, 0x21, index++));//US gal
			filterList.add(new MBusFilter(0x03, 0x04, 0x00, 0x05, 0x00, index++));//Energie
			filterList.add(new MBusFilter(0x03, 0x04, 0x00, 0x06, 0x00, index++));//Energie
			filterList.add(new MBusFilter(0x03, 0x04, 0x00, 0xFB, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x03, 0x04, 0x00, 0x0E, 0x00, index++));//Energie
			filterList.add(new MBusFilter(0x03, 0x04, 0x00, 0xFB, 0x08, index++));//kommercial value uint64
			filterList.add(new MBusFilter(0x0B, 0x02, 0x00, 0x23, 0x00, index++));//Power kW
			filterList.add(new MBusFilter(0x06, 0x14, 0x00, 0x3B, 0x00, index++));//Volume m3
			filterList.add(new MBusFilter(0x06, 0x14, 0x00, 0xFB, 0x00, index++));//Volume l
			filterList.add(new MBusFilter(0x11, 0x14, 0x00, 0x2B, 0x00, index++));//Flowrate 1000l/h
			filterList.add(new MBusFilter(0x11, 0x14, 0x00, 0x2E, 0x00, index++));//Flowrate m3/h
			// The monthly rows use third argument 0x01. The power rows below use 0x10 and 0x20,
			// with second argument 0x84 or 0xC4.
			filterList.add(new MBusFilter(0x04, 0x84, 0x01, 0x13, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x04, 0x84, 0x01, 0x15, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x04, 0x84, 0x01, 0xFB, 0x22, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x04, 0x84, 0x01, 0xFB, 0x21, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x05, 0x84, 0x01, 0x05, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x05, 0x84, 0x01, 0x06, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x05, 0x84, 0x01, 0xFB, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x05, 0x84, 0x01, 0x0E, 0x00, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x05, 0x84, 0x01, 0xFB, 0x08, index++));// Volume mon 0
			filterList.add(new MBusFilter(0x57, 0x84, 0x10, 0x06, 0x00, index++));// Power mon hour
			filterList.add(new MBusFilter(0x57, 0x84, 0x20, 0x06, 0x00, index++));// Power mon day
			filterList.add(new MBusFilter(0x58, 0xC4, 0x10, 0x06, 0x00, index++));// Power minimal mon hour
			filterList.add(new MBusFilter(0x58, 0xC4, 0x20, 0x06, 0x00, index++));// Power maximal mon day
			filterList.add(new MBusFilter(0x0A, 0x02, 0x00, 0x5F, 0x00, index++));//Cooling Power l
			filterList.add(new MBusFilter(0x0C, 0x42, 0x00, 0x6C, 0x00, index++));//Timepoint
			filterList.add(new MBusFilter(0x0F, 0x02, 0x00, 0x6C, 0x00, index++));//Deviation Time
			// Six rows share 0x01, 0x44 and 0x00. Only the fourth and fifth values tell them
			// apart.
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x05, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x06, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x07, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0xFB, 0x00, index++));//kommercial value uint32
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0x0E, 0x00, index++));//kommercial value uint64
			filterList.add(new MBusFilter(0x01, 0x44, 0x00, 0xFB, 0x08, index++));//kommercial value uint64
			filterList.add(new MBusFilter(0x01, 0x0C, 0x00, 0x06, 0x00, index++));//Energy
			filterList.add(new MBusFilter(0x01, 0x42, 0x00, 0x6C, 0x00, index++));//Energy
			filterList.add(new MBusFilter(0x09, 0x02, 0x00, 0x5B, 0x00, index++));//Power minimal l Stat Error Warm
			filterList.add(new MBusFilter(0x0D, 0x04, 0x00, 0x6D, 0x00, index++));//Manufacturerspec
			filterList.add(new MBusFilter(0x12, 0x0C, 0x00, 0x78, 0x00, index++));//Error Codes
		}
		return filterList;
	}

}
