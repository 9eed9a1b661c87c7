/*
 * Describes the Engelmann M-Bus device type, with type code 19. isMyType matches a telegram whose
 * header manufacturer code equals the one listed value. mBusFilter fills the inherited filterList
 * once, on the first call, with fourteen MBusFilter entries and returns that cached list
 * afterwards.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeEngelmann extends CMBusType {
	/**
	 * The one accepted code. isMyType compares the header's manufacturer value with it for exact
	 * equality.
	 */
	static final int[] manufactors = {	
										0x14C5,		// EFE	ENGELMANN		
									 };
	
	@Override
	public String getName() {
		return "Engelmann";
	}
	@Override
	public String getDescription() {
		return "";
	}
	@Override
	public int getType() {
		return 19;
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
			// Every entry below passes ++i, so the numbers run from 1 (0x131) to 14 (0x139) with
			// no gaps and no shared values.
			int i = 0;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(	0x131, 							// Q, T1, T2, Power, Volume
											0x84,
											0x20,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x132, 							// Aktuelle Daten + 1Monat + 1Jahr (für Sommerzeit)
											0x84,
											0x30,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x22, 							// akt. Serien-Nr.
											0x4,
											0x00,
											0x3E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x5C, 							// akt. FW Version
											0x4,
											0x00,
											0x2E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x50, 							// Data
											0x4,
											0x00,
											0x16,
											0x28,
											++i));	
			// Entries 5 and 6 are the only ones here with a nonzero fifth value, 0x28 in both.
			filterList.add(new MBusFilter(	0x12D, 							// DataBlock 0..102
											0x4,
											0x00,
											0x90,
											0x28,
											++i));	
			filterList.add(new MBusFilter(	0x4D, 							// Kommunikationsdaten
											0x44,
											0x00,
											0x16,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x1, 							// Kommunikationsdaten
											0x44,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x133, 							// Alle Daten !?! 
											0xC4,
											0x20,
											0x06,
											0,
											++i));	
												
			filterList.add(new MBusFilter(	0x134, 							// Alle Daten !?! 
											0xC4,
											0x30,
											0x06,
											0,
											++i));	
												
			filterList.add(new MBusFilter(	0x136, 							// Aktuelle Daten + 1Monat + 1Jahr (für Sommerzeit)
											0x84,
											0x01,
											0x16,
											0,
											++i));	
												
			filterList.add(new MBusFilter(	0x137, 							// Aktuelle Daten + 1Monat + 1Jahr (für Sommerzeit)
											0x84,
											0x01,
											0x06,
											0,
											++i));	
												
			filterList.add(new MBusFilter(	0x138, 							// Aktuelle Daten + 1Monat + 1Jahr (für Sommerzeit)
											0x84,
											0x21,
											0x06,
											0,
											++i));	
												
			filterList.add(new MBusFilter(	0x139, 							// Aktuelle Daten + 1Monat + 1Jahr (für Sommerzeit)
											0x84,
											0x31,
											0x06,
											0,
											++i));	
												
		}
		return filterList;
	}
}
