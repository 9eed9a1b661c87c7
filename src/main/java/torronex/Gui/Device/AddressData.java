/*
 * Holds one address entry (street, house number, postcode, city, phone number) and a static,
 * lazily filled list of all entries read from adressbuch.txt in the working directory. list()
 * calls init() only while the shared list is null, and reload() clears it so that the next list()
 * call reads the file again. init() keeps each line whose first semicolon is not its first
 * character and maps its first five ';'-separated fields in the order postcode, city, street,
 * house number, phone.
 */
package torronex.Gui.Device;

import torronex.Tools.MyTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class AddressData {

  static ArrayList<AddressData> list    = null;
  String      strasse = null, hausNr = null, plz = null, ort = null, rufNummer = "";

  public String getStrasse() {
    return strasse;
  }

  public String getHausNr() {
    return hausNr;
  }

  public String getPLZ() {
    return plz;
  }

  public String getOrt() {
    return ort;
  }

  public String getRufNummer() {
    return rufNummer;
  }

  public AddressData() {
    super();
  }

  public AddressData(String ast, String nr, String szip, String city, String number) {
    super();
    strasse = ast;
    hausNr = nr;
    plz = szip;
    ort = city;
    rufNummer = number;
  }

  public static void reload() {
    list = null;
  }

  public static ArrayList<AddressData> list() {
    if (list == null)
      try {
        init();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    return list;
  }

  public static void init() throws Exception {
    list = new ArrayList<>();
    if (!new File("adressbuch.txt").exists())
      return;

    String line = null;
    BufferedReader reader = new BufferedReader(new FileReader("adressbuch.txt"));
    MyTokenizer t = null;
    String as = null, nr = null, szip = null, city = null, number = "";
    AddressData data = null;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.indexOf(";") > 0) {
        t = new MyTokenizer(line, ";");
        szip = t.values().get(0);
        city = t.values().get(1);
        as = t.values().get(2);
        nr = t.values().get(3);
        number = t.values().get(4);
        // Numbers longer than nine characters without a leading zero get one: 301234567 (9 chars)
        // stays as it is, while 3012345678 becomes 03012345678.
        if (number.length() > 9 && !number.startsWith("0"))
          number = "0" + number;
        data = new AddressData(as, nr, szip, city, number);
        list.add(data);
      }
    }
  }

  public static void main(String[] args) {
    new AddressData();
  }

  public String toString() {
    return rufNummer + " " + plz + " " + ort + " " + strasse + " " + hausNr;
  }

}
