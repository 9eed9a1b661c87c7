/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import torronex.Device.Common.MBus.MBusRow;

/**
 * Kinds of M-Bus values; getType() is the program's code for the kind (MBusRow), as stored in
 * MBusData.getMBusType().
 */
public class MBusValueType {

	public static final MBusValueType MONATSENDWERT_VERBRAUCH = new MBusValueType(MBusRow.MONATSENDWERT_VERBRAUCH);
	public static final MBusValueType MONATSEND_DATUM = new MBusValueType(MBusRow.MONATSEND_DATUM);
	public static final MBusValueType RECHENWERK = new MBusValueType(MBusRow.RECHENWERK);
	public static final MBusValueType STICHTAG = new MBusValueType(MBusRow.STICHTAG);
	public static final MBusValueType STICHTAGSWERT = new MBusValueType(MBusRow.STICHTAGSWERT);
	public static final MBusValueType MIN_DURCHFLUSS = new MBusValueType(MBusRow.MIN_DURCHFLUSS);
	public static final MBusValueType MAX_DURCHFLUSS = new MBusValueType(MBusRow.MAX_DURCHFLUSS);
	public static final MBusValueType AKTUELLES_DATUM = new MBusValueType(MBusRow.AKTUELLES_DATUM);
	public static final MBusValueType GERAETE_ZEIT = new MBusValueType(MBusRow.GERAETE_ZEIT);
	public static final MBusValueType AKTUELLER_VERBRAUCH = new MBusValueType(MBusRow.AKTUELLER_VERBRAUCH);
	public static final MBusValueType AKTUELLE_WAERME = new MBusValueType(MBusRow.AKTUELLE_WAERME);
	public static final MBusValueType AKTUELLER_DURCHFLUSS = new MBusValueType(MBusRow.AKTUELLER_DURCHFLUSS);
	public static final MBusValueType AKTUELLES_VOLUMEN = new MBusValueType(MBusRow.AKTUELLES_VOLUMEN);

	int type = 0;

	MBusValueType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
