/*
 * Stand-in for the maker's ProEnergy database library (ebox.EBDatabase), not the real one: a small
 * replacement over JDBC to MariaDB with only the members that the program calls.
 */
package ebox.EBDatabase.Communication;

/**
 * A plant (Anlage) with its address and telephone number (table anlagen).
 */
public class Anlagen {

	String plz = null;
	String ort = null;
	String strasse = null;
	String hausNr = null;
	String rufNummer = null;

	public Anlagen(String plz, String ort, String strasse, String hausNr, String rufNummer) {
		this.plz = plz;
		this.ort = ort;
		this.strasse = strasse;
		this.hausNr = hausNr;
		this.rufNummer = rufNummer;
	}

	public String getPLZ() { return plz; }
	public String getOrt() { return ort; }
	public String getStrasse() { return strasse; }
	public String getHausNr() { return hausNr; }
	public String getRufNummer() { return rufNummer; }
}
