/*
 * Recognises meters by manufacturer code and supplies the filter table that names their records.
 * The list of 17 filters is built on the first call, cached in filterList and returned unchanged
 * afterwards. Positions start at 1, as the trailing comments show.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeUltraheat extends CMBusType {

	/**
	 * Manufacturer codes accepted by isMyType.
	 */
	static final int[] manufactors = new int[] { 12967 };

	@Override
	public String getName() {
		return "Ultraheat";
	}

	@Override
	public String getDescription() {
		return "PolluCom-E,Sensorstar";
	}

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * Linear search over manufactors; true on the first equal code.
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
			// The counter starts at 1, so the positions of the 17 filters run from 1 to 17.
			int i = 1;
			filterList = new ArrayList<MBusFilter>();
			filterList.add(new MBusFilter(3, 0x0c, 0x00, 0x05, 0x00, i++)); // 1
			filterList.add(new MBusFilter(3, 0x0c, 0x00, 0x06, 0x00, i++)); // 2

			filterList.add(new MBusFilter(2, 0x0c, 0x00, 0x14, 0x00, i++)); // 3
			filterList.add(new MBusFilter(2, 0x0c, 0x00, 0x15, 0x00, i++)); // 4

			filterList.add(new MBusFilter(11, 0x0c, 0x00, 0x22, 0x00, i++)); // 5
			filterList.add(new MBusFilter(11, 0x0c, 0x00, 0x23, 0x00, i++)); // 6

			// The only entry with DIF 0x9b and DIFE 0x10.
			filterList.add(new MBusFilter(6, 0x9b, 0x10, 0x3b, 0x00, i++)); // 7

			filterList.add(new MBusFilter(4, 0x8c, 0x01, 0x06, 0x00, i++)); // 8
			filterList.add(new MBusFilter(4, 0x84, 0x01, 0x05, 0x00, i++)); // 9
			// Entry 10 has VIF and VIFE both zero, so an exact comparison matches it only for a
			// record with DIF 0x8c and all other codes zero.
			filterList.add(new MBusFilter(4, 0x8c, 0x00, 0x00, 0x00, i++)); // 10

			filterList.add(new MBusFilter(10, 0x0a, 0x00, 0x5f, 0x00, i++)); // 11
			filterList.add(new MBusFilter(12, 0x42, 0x00, 0x6c, 0x00, i++)); // 12
			// Value type 1 appears for three code sets. Entry 14 shares its codes with entry 2
			// (value type 3), and entry 15 shares its codes with entry 12 (value type 12).
			filterList.add(new MBusFilter(1, 0x4C, 0x00, 0x06, 0x00, i++)); // 13
			filterList.add(new MBusFilter(1, 0x0c, 0x00, 0x06, 0x00, i++)); // 14
			filterList.add(new MBusFilter(1, 0x42, 0x00, 0x6c, 0x00, i++)); // 15
			filterList.add(new MBusFilter(9, 0x0a, 0x00, 0x5b, 0x00, i++)); // 16
			filterList.add(new MBusFilter(13, 0x04, 0x00, 0x6d, 0x00, i++)); // 17
		}
		return filterList;
	}

}
