/*
 * Collects the values of one readout, given as name: value lines and semicolon-separated table
 * rows, and renders them as HTML table rows. Station-wide fields are single strings; per-device
 * fields are arrays of 10 indexed by device position. addHeaderRow sets maxIndex, and toString
 * emits one row per index from 0 to maxIndex, repeating the station fields in each, in the column
 * order of headLine.
 */
package torronex;

import java.text.NumberFormat;
import java.util.StringTokenizer;

class FileRow {
	
	String auslesungVom = null;
	String telefon = null;
	String anlagenID = null;
	String plz = null;
	String stadt = null;
	String strasse = null;
	String hausNr = null;
	String region = null;
	String zaehlimpulse = null;
	String firmware = null;
	String kennung = null;
	/**
	 * Per-device arrays hold 10 entries, so every index passed in must be between 0 and 9.
	 */
	String[] rechenwerksNr = new String[10];
	String[] id = new String[10];
	String[] monatsendwert = new String[10];
	String[] datum = new String[10];
	String[] stichtag = new String[10];
	String[] stichtagswert = new String[10];
	String psp = null;
	String[] aktuellerWert = new String[10];
	String kesselleistung = "";
	
	/**
	 * -1 means no header row was added yet, in which case toString returns an empty string.
	 */
	int maxIndex = -1;
	
	public static final String headLine = "<TR><TD>Auslesung vom</TD><TD>Telefon</TD><TD>AnlagenID</TD><TD>PLZ</TD><TD>Stadt</TD><TD>Straße</TD>"+
		"<TD>Hausnr.</TD><TD>Zählimpulse</TD><TD>Firmware</TD><TD>Kennung</TD><TD>Rechenwerks-Nr.</TD><TD>ID</TD>"+
		"<TD>Monatsendwert</TD><TD>Datum</TD><TD>Stichtag</TD><TD>Stichtagswert</TD><TD>PSP</TD><TD>Aktueller Wert</TD>"+
		"<TD>Kesselleistung</TD></TR>";
		
	public FileRow() {
		super();
		// Preset to - so devices without a matching data row show a dash.
		for (int i = 0; i < aktuellerWert.length; i++) {
			aktuellerWert[i] = "-";
		}
	}

	/**
	 * The name is the text before the first colon and the value everything after it, so a value
	 * with its own colons, such as a time, stays whole; the line must contain a colon. Names match
	 * the labels FileJob writes to its data file, compared ignoring case; unknown names are
	 * ignored.
	 */
	public void addLine(int index, String line) {
		int ix = line.indexOf(":");
		String name = line.substring(0, ix).trim();
		String value = line.substring(ix+1).trim();
		if (name.equalsIgnoreCase("Auslesung vom")) {
			auslesungVom = value;
		}
		else if (name.equalsIgnoreCase("T_Datenservice_Nr")) {
			telefon = value;
		}
		else if (name.equalsIgnoreCase("Datenservice_Nr")) {
			telefon = value;
		}
		else if (name.equalsIgnoreCase("AnlID")) {
			anlagenID = value;
		}
		else if (name.equalsIgnoreCase("plz")) {
			plz = value;
		}
		else if (name.equalsIgnoreCase("Stadt")) {
			stadt = value;
		}
		else if (name.equalsIgnoreCase("Straße")) {
			strasse = value;
		}
		else if (name.equalsIgnoreCase("Hausnr.")) {
			hausNr = value;
		}
		else if (name.equalsIgnoreCase("PSP")) {
			psp = value;
		}
		else if (name.equalsIgnoreCase("Kesselleistung")) {
			kesselleistung = value;
			if (kesselleistung == null) {
				kesselleistung = "-";
			}
			else if (kesselleistung.equalsIgnoreCase("null")) {
				kesselleistung = "-";
			}

		}
		else if (name.equalsIgnoreCase("Zählimpulse")) {
			zaehlimpulse = value;
		}
		else if (name.equalsIgnoreCase("Firmware")) {
			firmware = value;
		}
		else if (name.equalsIgnoreCase("Kennung")) {
			kennung = value;
		}
		else if (name.equalsIgnoreCase("RechenWerksNr")) {
			// Only the labels from here on are per device and go into the slot given by index.
			rechenwerksNr[index] = value;
		}
		else if (name.equalsIgnoreCase("Monatsendwert")) {
			monatsendwert[index] = value;
		}
		else if (name.equalsIgnoreCase("Datum")) {
			datum[index] = value;
		}
		else if (name.equalsIgnoreCase("Stichtag")) {
			stichtag[index] = value;
		}
		else if (name.equalsIgnoreCase("StichtagsWert")) {
			stichtagswert[index] = value;
		}
	}

	/**
	 * Splits on semicolons into Nr., Datum, Text, Wert, Factor, DIF, DIFE, VIF and VIFE, in that
	 * order; missing trailing tokens stay null.
	 */
	public void addDataRow(int index, String line) {
		String nr = null;
		String datum = null;
		String text = null;
		String wert = null;
		String factor = null;
		String dif = null;
		String dife = null;
		String vif = null;
		String vife = null;
		
		StringTokenizer tokenizer = new StringTokenizer(line, ";");
		if (tokenizer.hasMoreTokens()) {
			nr = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			datum = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			text = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			wert = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			factor = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			dif = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			dife = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			vif = tokenizer.nextToken().trim();
		}
		if (tokenizer.hasMoreTokens()) {
			vife = tokenizer.nextToken().trim();
		}
		// No grouping and at most two fraction digits in the default locale, so 1234.567 prints as
		// 1234.57 where the locale uses a dot.
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(2);
		
		// Only rows with DIF 4 or C and VIF 5, 6 or 7 set the current value; a later matching row
		// overwrites an earlier one for the same index.
		if ("4".equalsIgnoreCase(dif)) {
			if ("5".equalsIgnoreCase(vif) || "6".equalsIgnoreCase(vif) || "7".equalsIgnoreCase(vif)) {
				double w = Double.parseDouble(wert);
				double f = Double.parseDouble(factor);
				double d = 1.0;
				// Converts to kWh by the unit found after the start of the text: kWh times 1, Wh
				// times 0.001, anything else times 1000; value 1234 with factor 0.01 in kWh gives
				// 12.34 kWh.
				if  (text.indexOf("kWh")> 0) {
					d = 1.0;
				}
				else if (text.indexOf(" Wh")> 0) {
					d = 0.001;
				}
				else {
					d = 1000;
				}
				aktuellerWert[index] = format.format(w * f * d)+" kWh";
			}
		}
		else if ("C".equalsIgnoreCase(dif)) {
			if ("5".equalsIgnoreCase(vif) || "6".equalsIgnoreCase(vif) || "7".equalsIgnoreCase(vif)) {
				double w = Double.parseDouble(wert);
				double f = Double.parseDouble(factor);
				double d = 1.0;
				Debug.println("text:"+text);
				if  (text.indexOf("kWh")> 0) {
					d = 1.0;
				}
				else if (text.indexOf(" W")> 0) {
					d = 0.001;
				}
				else {
					d = 1000;
				}
				aktuellerWert[index] = format.format(w * f * d)+" kWh";
			}
		}
		
	}

	/**
	 * Stores the first semicolon-separated field as the device's ID and widens maxIndex, which
	 * bounds the rows toString emits.
	 */
	public void addHeaderRow(int index, String line) {
		if (index > maxIndex) {
			maxIndex = index;
		}
		StringTokenizer tokenizer = new StringTokenizer(line, ";");
		if (tokenizer.hasMoreTokens()) {
			id[index] = tokenizer.nextToken().trim();
		}
	}
	
	public boolean isValid() {
		if (monatsendwert != null) {
			return true;
		}
		return false;		
	}
	
	public String toString() {
		String ret = "";
		for (int i = 0; i <= maxIndex; i++) {
			ret = ret + "<TR><TD>"+auslesungVom +
				"</TD><TD>"+ telefon +
				"</TD><TD>"+ anlagenID +
				"</TD><TD>"+ plz +
				"</TD><TD>"+ stadt +
				"</TD><TD>"+ strasse +
				"</TD><TD>"+ hausNr +
				"</TD><TD>"+ zaehlimpulse +
				"</TD><TD>"+ firmware +
				"</TD><TD>"+ kennung +
				"</TD><TD>"+ rechenwerksNr[i] +
				"</TD><TD>"+ id[i] +
				"</TD><TD>"+ monatsendwert[i] +
				"</TD><TD>"+ datum[i] +
				"</TD><TD>"+ stichtag[i] +
				"</TD><TD>"+ stichtagswert[i] +
				"</TD><TD>"+ psp +
				"</TD><TD>"+ aktuellerWert[i] +
				"</TD><TD>"+ kesselleistung +
				"</TD></TR>\r\n";
		}
		return ret;
	}
}
