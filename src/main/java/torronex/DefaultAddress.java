package torronex;

import torronex.ProEnergy.PEAddress;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Verwaltet die Adressen, die sich im Standardverzeichnis befinden.
 *
 */
class DefaultAddress extends Address {

  /**
   * Konstruktor
   */
  public DefaultAddress() {
    super();
    // Set after the superclass constructor, so any type set there is overwritten with 1.
    this.type = TYPE_DEFAULT;
  }

  public DefaultAddress(File file) throws Exception {
    super(file);
    this.type = TYPE_DEFAULT;

  }

  public void save() throws Exception{
    // Needs a non-empty name and a file name longer than 4 characters, e.g. "a.adr" with 5 passes.
    // Otherwise it throws "Name is null", even when only the file name is too short.
    if(this.getName()!=null && this.getName().length()>0 && this.getFileName().length()>4){
      Charset charSet = Toolbox.getDefaultCharset();
      CharsetEncoder encoder = charSet.newEncoder();
      FileOutputStream fo = new FileOutputStream(this.getFile());
      OutputStreamWriter f = new OutputStreamWriter (fo, encoder);

      super.save(f);
      f.close();
    }
    else{
      throw new Exception("Name is null");
    }
  }

  /**
   * Sucht nach einer Adresse deren Telefonnummer mit der gegebenen Nummer übereinstimmt
   * @param telefon Telefonnummer
   * @return Adresse mit Telefonnummer telefon
   */
  public static PEAddress getByTelefon(String telefon) {
    // The cast fails with ClassCastException if the found address is not a PEAddress; null passes
    // through.
    PEAddress a = (PEAddress)Address.getByTelefon(telefon);
    return a;
  }
}
