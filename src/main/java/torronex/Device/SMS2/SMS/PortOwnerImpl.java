package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.PortOwner;

/**
 * Supplies a PortOwner name, which is "PortOwnerImpl" unless the second constructor sets another
 * one.
 */
public class PortOwnerImpl implements PortOwner
	{
	String name="PortOwnerImpl";
	public PortOwnerImpl()
		{
		}
	public PortOwnerImpl(String name)
		{
		this.name=name;
		}
	public String getOwnerName()
		{
		return name;
		}
	}
