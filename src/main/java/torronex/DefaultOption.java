package torronex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Optionen werden hier im Standardverzeichnis gespeichert
 *
 */
public final class DefaultOption implements Serializable {
  private static final long serialVersionUID = 6900969996621875180L;
  static File optionFile = null;
  protected static DefaultOption defaultOption = null;

  //Alle Optionen dieser Map
  protected HashMap<String, Object> map = new HashMap<String, Object>();

  //Bezeichnungen der Speichervariable
  //Darstellung des Hauptfensters
  public static String MF_X = "MF_X";
  public static String MF_Y = "MF_Y";
  public static String MF_H = "MF_H";
  public static String MF_W = "MF_W";

  //Darstellung des Kommunikationsfensters
  public static String CF_X = "CF_X";
  public static String CF_Y = "CF_Y";
  public static String CF_H = "CF_H";
  public static String CF_W = "CF_W";

  //Konstruktor darf nicht von außen aufgerufen werden
  protected DefaultOption() {
  }

  //Realisiert nach dem Design Pattern Singleton nur eine Instanz der Klasse
  public static DefaultOption getDefault() {
    // The option file is read only on the first call. A missing or unreadable file yields a fresh,
    // empty instance.
    if (defaultOption == null) {
      //Evtl. sind Optionen bereits abgespeichert?
      readDefaultOption();

      //Wenn keine Optionen vorhanden sind, erzeuge neue
      if (defaultOption == null) {
        defaultOption = new DefaultOption();
      }
    }

    return defaultOption;
  }

  //Liefert files mit den Optionen
  public static File getOptionFile() {
    if (optionFile == null) {
      //Erzeuge notfalls unterordner
      File f = new File(System.getProperty("user.home") +
                        System.getProperty("file.separator") + "comserver");
      if (!f.exists()) {
        f.mkdir();
      }

      // Resolves to <user.home>/comserver/option.cfg. mkdir creates only the last folder level.
      // The path is cached for the life of the class.
      optionFile = new File(System.getProperty("user.home") +
      System.getProperty("file.separator") + "comserver" +
    		System.getProperty("file.separator")+"option.cfg");
    }

    return optionFile;
  }

  //Schreibe Optionen in das Standardverzeichnis
  public void write() {
    try {
      // Serializes the whole instance, including map, so every stored value must be Serializable.
      // Otherwise writeObject throws and the exception is only printed.
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
          getOptionFile()));
      out.writeObject(this);
      out.flush();
      out.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Lese Optionen aus dem Standardverzeichnis
  protected static void readDefaultOption() {
    try {
      //wurden bereits Optionen geschrieben
      if (getOptionFile().exists()) {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(
            getOptionFile()));
        // Static keys such as MF_X are not part of the stream; only map is.
        defaultOption = (DefaultOption) in.readObject();
      }
    }
    catch (Exception e) {
      //Da Exceptions geworfen werden können, wenn die Datei
      //Durch Updates neue Standardwerte erhalten hat
      //Lösche notfalls die Datei
      if (getOptionFile().exists()) {
        getOptionFile().delete();
      }
    }

  }

  //Setze einen Optionenwert
  public void setValue(String name, Object value) {
    // A null value removes the key instead of storing null.
    if (value != null) {
      map.put(name, value);
    }
    else {
      map.remove(name);
    }
  }

  //Liefere einen Optionenwert
  public String getValue(String name) {
    // Throws ClassCastException if the stored value is not a String; a missing key gives null.
    // getIntValue follows the same rule for Integer.
    return (String) map.get(name);
  }

  //Liefere einen Optionenwert
  public Integer getIntValue(String name) {
    return (Integer) map.get(name);
  }

}
