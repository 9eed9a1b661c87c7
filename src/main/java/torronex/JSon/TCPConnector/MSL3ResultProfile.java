/*
 * Holds the reply of a profile read for one device: its name and id, the samples in the order
 * received, and the channel descriptions. The constructor builds those descriptions by pairing
 * header names with addresses at the same index, skipping index 0.
 */
package torronex.JSon.TCPConnector;

import torronex.JSon.ChannelDescription;

import java.util.ArrayList;

public class MSL3ResultProfile 
{
	ArrayList<String> channelNameList = null;
  ArrayList<Integer> addressList = null;

  ArrayList<TimeData> timeDataList = null;
  ArrayList<ChannelDescription> channelDescList = null;

  String deviceName = null;
	long   deviceID = 0;

  public MSL3ResultProfile(String deviceName, long deviceID, ArrayList<String> channelNameList, ArrayList<Integer> addressList, ArrayList<TimeData> timeDataList)
  {
  	this.deviceName = deviceName;
  	this.deviceID = deviceID;

  	this.channelNameList = channelNameList;
  	this.addressList = addressList;
  	this.timeDataList = timeDataList;
  	
  	channelDescList = new ArrayList<ChannelDescription>();
  	ChannelDescription d = null;
  	// Because index 0 is left out, N headers give N-1 descriptions. An address list shorter than
  	// the header list throws IndexOutOfBoundsException.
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
