/*
 * Holds the outcome of a JSON job and renders it as JSON text by string concatenation. Jobs fill
 * in the error code, the device fields and the header, address and value lists, and getjSonText
 * joins them, choosing the layout by which lists are set.
 */
package torronex.JSon;

import java.util.ArrayList;

public class JSonJobResult {

  /**
   * The profile job also uses 99 for unexpected exceptions, which getErrorText reports as unknown.
   */
  public static final int ERROR_CONNECTION_FAILED = 1;
  public static final int ERROR_DEVICE_NOT_FOUND = 2;
  String jSonText = null;
  int errorCode = 0;
  String deviceName = null;
  long deviceID = 0;
  public ArrayList<String> headers = null;
  public ArrayList<Integer> addresses = null;
  public ArrayList<String> values = null;

  /**
   * With addresses set, the full profile layout is built; with only headers set, a
   * header-and-values layout without device fields; otherwise just the error code. Header strings
   * and values are inserted verbatim, so callers quote and escape them. Values must be set
   * whenever headers are, since getValues iterates the list.
   */
  public String getjSonText() {
    if (addresses != null) {
      jSonText = "{\"errorcode\":" + getErrorCode() + ",\r\n"
          + "\"devicename\":\"" + getDeviceName() + "\",\r\n"
          + "\"deviceid\":" + getDeviceID() + ",\r\n" + "\"header\":["
          + getHeaders() + "]," + "\r\n" + "\"addresses\":["
          + getAddresses() + "]," + "\r\n" + "\"values\":[\r\n"
          + getValues() + "\r\n]}";
    } else if (headers != null) {
      jSonText = "{\"errorcode\":" + getErrorCode() + ",\r\n"
          + "\"header\":[" + getHeaders() + "]," + "\r\n"
          + "\"values\":[\r\n" + getValues() + "\r\n]}";
    } else {
      jSonText = "{\"errorcode\":" + getErrorCode() + "\r\n}";
    }
    return jSonText;
  }

  public void setjSonText(String jSonText) {
    this.jSonText = jSonText;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setValues(ArrayList<String> list) {
    values = list;
  }

  /**
   * Wraps each entry in braces and separates entries with a comma plus CRLF; an empty list gives
   * an empty string.
   */
  public String getValues() {
    String ret = "";
    int i = 0;
    for (String v : values) {
      i++;
      if (i < values.size()) {
        ret += "{" + v + "},\r\n";
      } else {
        ret += "{" + v + "}\r\n";
      }
    }
    return ret;
  }

  public void setHeaders(ArrayList<String> list) {
    headers = list;
  }

  /**
   * Copies the array into a new list.
   */
  public void setHeaders(String[] list) {
    headers = new ArrayList<String>();
    for (String s : list) {
      headers.add(s);
    }
  }

  /**
   * Joins entries with commas and adds no quotes; getAddresses joins the ids the same way.
   */
  public String getHeaders() {
    String ret = "";
    int i = 0;
    for (String v : headers) {
      i++;
      if (i < headers.size()) {
        ret += v + ",";
      } else {
        ret += v;
      }
    }
    return ret;
  }

  public void setAddresses(ArrayList<Integer> list) {
    addresses = list;
  }

  public void setAddresses(Integer[] list) {
    addresses = new ArrayList<Integer>();
    for (Integer s : list) {
      addresses.add(s);
    }
  }

  public String getAddresses() {
    String ret = "";
    int i = 0;
    for (Integer v : addresses) {
      i++;
      if (i < addresses.size()) {
        ret += v + ",";
      } else {
        ret += v;
      }
    }
    return ret;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public long getDeviceID() {
    return deviceID;
  }

  public void setDeviceID(long deviceID) {
    this.deviceID = deviceID;
  }

  /**
   * Codes other than the two constants fall back to "unknown error".
   */
  public static String getErrorText(int errorCode) {
    String ret = "unknown error";
    switch (errorCode) {
      case ERROR_CONNECTION_FAILED:
        ret = "connection failed";
        break;
      case ERROR_DEVICE_NOT_FOUND:
        ret = "device not found";
        break;
    }
    return ret;
  }
}
