/*
 * Holds one spreadsheet row read through jxl as 17 trimmed strings and gives typed access to each
 * column. Number columns are parsed again on each getter call, and isValid decides whether the row
 * can be used.
 */
package torronex.Gui.Device.Import;

import jxl.Cell;

/**
 * One row of an import sheet, in the column order that ExportThread writes: Bezeichnung, PLZ, Ort,
 * Strasse, Nachname, Vorname, Telefon, E-Mail, Typ, Typ ID, Sub ID, Name, Verbindung, Port,
 * Anwahl, Adresse, Aktiv. Missing cells read as empty text, missing numbers as 0.
 */
public class ImportData {

	/**
	 * The index equals the column number. After construction every entry is a non-null string, so
	 * the getters never return null.
	 */
	String[] values = new String[17];

	public ImportData(Cell[] cells) {
		for (int i = 0; i < values.length; i++) {
			// Rows shorter than 17 cells, null cells and cells without contents all give "", so a
			// null cells array yields a row of empty texts.
			if (cells != null && i < cells.length && cells[i] != null && cells[i].getContents() != null) {
				values[i] = cells[i].getContents().trim();
			} else {
				values[i] = "";
			}
		}
	}

	/**
	 * A row needs an address name, a device name and a device type.
	 */
	public boolean isValid() {
		// getType() is 0 for empty or non-numeric text, so such rows fail here, as do rows with a
		// negative type.
		return getBezeichnung().length() > 0 && getName().length() > 0 && getType() > 0;
	}

	public String getBezeichnung() { return values[0]; }

	public String getPlz() { return values[1]; }

	public String getOrt() { return values[2]; }

	public String getStrasse() { return values[3]; }

	public String getNachname() { return values[4]; }

	public String getVorname() { return values[5]; }

	public String getTelefon() { return values[6]; }

	public String getEMail() { return values[7]; }

	public String getTypeName() { return values[8]; }

	public int getType() { return getInt(values[9]); }

	public int getSubType() { return getInt(values[10]); }

	public String getName() { return values[11]; }

	public String getVerbindung() { return values[12]; }

	public String getPort() { return values[13]; }

	public String getAnwahl() { return values[14]; }

	public int getAdresse() { return getInt(values[15]); }

	/**
	 * Only "true", in any letter case, gives true; "1", "ja" and an empty cell all give false.
	 */
	public boolean getAktiv() { return Boolean.parseBoolean(values[16]); }

	/**
	 * Non-numeric text gives 0.
	 */
	private int getInt(String text) {
		int ret = 0;
		try {
			// "12" gives 12, while "12a", "1.5" and "" throw and leave 0.
			ret = Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			// bleibt 0
		}
		return ret;
	}
}
