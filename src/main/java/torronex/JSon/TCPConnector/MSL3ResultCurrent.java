/*
 * Holds the reply of a current-values read: device name and id, the samples as TimeData, and the
 * channel headers with their addresses. The constructor pairs header names and addresses by index
 * into ChannelDescription objects, leaving out index 0. The accessors return the stored lists
 * themselves.
 */
package torronex.JSon.TCPConnector;

import torronex.JSon.ChannelDescription;

import java.util.ArrayList;

public class MSL3ResultCurrent 
{
	ArrayList<String> channelNameList = null;
  ArrayList<Integer> addressList = null;
  ArrayList<Integer> positionList = null;

  ArrayList<TimeData> timeDataList = null;
  ArrayList<ChannelDescription> channelDescList = null;

  String deviceName = null;
	long   deviceID = 0;

  public MSL3ResultCurrent(String deviceName, long deviceID, ArrayList<String> channelNameList, ArrayList<Integer> addressList, ArrayList<TimeData> timeDataList)
  {
  	this.deviceName = deviceName;
  	this.deviceID = deviceID;
  	
  	this.channelNameList = channelNameList;
  	this.addressList = addressList;
  	this.positionList = positionList;
  	this.timeDataList = timeDataList;

  	channelDescList = new ArrayList<ChannelDescription>();
  	ChannelDescription d = null;
  	// Starts at 1, so the first header gets no description. Names ["a","b","c"] with addresses
  	// [0,5,6] give (b,5) and (c,6), and addressList needs at least as many entries as
  	// channelNameList.
  	for (int i = 1; i < channelNameList.size(); i++)
  	{
  		d = new ChannelDescription(channelNameList.get(i), addressList.get(i));
  		channelDescList.add(d);
    }  	
  	
  }
  
  public ArrayList<ChannelDescription> channelDescriptions()
  {
  	return channelDescList;
  }
  
  public ArrayList<TimeData> timeDatas()
  {
  	return timeDataList;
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
	
}
