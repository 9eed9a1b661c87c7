/*
 * Holds one accepted spreadsheet row (flat, medium, serial number, primary address) and the name
 * of the MSL device it belongs to. BorgfeldParser matches it by MSL name and primary address, and
 * its toString feeds the dialog's not-found list.
 */
package torronex.Borgfeld;

public class BorgfeldData
{
	String mslName          = null;
	String wohnung          = null;
	String medium           = null;
	String serienNummer     = null;
	String primaer      	= null;

	public BorgfeldData(String mslName, String wohnung, String medium, String serienNummer, String primaer)
	{
		this.mslName          = mslName;
		this.wohnung          = wohnung;
		this.medium           = medium;
		this.serienNummer     = serienNummer;
		this.primaer          = primaer;
	}

	public String getWohnung()
	{
		return wohnung;
	}

	public String getMedium()
	{
		return medium;
	}

	public String getSerienNummer()
	{
		return serienNummer;
	}

	public String getPrimaer()
	{
		return primaer;
	}

	/**
	 * Serial and primary address are separated by two spaces, the other fields by one.
	 */
	public String toString()
	{
		return wohnung+" "+medium+"  "+serienNummer+"  "+primaer;
	}

	public String getMSLName()
	{
		return mslName;
	}

	public void setMSLName(String mslName)
	{
		this.mslName = mslName;
	}
}
