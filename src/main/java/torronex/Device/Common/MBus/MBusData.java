/*
 * Wraps one meter reply (its header, decoded rows and raw bytes) and names the rows on demand.
 * mBusDataList asks CMBusType.find for the meter type and looks up each row's DIF, DIFE, VIF and
 * VIFE through that type; matched names pass through checkName. getMBusHeader fills the header's
 * Rechenwerks number from a serial row when it is still 0. checkName keeps its state in the static
 * lastName, so the names it gives depend on the order of calls across all instances.
 */
package torronex.Device.Common.MBus;

import torronex.DataRow;

import java.util.ArrayList;
import java.util.Iterator;

public class MBusData {

	ArrayList<DataRow> mBusDataList = null;
	MBusHeader mbusHeader = null;
	byte[] data = null;
	/**
	 * Cleared before naming starts, so later calls return the rows exactly as the first call named
	 * them.
	 */
	boolean first = true; // Die Daten müssen nur einmal bearbeitet werden.
	int primaryAddress = 0;

	public MBusData(MBusHeader mbusHeader, ArrayList<DataRow> mBusDataList, byte[] data) {
		this.data = data;
		this.mbusHeader = mbusHeader;
		this.mBusDataList = mBusDataList;
	}

	/**
	 * The number is filled only while it is 0. If no serial row exists it stays 0, and the lookup
	 * repeats on every call.
	 */
	public MBusHeader getMBusHeader() {
		if (mbusHeader.getRechenWerksNr() == 0)
			mbusHeader.setRechenWerksNr(getRechenwerksNr());
		return mbusHeader;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Shared by every instance, so the last name seen in one reply can change the names given in
	 * the next.
	 */
	static String lastName = null;

	/**
	 * Renumbers repeated phase names. With lastName "U L1", a second "U L1" becomes "U L2" and is
	 * stored. A third "U L1" becomes "U L3" and clears lastName. A fourth then passes unchanged
	 * and becomes lastName again.
	 */
	public String checkName(String name) {
		String ret = name;
		if (lastName != null && lastName.length() > 2 && name.length() > 2
				&& lastName.substring(0, lastName.length() - 1).equals(name.substring(0, name.length() - 1))
				&& name.endsWith("L1")) {
			if (lastName.endsWith("L1"))
				lastName = ret = lastName.substring(0, lastName.length() - 2) + "L2";
			else if (lastName.endsWith("L2")) {
				ret = lastName.substring(0, lastName.length() - 2) + "L3";
				lastName = "";
			}
			return ret;
		}
		lastName = ret;
		return ret;
	}

	/**
	 * Names are assigned once. Rows without a filter get "Kanal" plus their 1-based place in the
	 * list, so an unmatched third row becomes "Kanal 3". With a null list nothing is named and
	 * first stays true.
	 */
	public ArrayList<DataRow> mBusDataList() {
		if (mBusDataList != null && first == true) {
			MBusFilter filter = null;
			first = false;
			CMBusType cMBusType = CMBusType.find(this);

			int x = 0;
			String name = null;
			Iterator<DataRow> iter = mBusDataList.iterator();
			while (iter.hasNext()) {
				DataRow d = iter.next();
				x++;
				filter = cMBusType.getMBusRowType(d.getDIF(), d.getDIFE(), d.getVIF(), d.getVIFE());
				if (filter != null) {
					name = checkName(filter.getName());
					d.setName(name);
				} else
					d.setName("Kanal " + x);
			}
		}
		return mBusDataList;

	}

	/**
	 * Tries VIF 0x78 with DIF 0x0c, then with DIF 0x04, then any row with that VIF. The value is
	 * truncated to int, and 0 means no such row was found.
	 */
	public int getRechenwerksNr() {
		int rechenwerksNr = 0;
		DataRow rowSerial = null;
		rowSerial = getByDIF_VIF_VIFE(0x0c, 0x78, 0x00);
		if (rowSerial == null)
			rowSerial = getByDIF_VIF_VIFE(0x04, 0x78, 0x00);
		if (rowSerial == null)
			rowSerial = getByVIF(0x78);

		if (rowSerial != null) {
			rechenwerksNr = (int) rowSerial.getDouble(0);
		}
		return rechenwerksNr;
	}

	/**
	 * Returns the first match in list order, or null if none matches. This and the lookups below
	 * need a non-null row list.
	 */
	public DataRow getByDIF_VIF_VIFE(int dif, int vif, int vife) {
		DataRow r = null;
		for (DataRow row : mBusDataList) {
			if (row.getDIF() == dif && row.getVIF() == vif && row.getVIFE() == vife) {
				r = row;
				break;
			}
		}
		return r;
	}

	public DataRow getByDIF_DIFE_VIF(int dif, int dife, int vif) {
		DataRow r = null;
		for (DataRow row : mBusDataList) {
			if (row.getDIF() == dif && row.getVIF() == vif && row.getDIFE() == dife) {
				r = row;
				break;
			}
		}
		return r;
	}

	public DataRow getByDIF(int dif) {
		DataRow r = null;
		for (DataRow row : mBusDataList) {
			if (row.getDIF() == dif) {
				r = row;
				break;
			}
		}
		return r;
	}

	public DataRow getByVIF(int vif) {
		DataRow r = null;
		for (DataRow row : mBusDataList) {
			if (row.getVIF() == vif) {
				r = row;
				break;
			}
		}
		return r;
	}

	public int getPrimaryAddress() {
		return primaryAddress;
	}

	public void setPrimaryAddress(int primaryAddress) {
		this.primaryAddress = primaryAddress;
	}

}
