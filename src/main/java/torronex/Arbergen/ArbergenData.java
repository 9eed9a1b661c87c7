/*
 * Holds the eight text fields of one spreadsheet row, which the constructor sets and getters read.
 * ArbergenExcel builds these objects, ArbergenParser matches them to M-Bus devices by secondary
 * value and unit, and ArbergenDialog prints the unmatched ones through toString.
 */
package torronex.Arbergen;

public class ArbergenData {
    String wohnung = null;
    String medium = null;
    String bezeichnung = null;
    String serienNummer = null;
    String einheit = null;
    String primaer = null;
    String sekundaer = null;
    String datenLogger = null;

    public ArbergenData(String wohnung, String medium, String bezeichnung, String serienNummer, String einheit, String primaer, String sekundaer,String datenLogger) {
        super();
        this.wohnung = wohnung;
        this.medium = medium;
        this.bezeichnung = bezeichnung;
        this.serienNummer = serienNummer;
        this.einheit = einheit;
        this.primaer = primaer;
        this.sekundaer = sekundaer;
        this.datenLogger = datenLogger;
    }

    public String getWohnung() {
        return wohnung;
    }

    public String getMedium() {
        return medium;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public String getSerienNummer() {
        return serienNummer;
    }

    public String getEinheit() {
        return einheit;
    }

    public String getPrimaer() {
        return primaer;
    }

    public String getSekundaer() {
        return sekundaer;
    }    
 
    public String getDatenLogger() {
        return datenLogger;
    }
    
    @Override
    public String toString() {
        // Fields are joined with single spaces, so a null field prints as "null". This text is the
        // line the dialog shows for each unmatched row.
        return wohnung + " " + medium + " " + bezeichnung + " " + serienNummer + " " + einheit + " " + primaer + " " + sekundaer + " " + datenLogger;
    }
    
}
