/*
 * Represents one EABox2 channel as five time-series sub-channels labelled Unbewertet, Momentan,
 * Min, Max and Mittel, all created in the constructor with the same unit. setValues appends one
 * sample to each sub-channel, found by type through get, and drops any sample whose time is not
 * later than the last accepted one. get searches the list in order and returns null when no
 * sub-channel has the type.
 */
package torronex.Device.EABox2;

import java.util.ArrayList;

public class EABox2Channel {
	EABox2Device device = null;
	String name = null;
	ArrayList<EABox2SubChannel> subChannelList = new ArrayList<EABox2SubChannel>();

	int index = 0; // Index des Kanals

	
	public EABox2Channel(EABox2Device device,String name, String unit ,int index){
		this.device = device;
		this.index = index;
		this.name = name;
		subChannelList.add(new EABox2SubChannel(this,EABox2SubChannel.TYPE_VALUE,"Unbewertet",unit));
		subChannelList.add(new EABox2SubChannel(this,EABox2SubChannel.TYPE_CALCVALUE,"Momentan",unit));
		subChannelList.add(new EABox2SubChannel(this,EABox2SubChannel.TYPE_MIN,"Min",unit));
		subChannelList.add(new EABox2SubChannel(this,EABox2SubChannel.TYPE_MAX,"Max",unit));
		subChannelList.add(new EABox2SubChannel(this,EABox2SubChannel.TYPE_AVG,"Mittel",unit));
	}
	
	public String toString(){
		return name;
	}

	
	/**
	 * Subchannels type 0=unbewertet,1=momentan, 2=min,3=max,4=mittel
	 * @return
	 */
	public ArrayList<EABox2SubChannel> subChannels(){
		return subChannelList;
	}
	
	/**
	 * Starts at 0, so samples with time 0 or below are never stored, and a repeated timestamp is
	 * dropped as a duplicate.
	 */
	long lastTime = 0;
	
	public void setValues(long time,double value, double calcValue,double min, double max, double avg){
		if(time>lastTime){ 
			get(EABox2SubChannel.TYPE_VALUE).add(time,value);
			get(EABox2SubChannel.TYPE_CALCVALUE).add(time,calcValue);
			get(EABox2SubChannel.TYPE_MIN).add(time,min);
			get(EABox2SubChannel.TYPE_MAX).add(time,max);
			get(EABox2SubChannel.TYPE_AVG).add(time,avg);
			lastTime = time;
		} // End if
	} // End set value 
	
	/**
	 * Find subchannel by type
	 * @param type
	 * @return
	 */
	public EABox2SubChannel get(int type){
		// Returns the first sub-channel with a matching type, or null if none matches.
		EABox2SubChannel ret = null;
		for(EABox2SubChannel s:subChannelList){
			if(s.getType()==type){
				ret = s;
				break;
			}
		}
		return ret;
	} // End get
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	} 
	
	

	
}
