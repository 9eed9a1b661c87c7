/*
 * Identifies meters by the manufacturer code in their header and supplies the table of record
 * codes used to name their readings. isMyType tests a header against the codes in manufactors.
 * mBusFilter builds its filter list once into the inherited filterList and returns that same list
 * on later calls. Each filter pairs a value type with DIF, DIFE, VIF and VIFE codes and a
 * position.
 */
package torronex.Device.Common.MBus;

import java.util.ArrayList;

public class CMBusTypeTIP extends CMBusType {

	/**
	 * Manufacturer codes that isMyType accepts; with one entry the search is a single comparison.
	 */
	static final int[] manufactors = new int[] { 20784 };

	@Override
	public String getName() {
		return "TIP";
	}

	@Override
	public String getDescription() {
		return "Energie";
	}

	@Override
	public int getType() {
		return 18;
	}

	/**
	 * Linear search that returns true on the first equal code. Reading the header through
	 * getMBusHeader can also fill in its Rechenwerks number as a side effect.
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
		// The list is built lazily, so later calls return the cached instance, including any
		// changes a caller made to it.
		if (filterList == null) {
			// Positions here start at 0, so the 27 filters get positions 0 to 26.
			int i = 0;
			filterList = new ArrayList<MBusFilter>();

			filterList.add(new MBusFilter(201, 0x84, 0x10, 0x05, 0x00, i++));
			filterList.add(new MBusFilter(202, 0x84, 0x20, 0x05, 0x00, i++));

			// These three entries carry identical codes and differ only in value type and
			// position, as do the other runs of repeated codes below.
			filterList.add(new MBusFilter(203, 0x04, 0x00, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(204, 0x04, 0x00, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(205, 0x04, 0x00, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(206, 0x04, 0x00, 0x2a, 0x00, i++));

			filterList.add(new MBusFilter(207, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(208, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(209, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(210, 0x84, 0x40, 0x2A, 0x00, i++));
			filterList.add(new MBusFilter(211, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(212, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(213, 0x84, 0x40, 0xaa, 0xFC, i++));
			filterList.add(new MBusFilter(214, 0x84, 0x40, 0x2A, 0x00, i++));

			filterList.add(new MBusFilter(215, 0x02, 0x00, 0xfd, 0xC8, i++));
			filterList.add(new MBusFilter(216, 0x02, 0x00, 0xfd, 0xC8, i++));
			filterList.add(new MBusFilter(217, 0x02, 0x00, 0xfd, 0xC8, i++));
			filterList.add(new MBusFilter(218, 0x02, 0x00, 0xfb, 0x2E, i++));
			filterList.add(new MBusFilter(219, 0x02, 0x00, 0xff, 0x13, i++));
			filterList.add(new MBusFilter(220, 0x03, 0x00, 0xfd, 0xd9, i++));
			filterList.add(new MBusFilter(221, 0x03, 0x00, 0xfd, 0xd9, i++));
			filterList.add(new MBusFilter(222, 0x03, 0x00, 0xfd, 0xd9, i++));
			filterList.add(new MBusFilter(223, 0x03, 0x00, 0xfd, 0x59, i++));

			filterList.add(new MBusFilter(224, 0x01, 0x00, 0xff, 0xf1, i++));
			filterList.add(new MBusFilter(225, 0x01, 0x00, 0xff, 0xf1, i++));
			filterList.add(new MBusFilter(226, 0x01, 0x00, 0xff, 0xf1, i++));
			filterList.add(new MBusFilter(227, 0x01, 0x00, 0xff, 0x61, i++));
		}

		return filterList;
	}

}
