/*
 * Pairs a channel name with an integer address; toString renders both as name:address, for example
 * "Pump:1000".
 */
package torronex.JSon;

public class ChannelDescription {
	String channelName = null;
	int address = 0;
	
	public ChannelDescription(String name, int address){
		channelName = name;
		this.address = address;
	}

	public String toString(){
		return channelName + ":" + address; 
	}
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getAddress() {
		return address;
	}

	public void setAddress(int address) {
		this.address = address;
	}
}
