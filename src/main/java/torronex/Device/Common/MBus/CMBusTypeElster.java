/*
 * Describes one M-Bus device type, Elster, with type code 10. isMyType accepts a parsed telegram
 * only when the manufacturer code in its header equals the single value in manufactors. mBusFilter
 * builds its MBusFilter entries on the first call and stores them in the inherited filterList.
 * Every later call returns that same list, so edits here only reach lists that have not been built
 * yet. Each entry takes five values plus a number that comes either from the local counter i or,
 * for the last three entries, from a literal.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeElster extends CMBusType {
	/**
	 * Manufacturer codes that isMyType accepts. It holds one value, so only a header carrying
	 * exactly this code matches.
	 */
	static final int[] manufactors = 	{
											0x4ECD,		// SVM
										};
	@Override
	public String getName() {
		return "Elster";
	}
	@Override
	public String getDescription() {
		return "";
	}
	@Override
	public int getType() {
		return 10;
	}
	/**
	 * Linear search over manufactors that stops at the first equal code. It returns false when
	 * nothing matches, including for an empty array. A null mBusData or header makes the chained
	 * call throw NullPointerException.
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
		// The list is built only while filterList is null and the instance keeps it, so repeated
		// calls hand back the same list instead of a fresh one.
		if (filterList == null) {
			// Counter for the last constructor argument. An entry passing ++i gets the next
			// number, and an entry passing i reuses the previous one. Traced: the first three
			// entries get 1, 2 and 3, Rückfluss and EVENT also get 3, and Überspannung MAX gets 4.
			int i = 0;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(	0x02,							// Volumen 3,5,7 & 10 ?
											0x04,
											0x00,
											0x15,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x37,							// Q, T1, T2 & Akku - OK !?!	StateSave 'MSG ?'
											0x84,
											0x40,
											0x15,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x08, 							// Unterspannung MIN
											0x09,
											0,
											0x74,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x08, 							// Rückfluss
											0x04,
											0,
											0x13,
											0,
											i));	
			filterList.add(new MBusFilter(	0x08, 							// EVENT
											0x04,
											0,
											0x3C,
											0,
											i));	
			filterList.add(new MBusFilter(	0x22, 							// Überspannung MAX
											0x09,
											0,
											0x70,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x03, 							// Wasserverlust	NICHT in der Dokumentation !?!
											0x0C,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x02, 							// +/- Zeitverschiebung
											0x0C,
											0x00,
											0x14,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x10,
											0x0B,
											0x00,
											0x2D,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x10,
											0x04,
											0x00,
											0x2D,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0E, 							// Firmware
											0x04,
											0x00,
											0x06,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x1D,
											0x0B,
											0x00,
											0x3B,
											0,
											++i));	
			// Entries 11 to 14 differ only in their first and fourth values. The Rückfluss
			// versions below repeat all four with 0x02 as the second value and are numbered 15 to
			// 18.
			filterList.add(new MBusFilter(	0x09, 							// Tariff (Elektro)
											0x0A,
											0x00,
											0x5B,
											0,
											++i));	
	
			filterList.add(new MBusFilter(	0x0A, 							// Tariff A (DZG-Gas)
											0x0A,
											0x00,
											0x5F,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x09, 							// Tariff (Elektro) - auf der Elster keines vorhanden
											0x0A,
											0x00,
											0x5A,
											0,
											++i));	
	
			filterList.add(new MBusFilter(	0x0A, 							// Tariff B
											0x0A,
											0x00,
											0x5E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x09, 							// Rückfluss Tariff (Elektro)
											0x02,
											0x00,
											0x5B,
											0,
											++i));	
	
			filterList.add(new MBusFilter(	0x0A, 							// Rückfluss Tariff A (DZG-Gas)
											0x02,
											0x00,
											0x5F,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x09, 							// Rückfluss Tariff (Elektro) - auf der Elster keines vorhanden
											0x02,
											0x00,
											0x5A,
											0,
											++i));	
	
			filterList.add(new MBusFilter(	0x0A, 							// Rückfluss Tariff B
											0x02,
											0x00,
											0x5E,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x15, 							// V1L1, P1, V2L2, V3L3, I1, I2, I3, Q - OK !?!
											0x0A,
											0x00,
											0x62,
											0,
											++i));	
			// Shares 19 with the entry above and with Rohdaten, because all three pass i after
			// V1L1 raised it to 19.
			filterList.add(new MBusFilter(	0x15,
											0x02,
											0x00,
											0x60,
											0,
											i));	
			filterList.add(new MBusFilter(	0x15, 							// Rohdaten
											0x0B,
											0x00,
											0x61,
											0,
											i));	
			filterList.add(new MBusFilter(	0x01, 							// Zählerstand
											0x4C,
											0x00,
											0x06,
											0,
											++i));	
			// These two Zählerstand entries pass i, so they share 20 with the first Zählerstand
			// entry.
			filterList.add(new MBusFilter(	0x01, 							// Zählerstand
											0x44,
											0x00,
											0x05,
											0,
											i));	
			filterList.add(new MBusFilter(	0x01, 							// Zählerstand
											0x44,
											0x00,
											0x13,
											0,
											i));	
			filterList.add(new MBusFilter(	0x0D, 							// Date & Time
											0x04,
											0x00,
											0x6D,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							// Volumen beim MAX P (letzte 24h)
											0x02,
											0x00,
											0x27,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							// Vmax am VortTAg
											0x3C,
											0x00,
											0x22,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							// Pmax am VortTAg
											0x7C,
											0x00,
											0x22,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							// Volumen beim MAX P am Vortag
											0x04,
											0x00,
											0x22,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0B, 							// Volumen
											0x04,
											0x00,
											0x26,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x0C, 							// Dichtheitstestprotokoll
											0x42,
											0x00,
											0x6C,
											0,
											++i));	
			// After this entry the counter stands at 28, and it is not read again below.
			filterList.add(new MBusFilter(	0x04, 							// Datum Kalt
											0x8C,
											0x01,
											0x06,
											0,
											++i));	
			// The three log entries pass the fixed numbers 18, 19 and 20 instead of the counter.
			// These are the same numbers that Rückfluss Tariff B, the V1L1 group and the
			// Zählerstand group got from i.
			filterList.add(new MBusFilter(	0x33, 							// Error Log 1 bis 14
											0x09,
											0x00,
											0xFD,
											0x0E,
											18));	
			filterList.add(new MBusFilter(	0x34, 							// Warning Log 15 bis 30
											0x09,
											0x00,
											0xFD,
											0x0F,
											19));	
			filterList.add(new MBusFilter(	0x12, 							// Error Flags EVENT
											0x0C,
											0x00,
											0x78,
											0x00,
											20));	
		}
		return filterList;
	}
}
