/*
 * Splits a code such as "1-1:1.2.0" into five integer fields (medium, channel, measured quantity,
 * measurement kind and tariff) and maps these numbers to German display labels. The constructor
 * stores the text and calls parse at once, so the fields are filled as soon as the object exists.
 * parse overwrites text with its separator-normalized form. The label methods read only the
 * fields, so values set through the setters change the labels while text stays as it was. The
 * measurement kind also affects the quantity label: kind 8 turns every Leistung into Arbeit.
 */
package torronex.Device.EHZ;

import torronex.Tools.MyTokenizer;

public class OBISParser {
	// Medien -------------------------------------------------------
	public static final int MEDIUM_ELEKTRIZITAET=1;
	public static final int MEDIUM_HEIZKOSTENVERT=4;
	public static final int MEDIUM_KAELTE=5;
	public static final int MEDIUM_WAERME=6;
	public static final int MEDIUM_GAS=7;
	public static final int MEDIUM_WASSER_KALT=8;
	public static final int MEDIUM_WASSER_WARM=9;

	//nicht Belegt  0
	//nicht Belegt  2
	//nicht Belegt  3
	//Mutter  für Allgemeine Daten 	15

	//  Art der Messgrösse Zeile 2 ----------------------------------
	public static final int MES_SUM_WIRKLEISTUNG_PLUS=1;
	/**
	 * Codes 1 to 14 describe totals over all phases. Codes that have no constant, such as 11 and
	 * 12, produce an empty label in getMessGroesseText.
	 */
	public static final int MES_SUM_WIRKLEISTUNG_MINUS=2;
	public static final int MES_SUM_BLINDLEISTUNG_PLUS=3;
	public static final int MES_SUM_BLINDLEISTUNG_MINUS=4;
	public static final int MES_SUM_BLINDLEISTUNG_Q1=5;
	public static final int MES_SUM_BLINDLEISTUNG_Q2=6;
	public static final int MES_SUM_BLINDLEISTUNG_Q3=7;
	public static final int MES_SUM_BLINDLEISTUNG_Q4=8;
	public static final int MES_SUM_SCHEINLEISUNG_PLUS=9;
	public static final int MES_SUM_SCHEINLEISUNG_MINUS=10;
	// 11 + 12 nicht belegt
	public static final int MES_LEISTUNGSFAKTOR=13;
	public static final int MES_FREQUENZ=14;

	// Leistungswerte Phase L1
	public static final int MES_L1_WIRKLEISTUNG_PLUS=21;
	/**
	 * Each phase block repeats the same order with an offset of 20 from the previous one, so L1
	 * current is 31, L2 current is 51 and L3 current is 71.
	 */
	public static final int MES_L1_WIRKLEISTUNG_MINUS=22;
	public static final int MES_L1_BLINDLEISTUNG_PLUS=23;
	public static final int MES_L1_BLINDLEISTUNG_MINUS=24;
	public static final int MES_L1_BLINDLEISTUNG_Q1=25;
	public static final int MES_L1_BLINDLEISTUNG_Q2=26;
	public static final int MES_L1_BLINDLEISTUNG_Q3=27;
	public static final int MES_L1_BLINDLEISTUNG_Q4=28;
	public static final int MES_L1_SCHEINLEISUNG_PLUS=29;
	public static final int MES_L1_SCHEINLEISUNG_MINUS=30;
	public static final int MES_L1_STROM=31;
	public static final int MES_L1_SPANNUNG=32;
	public static final int MES_L1_LEISTUNGSFAKTOR=33;

	// Leistungswerte Phase L2
	public static final int MES_L2_WIRKLEISTUNG_PLUS=41;
	public static final int MES_L2_WIRKLEISTUNG_MINUS=42;
	public static final int MES_L2_BLINDLEISTUNG_PLUS=43;
	public static final int MES_L2_BLINDLEISTUNG_MINUS=44;
	public static final int MES_L2_BLINDLEISTUNG_Q1=45;
	public static final int MES_L2_BLINDLEISTUNG_Q2=46;
	public static final int MES_L2_BLINDLEISTUNG_Q3=47;
	public static final int MES_L2_BLINDLEISTUNG_Q4=48;
	public static final int MES_L2_SCHEINLEISUNG_PLUS=49;
	public static final int MES_L2_SCHEINLEISUNG_MINUS=50;
	public static final int MES_L2_STROM=51;
	public static final int MES_L2_SPANNUNG=52;
	public static final int MES_L2_LEISTUNGSFAKTOR=53;

	// Leistungswerte Phase L3
	public static final int MES_L3_WIRKLEISTUNG_PLUS=61;
	public static final int MES_L3_WIRKLEISTUNG_MINUS=62;
	public static final int MES_L3_BLINDLEISTUNG_PLUS=63;
	public static final int MES_L3_BLINDLEISTUNG_MINUS=64;
	public static final int MES_L3_BLINDLEISTUNG_Q1=65;
	public static final int MES_L3_BLINDLEISTUNG_Q2=66;
	public static final int MES_L3_BLINDLEISTUNG_Q3=67;
	public static final int MES_L3_BLINDLEISTUNG_Q4=68;
	public static final int MES_L3_SCHEINLEISUNG_PLUS=69;
	public static final int MES_L3_SCHEINLEISUNG_MINUS=70;
	public static final int MES_L3_STROM=71;
	public static final int MES_L3_SPANNUNG=72;
	public static final int MES_L3_LEISTUNGSFAKTOR=73;
	// Messart ---------------------------------
	public static final int ART_KUMULATIV_MINIMUM_1=1;
	public static final int ART_KUMULATIV_MAXIMUM_1=2;
	public static final int ART_MINIMUM_1=3;
	public static final int ART_AKTUELLER_MITTELWERT_1=4;
	public static final int ART_LETZTER_MITTELWERT_1=5;
	public static final int ART_MAXIMUM_1=6;
	public static final int ART_MOMENTANWERT_1=7;
	public static final int ART_ZAEHLERSTAND_1=8;
	public static final int ART_VORSCHUB_2=9;
	public static final int ART_ZEITINTEGRAL_3=10;


	/**
	 * The second and third groups repeat the first six kinds with offsets of 10 and 20; for
	 * example, ART_MAXIMUM_1 is 6, ART_MAXIMUM_2 is 16 and ART_MAXIMUM_3 is 26.
	 */
	public static final int ART_KUMULATEIV_MINIMUM_2=11;
	public static final int ART_KUMULATEIV_MAXIMUM_2=12;
	public static final int ART_MINIMUM_2=13;
	public static final int ART_AKTUELLER_MITTELWERT_2=14;
	public static final int ART_LETZTER_MITTELWERT_2=15;
	public static final int ART_MAXIMUM_2=16;

	public static final int ART_KUMULATEIV_MINIMUM_3=21;
	public static final int ART_KUMULATEIV_MAXIMUM_3=22;
	public static final int ART_MINIMUM_3=23;
	public static final int ART_AKTUELLER_MITTELWERT_3=24;
	public static final int ART_LETZTER_MITTELWERT_3=25;
	public static final int ART_MAXIMUM_3=26;

	public static final int ART_ZEITINTEGRAL_5=29;
	public static final int ART_PRUEFMITTELWERT=55;
	public static final int ART_PRUEFZEITINTEGRAL=58;



	/**
	 * Holds the code passed to the constructor. After parse it holds the semicolon-separated,
	 * trimmed form instead, for example "1;1;1;2;0".
	 */
	String text=null;

	// Medium
	//  Kanalzahl
	//  Art der Messgrösse
	//  Messart
	//  Tarifwert
	// =========================================================

	int medium=0;
	/**
	 * All five parts stay 0 until parse runs. A part that the tokenizer reports as 0 also leaves
	 * the matching label method returning an empty string.
	 */
	int kanal=0;
	int messGroesse=0;
	int messart=0;
	int tarif=0;

	/**
	 * A null text makes parse throw a NullPointerException at the first replaceAll, so callers
	 * must pass a non-null code.
	 */
	public OBISParser(String text) {
		this.text=text;
		parse();
	}

	/**
	 * Split the OBIS code into its parts
	 */
	public void parse() {
		// All three separators become ';' so that MyTokenizer can read the parts by position. The
		// dot is escaped because replaceAll takes a regular expression, where a bare '.' would
		// match every character. Example: "1-1:1.2.0" becomes "1;1;1;2;0".
		text=text.replaceAll("-",";").replaceAll(":",";").replaceAll("\\.",";");
		text=text.trim();
		MyTokenizer m=new MyTokenizer(text);
		// Positions 0 to 4 are read in code order. A code with fewer parts leaves the later fields
		// to whatever getInt returns for a missing index.
		medium=m.getInt(0);
		kanal=m.getInt(1);
		messGroesse=m.getInt(2);
		messart=m.getInt(3);
		tarif=m.getInt(4);
	}

	public static void main(String []args) {
		// Parses a fixed sample and discards the result before exiting the JVM.
		new OBISParser("1-1:1.2.0");
		System.exit(0);

	}

	/**
	 * @return Returns the kanal.
	 */
	public int getKanal() {
		return kanal;
	}
	/**
	 * @param kanal The kanal to set.
	 */
	public void setKanal(int kanal) {
		// The setters change only the field and do not rewrite text, so text and the fields can
		// disagree after a set.
		this.kanal = kanal;
	}
	/**
	 * @return Returns the medium.
	 */
	public int getMedium() {
		return medium;
	}
	/**
	 * @param medium The medium to set.
	 */
	public void setMedium(int medium) {
		this.medium = medium;
	}
	/**
	 * @return Returns the messGroesse.
	 */
	public int getMessGroesse() {
		return messGroesse;
	}
	/**
	 * @param messGroesse The messGroesse to set.
	 */
	public void setMessGroesse(int messGroesse) {
		this.messGroesse = messGroesse;
	}
	/**
	 * @return Returns the messart.
	 */
	public int getMessart() {
		return messart;
	}
	/**
	 * @param messart The messart to set.
	 */
	public void setMessart(int messart) {
		this.messart = messart;
	}
	/**
	 * @return Returns the tarif.
	 */

	public int getTarif() {
		return tarif;
	}
	/**
	 * @param tarif The tarif to set.
	 */
	public void setTarif(int tarif) {
		this.tarif = tarif;
	}
	/**
	 * @return Returns the medium.
	 */
	public String getMediumText() {
		String text="";

		// Medium numbers without a case, such as 0, 2, 3 or 15, fall through and return the empty
		// string.
		switch(medium) {
			case MEDIUM_ELEKTRIZITAET:
				text="Elektrizität"; break;
			case MEDIUM_HEIZKOSTENVERT:
				text="Heizkostenverteilung"; break;
			case MEDIUM_KAELTE:
				text="Kälte"; break;
			case MEDIUM_WAERME:
				text="Wärme"; break;
			case MEDIUM_GAS:
				text="Gas"; break;
			case MEDIUM_WASSER_KALT:
				text="Kaltwasser"; break;
			case MEDIUM_WASSER_WARM:
				text="Warmwasser"; break;
		}

		return text;
	}
	/**
	 * @return Returns the messGroesse.
	 */
	public String getMessGroesseText() {
		String text="";

		// Any measured-quantity number outside the listed constants leaves the label empty.
		switch(messGroesse) {
			case MES_SUM_WIRKLEISTUNG_PLUS:
				text="Wirkleistung+"; break;
			case MES_SUM_WIRKLEISTUNG_MINUS:
				text="Wirkleistung-"; break;
			case MES_SUM_BLINDLEISTUNG_PLUS:
				text="Blindleistung+"; break;
			case MES_SUM_BLINDLEISTUNG_MINUS:
				text="Blindleistung-"; break;
			case MES_SUM_BLINDLEISTUNG_Q1:
				text="Blindleistung Q1"; break;
			case MES_SUM_BLINDLEISTUNG_Q2:
				text="Blindleistung Q2"; break;
			case MES_SUM_BLINDLEISTUNG_Q3:
				text="Blindleistung Q3"; break;
			case MES_SUM_BLINDLEISTUNG_Q4:
				text="Blindleistung Q4"; break;
			case MES_SUM_SCHEINLEISUNG_PLUS:
				text="Scheinleistung+r"; break;
			case MES_SUM_SCHEINLEISUNG_MINUS:
				text="Scheinleistung-"; break;

			case MES_LEISTUNGSFAKTOR:
				text="Leistungsfaktor"; break;
			case MES_FREQUENZ:
				text="Frequenz"; break;


			case MES_L1_WIRKLEISTUNG_PLUS:
				text="L1 Wirkleistung+"; break;
			case MES_L1_WIRKLEISTUNG_MINUS:
				text="L1 Wirkleistung-"; break;
			case MES_L1_BLINDLEISTUNG_PLUS:
				text="L1 Blindleistung+"; break;
			case MES_L1_BLINDLEISTUNG_MINUS:
				text="L1 Blindleistung-"; break;
			case MES_L1_BLINDLEISTUNG_Q1:
				text="L1 Blindleistung Q1"; break;
			case MES_L1_BLINDLEISTUNG_Q2:
				text="L1 Blindleistung Q2"; break;
			case MES_L1_BLINDLEISTUNG_Q3:
				text="L1 Blindleistung Q3"; break;
			case MES_L1_BLINDLEISTUNG_Q4:
				text="L1 Blindleistung Q4"; break;
			case MES_L1_SCHEINLEISUNG_PLUS:
				text="L1 Scheinleistung+"; break;
			case MES_L1_SCHEINLEISUNG_MINUS:
				text="L1 Scheinleistung-"; break;
			case MES_L1_STROM:
				text="L1 Strom"; break;
			case MES_L1_SPANNUNG:
				text="L1 Spannung"; break;
			case MES_L1_LEISTUNGSFAKTOR:
				text="L1 Leistungsfactor"; break;

			case MES_L2_WIRKLEISTUNG_PLUS:
				text="L2 Wirkleistung+"; break;
			case MES_L2_WIRKLEISTUNG_MINUS:
				text="L2 Wirkleistung-"; break;
			case MES_L2_BLINDLEISTUNG_PLUS:
				text="L2 Blindleistung+"; break;
			case MES_L2_BLINDLEISTUNG_MINUS:
				text="L2 Blindleistung-"; break;
			case MES_L2_BLINDLEISTUNG_Q1:
				text="L2 Blindleistung Q1"; break;
			case MES_L2_BLINDLEISTUNG_Q2:
				text="L2 Blindleistung Q2"; break;
			case MES_L2_BLINDLEISTUNG_Q3:
				text="L2 Blindleistung Q3"; break;
			case MES_L2_BLINDLEISTUNG_Q4:
				text="L2 Blindleistung Q4"; break;
			case MES_L2_SCHEINLEISUNG_PLUS:
				text="L2 Scheinleistung+"; break;
			case MES_L2_SCHEINLEISUNG_MINUS:
				text="L2 Scheinleistung-"; break;
			case MES_L2_STROM:
				text="L2 Strom"; break;
			case MES_L2_SPANNUNG:
				text="L2 Spannung"; break;
			case MES_L2_LEISTUNGSFAKTOR:
				text="L2 Leistungsfactor"; break;

			case MES_L3_WIRKLEISTUNG_PLUS:
				text="L3 Wirkleistung+"; break;
			case MES_L3_WIRKLEISTUNG_MINUS:
				text="L3 Wirkleistung-"; break;
			case MES_L3_BLINDLEISTUNG_PLUS:
				text="L3 Blindleistung+"; break;
			case MES_L3_BLINDLEISTUNG_MINUS:
				text="L3 Blindleistung-"; break;
			case MES_L3_BLINDLEISTUNG_Q1:
				text="L3 Blindleistung Q1"; break;
			case MES_L3_BLINDLEISTUNG_Q2:
				text="L3 Blindleistung Q2"; break;
			case MES_L3_BLINDLEISTUNG_Q3:
				text="L3 Blindleistung Q3"; break;
			case MES_L3_BLINDLEISTUNG_Q4:
				text="L3 Blindleistung Q4"; break;
			case MES_L3_SCHEINLEISUNG_PLUS:
				text="L3 Scheinleistung+"; break;
			case MES_L3_SCHEINLEISUNG_MINUS:
				text="L3 Scheinleistung-"; break;
			case MES_L3_STROM:
				text="L3 Strom"; break;
			case MES_L3_SPANNUNG:
				text="L3 Spannung"; break;
			case MES_L3_LEISTUNGSFAKTOR:
				text="L3 Leistungsfactor"; break;
		}

		// The value 8 equals ART_ZAEHLERSTAND_1. For meter readings, both the lower-case and
		// capitalized word forms are replaced, so "L1 Wirkleistung+" becomes "L1 Wirkarbeit+".
		if(messart==8) {
			text=text.replaceAll("leistung","arbeit").replaceAll("Leistung","Arbeit");
		}
		return text;
	}

	/**
	 * is messart Meter Count
	 * @return
	 */
	public boolean isMeterCount() {
		// This uses the same kind value 8 that makes getMessGroesseText switch to the Arbeit
		// wording, so the two methods agree on which codes are meter counts.
		if(messart==8) {
			return true;
		}
		return false;
	}

	public String getMessArtText() {
		String text="";

		// Kinds without a constant, for example 0 or 30, return an empty label rather than a
		// number.
		switch(messart) {
			case ART_KUMULATIV_MINIMUM_1:
				text="Kumulativ Minimum 1"; break;
			case ART_KUMULATIV_MAXIMUM_1:
				text="Kumulativ Maximum 1"; break;
			case ART_MINIMUM_1:
				text="Minimum 1"; break;
			case ART_AKTUELLER_MITTELWERT_1:
				text="Aktueller Mittelwert 1"; break;
			case ART_LETZTER_MITTELWERT_1:
				text="Letzter Mittelwert 1"; break;
			case ART_MAXIMUM_1:
				text="Maximum 1"; break;
			case ART_MOMENTANWERT_1:
				text="Momentanwert 1"; break;
			case ART_ZAEHLERSTAND_1:
				text="Zählerstand"; break;
			case ART_VORSCHUB_2:
				text="Vorschub"; break;
			case ART_ZEITINTEGRAL_3:
				text="Zeitintegral 3"; break;

			case ART_KUMULATEIV_MINIMUM_2:
				text="Kumulativ Minimum 2"; break;
			case ART_KUMULATEIV_MAXIMUM_2:
				text="Kumulativ Maximum 2"; break;
			case ART_MINIMUM_2:
				text="Minimum 2"; break;
			case ART_AKTUELLER_MITTELWERT_2:
				text="Aktueller Mittelwert 2"; break;
			case ART_LETZTER_MITTELWERT_2:
				text="Letzter Mittelwert 2"; break;
			case ART_MAXIMUM_2:
				text="Maximum 2"; break;

			case ART_KUMULATEIV_MINIMUM_3:
				text="Kumulativ Minimum 3"; break;
			case ART_KUMULATEIV_MAXIMUM_3:
				text="Kumulativ Maximum 3"; break;
			case ART_MINIMUM_3:
				text="Minimum 3"; break;
			case ART_AKTUELLER_MITTELWERT_3:
				text="Aktueller Mittelwert 3"; break;
			case ART_LETZTER_MITTELWERT_3:
				text="Letzter Mittelwert 3"; break;
			case ART_MAXIMUM_3:
				text="Maximum 3"; break;
			case ART_ZEITINTEGRAL_5:
				text="Zeitintegral 5"; break;
			case ART_PRUEFMITTELWERT:
				text="Prüfmittelwert"; break;
			case ART_PRUEFZEITINTEGRAL:
				text="Prüfzeitintegral"; break;
		}

		return text;
	}

}
