package torronex.Device.Common.MBus;

import java.util.ArrayList;

/**
 * Device type that accepts two manufacturer codes, 0x4E18 and 0x4CAE.
 */
public class CMBusTypeSPXPolluComE extends CMBusType {

	final static int[] manufactors = new int[] {
		0x4E18, //SPX
	    0x4CAE, //SPX
	};
	
	@Override
	public String getName() {
		return "SPX";
	}

	@Override
	public String getDescription() {
		return "PolluCom E";
	}

	@Override
	public int getType() {
		return 6;
	}

	/**
	 * Either listed code matches. Any other manufacturer gives false, and no further header check
	 * is made.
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
			// Every entry uses index++, so ids run 1 to 46 in list order. Inserting an entry
			// renumbers every entry after it.
			int index = 1; //counter
			filterList = new ArrayList<MBusFilter>();
			// Leading-zero literals are octal in Java: 04 and 05 equal 4 and 5, while 08 or 09
			// would not compile.
			filterList.add(new MBusFilter(0x08, 04, 00, 59, 00, index++));
			filterList.add(new MBusFilter(0x08, 04, 00, 251, 00, index++));
			// These rows share the first three arguments and differ only in the last values.
			// Examples are 0x03 with 05, 06, 14 and 251, and 251 again with 8 as the fifth
			// argument.
			filterList.add(new MBusFilter(0x03, 04, 00, 05, 00, index++));	    //Energy
			filterList.add(new MBusFilter(0x03, 04, 00, 06, 00, index++));	    //Energy
			filterList.add(new MBusFilter(0x03, 04, 00, 251, 00, index++));	    //Energy
			filterList.add(new MBusFilter(0x03, 04, 00, 14, 00, index++));	    //Energy
			filterList.add(new MBusFilter(0x03, 04, 00, 251, 8, index++));	    //Energy
			filterList.add(new MBusFilter(0x02, 04, 00, 19, 00, index++));	    //Volume l
			filterList.add(new MBusFilter(0x02, 04, 00, 21, 00, index++));	    //Volume ft3
			filterList.add(new MBusFilter(0x02, 04, 00, 251, 34, index++));	//Volume US gal
			filterList.add(new MBusFilter(0x02, 04, 00, 251, 33, index++));	//Volume US gal
			filterList.add(new MBusFilter(0x0B, 02, 00, 35, 00, index++));	//Power kW
			filterList.add(new MBusFilter(0x0B, 04, 00, 38, 00, index++));	//Power intf10Wh
			filterList.add(new MBusFilter(0x06, 20, 00, 59, 00, index++));	    //Volume m3
			filterList.add(new MBusFilter(0x06, 20, 00, 251, 00, index++));	    //Volume l
			// Volume, Volume_Store, Power, Power_Store, History
			filterList.add(new MBusFilter(0x04, 132, 01, 05, 00, index++));	// Volume mon 0
			filterList.add(new MBusFilter(0x04, 132, 01, 06, 00, index++));	// Volume mon 0
			filterList.add(new MBusFilter(0x04, 132, 01, 07, 00, index++));	// Volume mon 0
			filterList.add(new MBusFilter(0x09, 02, 00, 90, 00, index++));	// HeatPower l
			filterList.add(new MBusFilter(0x0A, 02, 00, 94, 00, index++));	// ColdPower l
			filterList.add(new MBusFilter(0x1E, 34, 00, 90, 00, index++));	// HeatPower m3
			filterList.add(new MBusFilter(0x1F, 18, 00, 90, 00, index++));	// HeatPower Impulse
			filterList.add(new MBusFilter(0x20, 34, 00, 94, 00, index++));	// ColdPower  m3
			filterList.add(new MBusFilter(0x21, 18, 00, 94, 00, index++));	// ColdPower Impulse
			filterList.add(new MBusFilter(0x0C, 66, 00, 108, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x01, 68, 00, 05, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x01, 68, 00, 06, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x01, 68, 00, 07, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x01, 68, 00, 00, 00, index++));	// PointOfTime RelDevnetEntry
			filterList.add(new MBusFilter(0x01, 12, 00, 06, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x01, 66, 00, 108, 00, index++));	// PointOfTime
			filterList.add(new MBusFilter(0x0D, 04, 00, 109, 00, index++));	// Manufacturerspec
			// The third arguments 16, 32, 80 and 96 are the same ones the other types use for
			// their power entries.
			filterList.add(new MBusFilter(0x18, 140, 16, 06, 00, index++));	// Power mon 0
			filterList.add(new MBusFilter(0x16, 140, 32, 06, 00, index++));	// Power mon 1
			filterList.add(new MBusFilter(0x19, 140, 80, 06, 00, index++));	// Power mon 3
			filterList.add(new MBusFilter(0x17, 140, 96, 06, 00, index++));	// Power mon 4
			filterList.add(new MBusFilter(0x1C, 34, 00, 97, 00, index++));	// HeatCoolPower m3
			filterList.add(new MBusFilter(0x1B, 18, 00, 97, 00, index++));	// HeatCoolPower Impulse
			filterList.add(new MBusFilter(0x1D, 02, 00, 97, 00, index++));	// HeatCoolPower l
			filterList.add(new MBusFilter(0x1A, 04, 00, 34, 00, index++));	// Manufacturerspec
			filterList.add(new MBusFilter(0x10, 04, 00, 43, 00, index++));	    //Flowrate l/h
			filterList.add(new MBusFilter(0x11, 20, 00, 43, 00, index++));	    //Flowrate 1000l/h
			filterList.add(new MBusFilter(0x50, 14, 00, 19, 00, index++));	    //Volume noWaterConrtol l/h
			filterList.add(new MBusFilter(0x50, 14, 00, 18, 00, index++));	    //Volume watercontrol l/h
			filterList.add(new MBusFilter(0x4B, 04, 00, 31, 00, index++));	   // Error Struct Int
			filterList.add(new MBusFilter(0x12, 12, 00, 120, 00, index++));	   //Error Codes
		}
		return filterList;
	}

}
