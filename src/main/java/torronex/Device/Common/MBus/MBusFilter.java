/*
 * Describes one expected record by value type, DIF, DIFE, VIF, VIFE and table position, and tests
 * records against it at several levels of strictness. compare needs all four codes equal; compare2
 * ignores DIF bits 4 and 5. compareVif also drops the low two or three VIF bits and ignores VIFE.
 * The Shift methods compare a shifted incoming VIF with the stored VIF as it is. getName derives a
 * display name from the value type through MBusRow.readName.
 */
package torronex.Device.Common.MBus;

import torronex.DataRow;
import torronex.Device.Common.BitTool;

public class MBusFilter {

	int mBusValueType = 0;
	int dif = 0;
	int dife = 0;
	int vif = 0;
	int vife = 0;
	int position = 0;
	String name = null;

	public MBusFilter(int mbusType, int dif, int dife, int vif, int vife, int position) {
		mBusValueType = mbusType;
		this.dif = dif;
		this.dife = dife;
		this.vif = vif;
		this.vife = vife;
		this.position = position;
	}

	// gleicher Type NICHT Wert!
	public boolean compare(MBusFilter mbusFiter) {
		// Value type and position are ignored, so filters with different value types but equal
		// codes compare true.
		boolean ret = false;
		if (mbusFiter.getDif() == getDif() && mbusFiter.getDife() == getDife() && mbusFiter.getVif() == getVif()
				&& mbusFiter.getVife() == getVife())
			ret = true;
		return ret;
	}

	public boolean compare(DataRow dataRow) {
		boolean ret = false;
		if (dataRow.getDIF() == getDif() && dataRow.getDIFE() == getDife() && dataRow.getVIF() == getVif()
				&& dataRow.getVIFE() == getVife())
			ret = true;
		return ret;
	}

	public boolean compare(int dif, int dife, int vif, int vife) {
		boolean ret = false;
		if (dif == getDif() && dife == getDife() && vif == getVif() && vife == getVife())
			ret = true;
		return ret;
	}

	/**
	 * DIF 0x1c matches a stored 0x0c, because both mask to 0x0c in compareDIF.
	 */
	public boolean compare2(int dif, int dife, int vif, int vife) {
		boolean ret = false;
		if (compareDIF(dif, getDif()) && dife == getDife() && vif == getVif() && vife == getVife())
			ret = true;
		return ret;
	}

	/**
	 * Both VIFs are compared on bits 7 to 2, or else on bits 7 to 3. Incoming 0x06 and stored 0x05
	 * both give 1 after masking with 0xfc and shifting by 2, so they match. VIFE is not checked.
	 */
	public boolean compareVif(int dif, int dife, int vif, int vife) {
		boolean ret = false;
		int v2 = (vif & 0xfc) >> 2;
		int v3 = (vif & 0xf8) >> 3;
		int mv2 = (getVif() & 0xfc) >> 2;
		int mv3 = (getVif() & 0xf8) >> 3;

		if (compareDIF(dif, getDif()) && dife == getDife() && v2 == mv2)
			ret = true;
		else if (compareDIF(dif, getDif()) && dife == getDife() && v3 == mv3)
			ret = true;
		return ret;
	}

	/**
	 * The stored VIF must already be in shifted form: incoming 0x2E gives 0x28 >> 3 = 5, which
	 * matches a stored 5.
	 */
	public boolean compareVifShift3(int vif) {
		boolean ret = false;
		int v3 = (vif & 0xf8) >> 3;
		int mv3 = getVif();

		if (v3 == mv3)
			ret = true;
		return ret;
	}

	/**
	 * Incoming 0x2E gives 0x2C >> 2 = 11, which matches a stored 11.
	 */
	public boolean compareVifShift2(int vif) {
		boolean ret = false;
		int v2 = (vif & 0xfc) >> 2;
		int mv2 = getVif();

		if (v2 == mv2)
			ret = true;
		return ret;
	}

	private boolean compareDIF(int dif1, int dif2) {
		boolean ret = false;
		// ignore bits 4 and 5 of the DIF
		int v1 = dif1 & 0xcf;
		int v2 = dif2 & 0xcf;
		if (v1 == v2)
			ret = true;
		return ret;
	}

	public int getDif() {
		return dif;
	}

	public void setDif(int dif) {
		this.dif = dif;
	}

	public int getDife() {
		return dife;
	}

	public void setDife(int dife) {
		this.dife = dife;
	}

	public int getVif() {
		return vif;
	}

	public void setVif(int vif) {
		this.vif = vif;
	}

	public int getVife() {
		return vife;
	}

	public void setVife(int vife) {
		this.vife = vife;
	}

	public int getMBusValueType() {
		return mBusValueType;
	}

	public void setMbusValueType(int mBusValueType) {
		this.mBusValueType = mBusValueType;
	}

	/**
	 * The name is cached on the first call, so a later setMbusValueType does not change what this
	 * returns.
	 */
	public String getName() {
		if (name == null)
			name = MBusRow.readName(mBusValueType);
		return name;
	}

	@Override
	public String toString() {
		return "Dif:" + BitTool.getHex(dif) + " DifE:" + BitTool.getHex(dife) + " Vif:" + BitTool.getHex(vif) + " VifE:"
				+ BitTool.getHex(vife);
	}

	/**
	 * Set from the counter in the meter type's filter table, which starts at 0 or 1 depending on
	 * the type.
	 */
	public int getPosition() {
		return position;
	}

}
