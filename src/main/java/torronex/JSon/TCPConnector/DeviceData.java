/*
 * Value object that pairs a device number with its name; only the name has a getter, and the ID is
 * package-visible.
 */
package torronex.JSon.TCPConnector;

/**
 * One entry of the device list: the device number and its name.
 */
public class DeviceData
{
  long deviceID = 0;
  String deviceName = null;

  public DeviceData(long deviceID, String deviceName)
  {
  	this.deviceID = deviceID;
  	this.deviceName = deviceName;
  }

  public String getDeviceName()
  {
  	return deviceName;
  }
}
