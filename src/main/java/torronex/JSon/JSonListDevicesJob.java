/*
 * Lists devices for a JSON client: it reloads BasicDevice's list, keeps devices of type 25, and
 * puts each one's escaped name and id into a result. That result has headers but no addresses, so
 * getjSonText uses the header-and-values layout.
 */
package torronex.JSon;

import torronex.Device.Common.BasicDevice;

import java.util.ArrayList;

public class JSonListDevicesJob {

  JSonJobResult result = new JSonJobResult();

  public JSonListDevicesJob() {
  }

  public JSonJobResult execute() {
    try {      
      String[] headers = {"\"DeviceName\"", "\"DeviceID\"" };
      result.setHeaders(headers);
      ArrayList<String> values = new ArrayList<String>();
      String v = null;
      BasicDevice.relodedList();
      for (BasicDevice d : BasicDevice.list()) {
    	  if(d.getDeviceType() == 25) {
    		  v = "\"value\":\""+JSonParser.esc(d.getName()) + "\",\"id\":" + d.getDeviceID();              
    		  values.add(v);
    	  }
      }
      result.setValues(values);
    } catch (Exception e) {
      // Code 1 equals ERROR_CONNECTION_FAILED; values is reset to an empty list so getjSonText can
      // still render.
      result.setErrorCode(1);
      result.setValues(new ArrayList<String>());
      e.printStackTrace();
    }
    return result;
  }
}
