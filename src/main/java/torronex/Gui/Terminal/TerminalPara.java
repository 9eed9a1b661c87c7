/*
 * Shared terminal settings, created once by getDefault and kept for the life of the process. The
 * constructor reads key=value lines from terminal.cfg into paraMap under lower-case keys, and init
 * turns them into typed fields with defaults. If the file cannot be read, the error is printed and
 * every field keeps or gets its default. save writes the fields back, and getPort looks up the
 * Port object only on first use.
 */
package torronex.Gui.Terminal;

import torronex.Debug;
import torronex.Port;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class TerminalPara {
  static File optionFile = null;
  Port port = null;
  String portName = null;
  int portType = 1;
  int baud = 9600;
  int bit = 8;
  int parity = 0;

  boolean hexMode = false;

  String fileName = "terminal.txt";

  protected HashMap paraMap = new HashMap();

  static TerminalPara terminalPara = null;

  /**
   * Loads the settings, saves them and asks again; the second getDefault returns the same object,
   * so the file is not read a second time.
   */
  public static void main(String[] args) {
    TerminalPara t = TerminalPara.getDefault();
    t.getPort();
    try {
      t.save();
    } catch (Exception e) {
      e.printStackTrace();
    }
    t = TerminalPara.getDefault();
    t.getPort();
  }

  private TerminalPara() {
    try {
      initDevice();
    } catch (Exception e) {
      e.printStackTrace();
    }
    init();
  }

  public static TerminalPara getDefault() {
    if (terminalPara == null) {
      terminalPara = new TerminalPara();
    }
    return terminalPara;
  }

  public int getBit() {
    return bit;
  }

  public void setBit(int bit) {
    this.bit = bit;
  }

  public int getParity() {
    return parity;
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  public void setPort(Port port) {
    this.port = port;
  }

  /**
   * The port is looked up by name and type on first call and its timeout set to 0; the result may
   * be null, and lookup is tried again on later calls while it stays null.
   */
  public Port getPort() {
    if (port == null) {
      port = torronex.Port.getPort(portName, portType);
      if (port != null) {
        port.setTimeOut(0);
      }
    }
    return port;
  }

  public void changeBaud(int baud) {
    getPort().changeBaud(baud);
  }

  public int getBaud() {
    return baud;
  }

  public void setBaud(int baud) {
    this.baud = baud;
  }

  public void setHexMode(boolean b) {
    hexMode = b;
  }

  public boolean isHexMode() {
    return hexMode;
  }

  /**
   * Skips blank and one-character lines, lines starting with "#", and lines without a key before
   * "=". The key ends at the first "=", so "Baud = 19200" stores "19200" under "baud", and "a=b=c"
   * stores "b=c" under "a".
   */
  public void initDevice() throws Exception {
    String line = null;
    BufferedReader f = new BufferedReader(new FileReader(getOptionFile()));
    String n = null;
    String value = null;
    int index = 0;
    while ((line = f.readLine()) != null) {
      line = line.trim();
      index = line.indexOf("=");
      if (line.length() > 1 && !line.startsWith("#") && index > 0) {
        n = line.substring(0, index).trim();
        value = line.substring(index + 1).trim();
        paraMap.put(n.trim().toLowerCase(), value);
      }
    }
    f.close();
  }

  /**
   * Lookups are lower-cased like the stored keys, so "Baud" and "baud" find the same entry; an
   * absent key gives null.
   */
  public String getParaString(String name) {
    String ret = null;
    try {
      ret = (String) paraMap.get(name.toLowerCase());
    } catch (NumberFormatException e) {
    }
    return ret;

  }

  /**
   * A missing or non-numeric value gives 0, so "Baud=fast" reads as 0.
   */
  public int getParaInt(String name) {
    int ret = 0;
    try {
      String t = (String) paraMap.get(name.toLowerCase());
      if (t != null) {
        ret = (new Integer(t)).intValue();
      }
    } catch (NumberFormatException ex) {
      ret = 0;
    }
    return ret;

  }

  /**
   * Boolean parsing yields true only for "true" in any letter case; any other text gives false.
   */
  public boolean getParaBoolean(String name) {
    boolean ret = false;
    try {
      String t = (String) paraMap.get(name.toLowerCase());
      if (t != null) {
        ret = (new Boolean(t)).booleanValue();
      }

    } catch (NumberFormatException ex) {
      ret = false;
    }
    return ret;

  }

  /**
   * A zero from getParaInt stands for "unset", so porttype, baud and bit then fall back to 1, 9600
   * and 8. Parity keeps 0, and a missing port name becomes COM1.
   */
  protected void init() {
    portName = getParaString("portname");
    if (portName == null) {
      portName = "COM1";
    }
    portType = getParaInt("porttype");
    if (portType == 0) {
      portType = 1;
    }
    baud = getParaInt("Baud");
    Debug.println("baud:" + baud);
    if (baud == 0) {
      baud = 9600;
    }

    bit = getParaInt("Bit");
    if (bit == 0) {
      bit = 8;
    }
    parity = getParaInt("Parity");

    hexMode = this.getParaBoolean("HexMode");
  }

  /**
   * Calling save also triggers the port lookup through getPort. Keys are written in mixed case but
   * read back lower-cased, and each line ends in CRLF.
   */
  public void save() throws Exception {
    Port p = getPort();
    BufferedWriter f = new BufferedWriter(Toolbox.getFileWriter(
        getOptionFile()));
    // Port name and type come from the port object when one is available, else from the fields
    // read by init. A null name is written as an empty value.
    f.write("Portname=" + nvl(p != null ? p.getName() : portName) + "\r\n");
    f.write("Porttype=" + (p != null ? p.getPortType() : portType) + "\r\n");

    f.write("Baud=" + baud + "\r\n");
    f.write("Bit=" + bit + "\r\n");
    f.write("Parity=" + parity + "\r\n");

    f.write("HexMode=" + hexMode + "\r\n");
    f.close();
  }

  public String nvl(String s) {
    if (s == null) {
      return "";
    }
    return s;
  }

  /**
   * Resolved once and cached: the work path plus the platform separator plus terminal.cfg.
   */
  public static File getOptionFile() {
    if (optionFile == null) {
      optionFile = new File(torronex.Tools.Toolbox.getWorkPath()
          + System.getProperty("file.separator") + "terminal.cfg");
    }
    return optionFile;
  }

}
