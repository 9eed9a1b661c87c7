/*
 * Matches meters by manufacturer code, supplies a filter table for naming their records, and
 * overrides the flow and return temperature getters to scale the raw value. Each temperature
 * getter takes a row from getDataRow, divides its value by ten and replaces its time with the
 * device time. The filter list is built once and cached, with positions starting at 1; the
 * trailing comments give each position.
 */
package torronex.Device.Common.MBus;

import torronex.DataRow;

import java.util.ArrayList;

public class CMBusTypeTechem extends CMBusType {

	/**
	 * Manufacturer codes accepted by isMyType.
	 */
	static final int[] manufactors = new int[] { 20584 };
	
	@Override
	public String getName() {
		return "Techem";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public int getType() {
		return 3;
	}
	
	/**
	 * Scales the row fetched with 9 by a tenth, so a raw 652 becomes 65.2, and stamps it with the
	 * time from getDeviceTime. When getDataRow gives null, null is returned and no device time is
	 * read.
	 */
	@Override
	public DataRow getVorlauftemperatur() {
		DataRow row = getDataRow(9);
		if (row != null) {
			row.setValue(row.getValue()/10.0);
			row.setTime(getDeviceTime().getTime());
		}
		return row;
	}

	/**
	 * Same scaling as the flow temperature but for the row fetched with 10, so a raw 418 becomes
	 * 41.8.
	 */
	@Override
	public DataRow getRuecklauftemperatur() {
		DataRow row = getDataRow(10);
		if (row != null) {
			row.setValue(row.getValue()/10.0);
			row.setTime(getDeviceTime().getTime());
		}
		return row;
	}


	/**
	 * Linear search over manufactors; reading the header may fill in its Rechenwerks number first.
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
			// The counter starts at 1, so positions run from 1 to 20, matching the trailing
			// comments.
			int i = 1;
			filterList = new ArrayList<MBusFilter>();

			filterList.add(new MBusFilter(3, 0x0c, 0x00, 0x05, 0, i++)); // 1
			filterList.add(new MBusFilter(3, 0x0c, 0x00, 0x06, 0, i++)); // 2
			filterList.add(new MBusFilter(3, 0x0c, 0x00, 0x07, 0, i++)); // 3
			filterList.add(new MBusFilter(2, 0x0c, 0x00, 0x14, 0, i++)); // 4
			filterList.add(new MBusFilter(2, 0x0c, 0x00, 0x15, 0, i++)); // 5

			filterList.add(new MBusFilter(11, 0x04, 0x00, 0x22, 0, i++)); // 6
			// Entry 7 is the only one with VIF 0xfd, and it also requires VIFE 0x11.
			filterList.add(new MBusFilter(20, 0x0c, 0x00, 0xfd, 0x11, i++)); // 7

			// Datenbereich
			filterList.add(new MBusFilter(4, 0x84, 0x01, 0x05, 0, i++)); // 8
			filterList.add(new MBusFilter(4, 0x84, 0x01, 0x06, 0, i++)); // 9
			filterList.add(new MBusFilter(4, 0x84, 0x01, 0x07, 0, i++)); // 10

			// Entries 11 to 16 repeat value types 9 and 10 for DIF 0x0a and 0x0b, and the last
			// pair also requires VIFE 0x0b. An exact MBusFilter.compare needs all four codes to
			// agree, so each pair covers a different record encoding.
			filterList.add(new MBusFilter(9, 0x0a, 0x00, 0x5a, 0, i++)); // 11
			filterList.add(new MBusFilter(10, 0x0a, 0x00, 0x5e, 0, i++)); // 12
			filterList.add(new MBusFilter(9, 0x0b, 0x00, 0x5a, 0, i++)); // 13
			filterList.add(new MBusFilter(10, 0x0b, 0x00, 0x5e, 0, i++)); // 14
			filterList.add(new MBusFilter(9, 0x0b, 0x00, 0x5a, 0x0b, i++)); // 15
			filterList.add(new MBusFilter(10, 0x0b, 0x00, 0x5e, 0x0b, i++)); // 16
			filterList.add(new MBusFilter(16, 0x0C, 0x00, 0x2e, 0, i++)); // 17
			filterList.add(new MBusFilter(8, 0x0C, 0x00, 0x3e, 0, i++)); // 18
			filterList.add(new MBusFilter(13, 0x04, 0x00, 0x6D, 0, i++)); // 19
			filterList.add(new MBusFilter(21, 0x0b, 0x00, 0x61, 0, i++)); // 20
		}
		return filterList;
	}

}
