/*
 * Describes the FIN M-Bus device type, with the fixed description Stromzähler and type code 16.
 * isMyType matches telegrams by the manufacturer code in the header. mBusFilter lazily builds
 * twenty-one MBusFilter entries, numbered 1 to 21, and caches them in the inherited filterList.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeFIN extends CMBusType {
	/**
	 * The single accepted manufacturer code, compared for exact equality.
	 */
	static final int[] manufactors = {
										0x192E,		// FIN
									 };
	
	@Override
	public String getName() {
		return "FIN";
	}
	@Override
	public String getDescription() {
		return "Stromzähler";
	}
	@Override
	public int getType() {
		return 16;
	}
	/**
	 * Returns true only when the header's manufacturer equals a listed code. The loop breaks at
	 * the first match, and a null mBusData throws NullPointerException.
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
		// Built only on the first call. After that the same list object is returned, so all
		// callers share it.
		if (filterList == null) {
			// Each entry passes ++i, so the numbers run from 1 to 21 with none shared. For
			// example, the 0x40 entry is fifth and gets 5.
			int i = 0;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(	0x18,
											0x8C,
											0x10,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x19,
											0x8C,
											0x11,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x16,
											0x8C,
											0x20,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x17,
											0x8C,
											0x21,
											0x04,
											0,
											++i));	
			filterList.add(new MBusFilter(	0x40,
											0x02,
											0x00,
											0xFD,
											0xC9,
											++i));	
			filterList.add(new MBusFilter(	0x43,
											0x02,
											0x00,
											0xFD,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x3D,
											0x02,
											0x00,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x64,
											0x82,
											0x40,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x41,
											0x82,
											0x40,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x44,
											0x02,
											0x00,
											0xFD,
											0xC9,
											++i));	
			filterList.add(new MBusFilter(	0x3E,
											0x02,
											0x00,
											0xFD,
											0xDB,
											++i));	
			filterList.add(new MBusFilter(	0x65,
											0x02,
											0x00,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x42,
											0x82,
											0x40,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x45,
											0x02,
											0x00,
											0xFD,
											0xC9,
											++i));	
			filterList.add(new MBusFilter(	0x3F,
											0x02,
											0x00,
											0xFD,
											0xDB,
											++i));	
			filterList.add(new MBusFilter(	0x66,
											0x02,
											0x00,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x38,
											0x82,
											0x40,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x5C,
											0x02,
											0x00,
											0xFF,
											0x68,
											++i));	
			filterList.add(new MBusFilter(	0x38,
											0x02,
											0x00,
											0xAC,
											0xFF,
											++i));	
			// Repeats all five values of the 0x38 entry three entries above (0x38, 0x82, 0x40,
			// 0xAC, 0xFF). It differs only in its number, 20 against 17.
			filterList.add(new MBusFilter(	0x38,
											0x82,
											0x40,
											0xAC,
											0xFF,
											++i));	
			filterList.add(new MBusFilter(	0x38,
											0x01,
											0x00,
											0xFF,
											0x13,
											++i));	
		}
		return filterList;
	}
}
