/*
 * Holds one parsed M-Bus response: its header, the decoded data rows and the raw frame bytes. Each
 * lookup method scans the rows in order and returns the first row that matches the given codes, or
 * null. getMBusHeader fills in a zero rechenWerksNr from the rows when it is read.
 */
package torronex.Device.MBusCynox;

import torronex.DataRow;

import java.util.ArrayList;

public class MBusData
{

	ArrayList<DataRow> mBusDataList = null;

	MBusHeader mbusHeader = null;
	
	byte[] data = null;
	
	public MBusData(MBusHeader mbusHeader, ArrayList<DataRow> mBusDataList, byte[] data)
	{
		this.data = data;
		this.mbusHeader = mbusHeader;
		this.mBusDataList = mBusDataList;
	}
	
	public MBusHeader getMBusHeader()
	{
		// Zero counts as unset and is replaced by the value found in the rows; it stays zero if no
		// row matches.
		if (mbusHeader.getRechenWerksNr() == 0)
			mbusHeader.setRechenWerksNr(getRechenwerksNr());
		return mbusHeader;
	}
	
	
	public byte[] getData() {
		return data;
	}

	public ArrayList<DataRow> mBusDataList()
	{
		// Created empty on demand so callers of this accessor always get a list.
		if (mBusDataList == null)
			mBusDataList = new ArrayList<DataRow>();
		return mBusDataList;
	}
	
	public int getRechenwerksNr()
	{
		int rechenwerksNr = 0;
	
		// In M-Bus, VIF 0x78 marks the fabrication number. The search tries DIF 0x0C (8-digit BCD)
		// first, then DIF 0x04 (32-bit integer), then any row with that VIF.
		DataRow rowSerial = getByDIF_VIF(0xC, 0x78, 0x00);
		if (rowSerial == null)
			rowSerial = getByDIF_VIF(4, 0x78, 0x00);
		if (rowSerial == null)
			rowSerial = getByVIF(0x78);
		if(rowSerial != null)
		{
			// The row's first value is cut to an int; 0 is returned when no row matches.
			rechenwerksNr = (int)rowSerial.getDouble(0);
		}	
		return rechenwerksNr;
	}

	public DataRow getByDIF_VIF(int dif, int vif, int vife)
	{
		DataRow r = null;
		for (DataRow row : mBusDataList){
			if (row.getDIF() == dif && row.getVIF() == vif && row.getVIFE() == vife)
			{
				r = row;
				break;
			}
		}
		return r;
	}

	public DataRow getByDIF_DIFE_VIF(int dif, int dife, int vif)
	{
		DataRow r = null;
		for (DataRow row : mBusDataList)
		{
			if(row.getDIF() == dif && row.getVIF() == vif && row.getDIFE() == dife)
			{
				r = row;
				break;
			}
		}
		return r;
	}
	
	public DataRow getByDIF(int dif)
	{
		DataRow r = null;
		for (DataRow row : mBusDataList)
		{
			if(row.getDIF() == dif)
			{
				r = row;
				break;
			}
		}
		return r;
	}

	public DataRow getByVIF(int vif)
	{
		DataRow r = null;
		for (DataRow row : mBusDataList)
		{
			if(row.getVIF() == vif)
			{
				r = row;
				break;
			}
		}
		return r;
	}
}
