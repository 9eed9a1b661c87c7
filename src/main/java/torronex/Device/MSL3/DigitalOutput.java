/*
 * Holds three relay states for the device. init loads them from parameters DO_RelayState0 to
 * DO_RelayState2, and writeMap puts them back under the same keys, with getters and setters to
 * change them in between.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class DigitalOutput 
{
	MSL3Device device=null;
	public DigitalOutput(MSL3Device device)
	{
		this.device=device;
	}
	
	public void init()
	{
		relayState0=device.getParaBoolean("DO_RelayState0");
		relayState1=device.getParaBoolean("DO_RelayState1");
		relayState2=device.getParaBoolean("DO_RelayState2");
	}
	
	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		map.put("DO_RelayState0", relayState0);
		map.put("DO_RelayState1", relayState1);
		map.put("DO_RelayState2", relayState2);
	}

	public MSL3Device getDevice() 
	{
		return device;
	}

	public void setDevice(MSL3Device device) 
	{
		this.device = device;
	}

	public boolean isRelayState0()
	{
		return relayState0;
	}

	public void setRelayState0(boolean relayState0)
	{
		this.relayState0 = relayState0;
	}

	public boolean isRelayState1() 
	{
		return relayState1;
	}

	public void setRelayState1(boolean relayState1) 
	{
		this.relayState1 = relayState1;
	}

	public boolean isRelayState2() 
	{
		return relayState2;
	}

	public void setRelayState2(boolean relayState2)
	{
		this.relayState2 = relayState2;
	}

	/**
	 * All three states stay false until init or a setter changes them, so calling writeMap before
	 * init writes false for each relay.
	 */
	boolean relayState0=false;	
	boolean relayState1=false;	
	boolean relayState2=false;	
	
}
