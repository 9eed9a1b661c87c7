/*
 * Describes the HUB M-Bus device type, with the fixed description KÄLTE and type code 12. isMyType
 * matches the header's manufacturer code against the one listed value. mBusFilter creates fifteen
 * MBusFilter entries once and caches them in the inherited filterList.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeHUB extends CMBusType {
	/**
	 * The one accepted manufacturer code, compared for exact equality.
	 */
	static final int[] 	manufactors = {			
										0x22A2,		// HUB
									 };
	
	@Override
	public String getName() {
		return "HUB";
	}
	@Override
	public String getDescription() {
		return "KÄLTE";
	}
	@Override
	public int getType() {
		return 12;
	}
	
	/**
	 * Returns true at the first equal code and false otherwise. A null mBusData throws
	 * NullPointerException.
	 */
	public static boolean isMyType(MBusData mBusData) {
		boolean ret = false;
		int manufactor = mBusData.getMBusHeader().getManufacturer();
		for (int i = 0; i < manufactors.length; i++) {
			if (manufactor == manufactors[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	@Override
	public ArrayList<MBusFilter> mBusFilter() {
		if (filterList == null) {
			filterList = new ArrayList<MBusFilter>();

			// Starts at 1 and uses post-increment i++. The first entry therefore gets 1, the same
			// as in the types that start at 0 and use ++i. No entry here reuses a number.
			int i = 1;
			
			filterList.add(new MBusFilter(	 						// Volumen
					0x0D,												//Volumen Angabe Hub ab 1 Nachkommastelle, bei Qundis Zweitaktikzähler ab 2
					0x04,
					0,
					0x6D,
					0,
					i++));

			filterList.add(new MBusFilter(	 						// Leistung
					0x0E,
					0x05,
					0,
					0x06,
					0,
					i++));

			filterList.add(new MBusFilter(	 						// Vorlauftemperatur
					0x02,
					0x05,
					0,
					0x16,
					0,
					i++));

			// Only this entry and the 0x4B entry have a nonzero fifth value, 0x9E and 0x2C.
			filterList.add(new MBusFilter(	 						// Divisors
					0x46,
					0x05,
					0,
					0xFD,
					0x9E,
					i++));

			filterList.add(new MBusFilter(	 						 // Rücklauftemperatur
					0x10,
					0x05,
					0,
					0x2E,
					0,
					i++));

			filterList.add(new MBusFilter(	 						 // Durchfluss
					0x08,
					0x05,
					0,
					0x3E,
					0,
					i++));

			// This entry gets 7 and the next gets 8, and numbering then continues
			// from 9 to 15.
			filterList.add(new MBusFilter(	 						 // Ist-Datum
					0x1D,
					0x05,
					0,
					0x56,
					0,
					i++));

			filterList.add(new MBusFilter(	 						 // Heizung - Kühlung ???
					0x09,
					0x05,
					0,
					0x5B,
					0,
					i++));

			filterList.add(new MBusFilter(	 						 // EVENT
					0x0A,
					0x05,
					0,
					0x5F,
					0,
					i++));

			filterList.add(new MBusFilter(	 						 // FW
					0x15,
					0x05,
					0,
					0x63,
					0,
					i++));

			filterList.add(new MBusFilter(
					0x47,
					0x05,
					0,
					0x8B,
					0,
					i++));

			filterList.add(new MBusFilter(
					0x48,
					0x45,
					0,
					0x8B,
					0,
					i++));

			filterList.add(new MBusFilter(
					0x4B,
					0x05,
					0,
					0x9B,
					0x2C,
					i++));

			filterList.add(new MBusFilter(
					0x49,
					0x45,
					0,
					0x68,
					0,
					i++));

			// The last entry, numbered 15. After it i holds 16 but is not read again.
			filterList.add(new MBusFilter(
					0x4A,
					0xC5,
					0x01,
					0x68,
					0,
					i++));

		}
		return filterList;
	}
}
