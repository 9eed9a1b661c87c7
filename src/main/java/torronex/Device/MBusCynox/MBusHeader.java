/*
 * Plain holder for the fields of an M-Bus data header, all starting at zero. rechenWerksNr stays
 * zero until it is set, and MBusData.getMBusHeader treats zero as unset and fills it from the data
 * rows.
 */
package torronex.Device.MBusCynox;

public class MBusHeader 
{
	int id = 0x00;
	int manufacturer  = 0x0000;
	int generation  = 0x00;
	int medium  = 0x00;
	int accessMeter  = 0x00;
	int status  = 0x00;
	int signature = 0x0000;
	
	/**
	 * Stored as a long, while MBusData.getRechenwerksNr supplies an int.
	 */
	long rechenWerksNr = 0;
	
	public int getID()
	{
		return id;
	}
	
	public void setID(int id)
	{
		this.id = id;
	}

	public int getSignature()
	{
		return signature;
	}
	
	public void setSignature(int signature)
	{
		this.signature = signature;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getAccessMeter()
	{
		return accessMeter;
	}
	
	public void setAccessMeter(int accessMeter)
	{
		this.accessMeter = accessMeter;
	}
	
	public int getMedium()
	{
		return medium;
	}
	
	public void setMedium(int medium)
	{
		this.medium = medium;
	}
	
	public int getGeneration()
	{
		return generation;
	}
	
	public void setGeneration(int generation)
	{
		this.generation = generation;
	}
	
	public int getManufacturer()
	{
		return manufacturer;
	}
	
	public void setManufacturer(int manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	public long getRechenWerksNr()
	{
		return rechenWerksNr;
	}
	
	public void setRechenWerksNr(long rechenWerksNr)
	{
		this.rechenWerksNr = rechenWerksNr;
	}

}
