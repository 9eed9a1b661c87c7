/*
 * Keeps the last used device name in laststate.txt under the work path, as a lazily created
 * singleton. getDefault creates the instance and loads the file once, and reload drops it so the
 * next getDefault reads the file again. setDeviceName changes only memory until save rewrites the
 * file, and reset rewrites the file with an empty value.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class LastState {

  String deviceName = null;
  static LastState config = null;

  File file = null;

  private LastState() {
  }

  /**
   * reads the last state config
   *
   * @return LastState
   */
  public static LastState getDefault() {
    // A failing init is only printed, so callers still get the instance, holding whatever was read
    // before the failure.
    if (config == null) {
      config = new LastState();
      try {
        config.init();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return config;
  }

  public static void reload() {
    config = null;
  }

  public void init() throws Exception {
    file = new File(Toolbox.getWorkPath() + File.separator + "laststate.txt");
    if (file.exists()) {
      String line = null;
      BufferedReader f = new BufferedReader(new FileReader(file));
    while ((line = f.readLine()) != null) {
        line = line.trim();
        // Blank lines, one-character lines and lines starting with '#' are skipped.
        if (line.length() > 1 && !line.startsWith("#")) {
          initPara(line);
        }
      }
      f.close();
    }
  }

  public void initPara(String line) {
    // Splits on '=', so only the text up to a second '=' becomes the value: DeviceName=a=b gives
    // a. For DeviceName= there is no second token, so deviceName keeps its current value; any
    // other name is ignored.
    StringTokenizer s = new StringTokenizer(line, "=");
    String name = s.nextToken().trim();
    if (s.hasMoreTokens()) {
      String value = s.nextToken().trim();
      if (name.equalsIgnoreCase("DeviceName")) {
        deviceName = value;
      }
    }
  }

  public int read(String text) {
    // Returns 0 when the text is not a whole number; readLong and readDouble fall back the same
    // way.
    int ret = 0;
    try {
      ret = Integer.parseInt(text);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

    return ret;
  }

  public long readLong(String text) {
    long ret = 0;
    try {
      ret = Long.parseLong(text);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

    return ret;
  }

  public double readDouble(String text) {
    double ret = 0;
    try {
      ret = Double.parseDouble(text);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

    return ret;
  }

  public String nvl(String s) {
    if (s == null) {
      return "";
    }
    return s;
  }

  public void reset() {
    try {
      BufferedWriter f = new BufferedWriter(
          new FileWriter(file));
      f.write("DeviceName=\r\n");
      f.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   *   saves the device name to the last state file,
   *   so it can be restored later.
   */
  public void save(){
  try{
    //The device name is written to the file
    BufferedWriter f = new BufferedWriter(new FileWriter(file));
    f.write("DeviceName="+this.deviceName+"\r\n");
    f.close();
  }catch (Exception e) {
    e.printStackTrace();
  }
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

}
