/*
 * Plain holder for an address and the dif, dife, vif and vife codes. The constructor sets all of
 * them together, and the setters can change them one at a time.
 */
package torronex.Device.MSL3;

class LogDifVif
{
	int dif=0;
	public int getDif()
	{
		return dif;
	}
	public void setDif(int dif)
	{
		this.dif = dif;
	}

	public int getDife()
	{
		return dife;
	}
	public void setDife(int dife)
	{
		this.dife = dife;
	}

	public int getVif()
	{
		return vif;
	}



	public void setVif(int vif)
	{
		this.vif = vif;
	}

	public int getVife()
	{
		return vife;
	}

	public void setVife(int vife)
	{
		this.vife = vife;
	}

	int address=0;
	public int getAddress()
	{
		return address;
	}
	public void setAddress(int address)
	{
		this.address = address;
	}
	int dife=0;
	int vif=0;
	int vife=0;
	
	/**
	 * Arguments are stored exactly as given, with no range checks.
	 */
	public LogDifVif(int address,int dif,int dife,int vif,int vife)
	{
		this.address=address;
		this.dif=dif;
		this.dife=dife;
		this.vif=vif;
		this.vife=vife;
	}

}
