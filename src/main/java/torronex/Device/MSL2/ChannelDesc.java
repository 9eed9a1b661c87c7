/*
 * Mutable holder describing one channel: its number, its period, whether it comes from MBus rather
 * than MSL, and its medium type, name, MBus index and unit, each read and written through a plain
 * accessor that checks nothing.
 */
package torronex.Device.MSL2;

public class ChannelDesc
{
	int channelNr = 0;
	int period = 0;
	boolean mBus = false; // false == MSL, true == MBus
	int mediumType = 0;
	String name = null;
	int mBusIndex = 0;
	String unit = null;

	/**
	 * The third argument becomes the MBus flag; medium type and MBus index stay 0, and name and
	 * unit stay null until their setters are called.
	 */
	public ChannelDesc(int channelNr, int period, boolean meterCount)
	{
		this.channelNr = channelNr;
		this.period = period;
		this.mBus = meterCount;
	} //ChannelDesc

	 public int getChannelNr()
	 {
	 	return channelNr;
	 } //getChannelNr

	 public void setChannelNr(int channelNr)
	 {
	 	this.channelNr = channelNr;
	 } //setChannelNr

	 public int getPeriod()
	 {
	 	return period;
	 } //getPeriod

	 public void setPeriod(int period)
	 {
	 	this.period = period;
	 } //setPeriod

	 public boolean isMBus()
	 {
	 	return mBus;
	 } //isMBus

	 /**
	  * Like the constructor, this takes the flag under the name meterCount; true marks the channel
	  * as MBus.
	  */
	 public void setMBus(boolean meterCount)
	 {
	 	mBus = meterCount;
	 } //setMBus

	public int getMediumType()
	{
		return mediumType;
	} //getMediumType

	public void setMediumType(int mediumType)
	{
		this.mediumType = mediumType;
	} //setMediumType

	public String getName()
	{
		return name;
	} //getName

	public void setName(String name)
	{
		this.name = name;
	} //setName

	public int getMBusIndex()
	{
		return mBusIndex;
	} //getMBusIndex

	public void setMBusIndex(int busIndex)
	{
		mBusIndex = busIndex;
	} //setMBusIndex

	public String getUnit()
	{
		return unit;
	} //getUnit

	public void setUnit(String unit)
	{
		this.unit = unit;
	} //setUnit


} // ChannelDesc
