package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type for manufacturer code 0x3B52. Matching is by manufacturer alone.
 */
public class CMBusTypeNZRDHZ extends CMBusType {

	final static int[] manufactors = new int[] {
		0x3B52, //NZR
	};
	
	@Override
	public String getName() {
		return "NZR";
	}

	@Override
	public String getDescription() {
		return "DHZ";
	}

	@Override
	public int getType() {
		return 5;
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
			// Ids start at 1 and advance after each use.
			int index = 1; //counter
			filterList = new ArrayList<MBusFilter>();
			// Leading-zero literals are octal in Java: 04 and 06 read the same as decimal, but 08
			// or 09 would not compile.
			filterList.add(new MBusFilter(0x08, 04, 00, 59, 00, index++));//Volumeregister
			filterList.add(new MBusFilter(0x08, 03, 00, 59, 00, index++));//Volumeregister UINT24
			filterList.add(new MBusFilter(0x02, 11, 00, 22, 00, index++));//Temperatur
			filterList.add(new MBusFilter(0x10, 11, 00, 45, 00, index++));//Flow-Volumen
			filterList.add(new MBusFilter(0x03, 12, 00, 06, 00, index++));//Energie
			filterList.add(new MBusFilter(0x06, 20, 00, 59, 00, index++));//Volumen in m3
			filterList.add(new MBusFilter(0x06, 20, 00, 251, 00, index++));//Volumen in Liter
			filterList.add(new MBusFilter(0x0A, 02, 00, 93, 00, index++));//Kühlleistung
			filterList.add(new MBusFilter(0x09, 02, 00, 89, 00, index++));//Heizleistung
			filterList.add(new MBusFilter(0x15, 02, 00, 96, 00, index++));//Mittlere Leistung
			filterList.add(new MBusFilter(0x0C, 66, 00, 108, 00, index++));//CP32 Date/Time
			// This entry takes 12 and the next entry takes 13.
			filterList.add(new MBusFilter(0x10, 196, 00, 41, 00, index++));//Vorlauftemperatur Mini
			filterList.add(new MBusFilter(0x01, 68, 00, 5, 00, index++));//Energie Intf, LowRes, Imp
			filterList.add(new MBusFilter(0x0D, 04, 00, 109, 00, index++));//Energie Manufacturerspec
			filterList.add(new MBusFilter(0x18, 140, 16, 06, 00, index++));// Power mon 0
			filterList.add(new MBusFilter(0x16, 140, 32, 06, 00, index++));// Power mon 1
			filterList.add(new MBusFilter(0x19, 140, 80, 06, 00, index++));// Power mon 3
			filterList.add(new MBusFilter(0x17, 140, 96, 06, 00, index++));// Power mon 4
			filterList.add(new MBusFilter(0x12, 12, 00, 120, 00, index++));//Error Codes
		}
		return filterList;
	}

}
