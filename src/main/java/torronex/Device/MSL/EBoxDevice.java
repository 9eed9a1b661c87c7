/*
 * Models a device of type 7 in the MSL family that holds a lazily created list of SMS entries.
 * Both constructors set deviceType after the superclass constructor has run. The methods here
 * reach the list through smsData. initSMSData and addSMSData notify listeners with CHANGE_SMS or
 * CHANGE_ADD_SMS after each change.
 */
package torronex.Device.MSL;

import torronex.Address;
import torronex.Device.Common.BasicDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EBoxDevice extends MSLDevice
{
	ArrayList<SMSDataEBox> smsDataList = null;

	// --------------------------------------------------------------------
	protected EBoxDevice(Address address, BasicDevice parentDevice)
	{
		super(address, parentDevice);
		deviceType  = 7;
	}


	public EBoxDevice(File file, HashMap<String,String> paraMap) throws Exception
	{
		super(file, paraMap);
		deviceType  = 7;
	}



	// --------- static ----------------------
	public static EBoxDevice createDevice(Address address, BasicDevice parentDevice, String name)
	{
		// Returns null when construction fails, and the device is added to list() only after its
		// name is set.
		EBoxDevice d = null;

		try
		{
			d = new EBoxDevice(address, parentDevice);
			d.setName(name);
		    list().add(d);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return d;
	}

    
	public ArrayList<SMSDataEBox> smsData()
	{
		if (smsDataList == null)
		{
			smsDataList = new ArrayList<SMSDataEBox>();
		}
		return smsDataList;
	}

	
	/**
	 * Existing entries are kept, so calling this twice leaves 32 entries.
	 */
	@Override
	public void initDefaultSMSData()
	{
		// Creates sixteen empty entries, indices 0 to 15. It adds through smsData(), which
		// creates the list if it does not exist yet.
		for (int i=0; i<=15; i++)
		{
			SMSDataEBox s = new SMSDataEBox(i, "", "", "", "");
			smsData().add(s);
		}
	}
	
	@Override
	public int getTempChannelPos()
	{
		// A null telephone, or one without the given number, gives 3.
		if (getTelephone()!=null && getTelephone().indexOf("15550100123")>=0)
			// Temperatur ist in 4.
			return 4;
		
		return 3;
	}
	
	public void initSMSData(ArrayList<SMSDataEBox> list)
	{
		// Clearing and refilling keeps the same list object that smsData hands out.
		smsData().clear();
		smsData().addAll(list);
		dataChanged(this, CHANGE_SMS);
	}


	public void addSMSData(SMSDataEBox smsData)
	{
		smsData().add(smsData);
		dataChanged(this, CHANGE_ADD_SMS);
	}




	
}
