/*
 * Wraps the DeviceData list built by readDeviceList and returns that same list to callers.
 */
package torronex.JSon.TCPConnector;

import java.util.ArrayList;

public class MSL3ResultDeviceList
{
  ArrayList<DeviceData> deviceList = null;
  
  public MSL3ResultDeviceList(ArrayList<DeviceData> deviceList)
  {
  	this.deviceList = deviceList;
  }

  public ArrayList<DeviceData> deviceDataList()
  {
  	return deviceList;
  }
}
