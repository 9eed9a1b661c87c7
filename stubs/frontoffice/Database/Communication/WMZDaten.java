/*
 * Stand-in for the maker's database library (frontoffice), not the real one: a small replacement
 * over JDBC to MariaDB with only the members that the program calls.
 */
package frontoffice.Database.Communication;

import frontoffice.Database.DBObject;

/**
 * The readings of a heat meter (Waermemengenzaehler) at one time (table wmz_daten).
 */
public class WMZDaten extends DBObject {

	WMZDaten(MBusDevice mBusDevice) {
		super(mBusDevice, "mbus_device_id");
	}

	@Override
	protected String table() {
		return "wmz_daten";
	}

	public void setTimeStamp(long timeStamp) { set("time_stamp", timeStamp); }
	public void setName(String name) { set("name", name); }
	public void setRechenwerksNummer(String rechenwerksNummer) { set("rechenwerks_nummer", rechenwerksNummer); }
	public void setZaehlerID(String zaehlerID) { set("zaehler_id", zaehlerID); }
	public void setHerstellerKennung(String herstellerKennung) { set("hersteller_kennung", herstellerKennung); }
	public void setPrimaerAdresse(int primaerAdresse) { set("primaer_adresse", primaerAdresse); }
	public void setMonatsendDatum(long monatsendDatum) { set("monatsend_datum", monatsendDatum); }
	public void setMonatsEndwert(double monatsEndwert) { set("monats_endwert", monatsEndwert); }
	public void setStichtagsDatum(long stichtagsDatum) { set("stichtags_datum", stichtagsDatum); }
	public void setStichtagsWert(double stichtagsWert) { set("stichtags_wert", stichtagsWert); }
	public void setDatumWMZ(long datumWMZ) { set("datum_wmz", datumWMZ); }
	public void setZaehlerstand(double zaehlerstand) { set("zaehlerstand", zaehlerstand); }
	public void setDurchflussMin(double durchflussMin) { set("durchfluss_min", durchflussMin); }
	public void setDurchflussMax(double durchflussMax) { set("durchfluss_max", durchflussMax); }
}
