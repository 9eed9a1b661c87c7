/*
 * Represents one configured ZEM device: it keeps the password from its parameters, the ZEMData
 * collected from it, and the handle and data count of the last init reply. readLP clears the
 * collected data and starts a ZEMPeriodDataReader. Records arrive through add and the handle
 * through setHandleUndAnzahlDaten, which notify listeners with CHANGE_LP or CHANGE_HANDLE. save
 * writes the password beside the base class's settings.
 */
package torronex.Device.ZEM;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Device.ZEM.Reader.ZEMPeriodDataReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ZEMDevice extends BasicDevice implements DataChangeListener
{
	/**
	 * Event codes passed to dataChanged by add and setHandleUndAnzahlDaten.
	 */
	public static final int CHANGE_LP = 1;

	public static final int CHANGE_HANDLE = 500;

	/**
	 * Created lazily by zemData(); add expects it to exist already.
	 */
	ArrayList<ZEMData> zemDataList = null;

	boolean readData = true;

	String passWord = null;

	long time = 0;

	String address = null;

	int handle = 0;

	int anzahlDaten = 0;

	ZEMPeriodDataReader vidaDataReader = null;

	protected ZEMDevice(Address address, BasicDevice parentDevice)
	{
		super(address, parentDevice);
		init();
		deviceType = DEVICE_ZEM;
	}

	/**
	 * Creates a ZEMDevice from the given file and parameter map.
	 * 
	 * @param file
	 * @param paraMap
	 */
	public ZEMDevice(File file, HashMap<String, String> paraMap) throws Exception
	{

		super(file, paraMap);
		init();
		// Empties the caller's map once the base constructor and init have used it; nulling the
		// local has no effect outside.
		paraMap.clear();
		paraMap = null;
		deviceType = DEVICE_ZEM;
	}

	@Override
	public String getDeviceTypeName()
	{
		String ret = null;

		ret = "ZEM";

		return ret;
	}

	@Override
	public int getMaxTimeOutErrors()
	{
		return 5;
	}

	@Override
	public boolean needDeviceAddress()
	{
		return true;
	}

	public static ZEMDevice createDevice(Address address, BasicDevice parentDevice,
			String name)
	{
		ZEMDevice d = null;

		try
		{
			// If the constructor throws, the error is printed and null returned; a later failure
			// returns the device without adding it to list().
			d = new ZEMDevice(address, parentDevice);
			d.setName(name);
			list().add(d);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return d;
	}

	public ArrayList<ZEMData> zemData()
	{
		if (zemDataList == null) zemDataList = new ArrayList<ZEMData>();
		return zemDataList;
	}

	public ArrayList<ZEMData> zemData(long from, long till)
	{

		// Both bounds zero returns the live list, not a copy; otherwise from is exclusive and till
		// inclusive, so with 1000 and 2000 a record at 1000 is skipped and one at 2000 kept.
		if (from == 0 && till == 0)
			return zemData();

		ArrayList<ZEMData> list = new ArrayList<ZEMData>();
		for (ZEMData r : zemData())
		{
			if (r.getTime() > from && r.getTime() <= till) list.add(r);
		}
		return list;
	}

	@Override
	public boolean isDirectable()
	{
		return true;
	}

	@Override
	public boolean isModemable()
	{
		return true;
	}

	@Override
	public boolean isTCPable()
	{
		return true;
	}

	public void setPassword(String passWord)
	{
		this.passWord = passWord;
	}

	public String getPassword()
	{
		return passWord;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void initData(ArrayList<ZEMData> list)
	{
		// Copies the given list, so later changes to it do not reach this device.
		zemDataList = new ArrayList<ZEMData>(list);
	}

	public void readLP(long from)
	{
		// Old records are dropped first, so the list holds only what this read adds.
		zemData().clear();
		vidaDataReader = new ZEMPeriodDataReader(this, from);
		setReader(vidaDataReader);
		vidaDataReader.start();
	}

	public void write(String fileName, byte[] b)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(b);
			file.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void init()
	{
		super.init();
		passWord = getParaString("Password");
	}

	@Override
	public synchronized void save() throws Exception
	{
		// A deleted device writes nothing.
		if (isDeleted) return;

		OutputStreamWriter f = null;

		try
		{
			Charset charSet = Toolbox.getDefaultCharset();
			CharsetEncoder encoder = charSet.newEncoder();
			FileOutputStream fo = new FileOutputStream(getFile());
			f = new OutputStreamWriter(fo, encoder);

			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only the password is passed; the base save writes the remaining settings.
			map.put("Password", passWord);

			super.save(f, map);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (f != null) f.close();
		}
	}

	@Override
	public void ringReceived()
	{
	}

	/**
	 * @return the handle
	 */
	public int getHandle()
	{
		return handle;
	}

	/**
	 * @param handle the handle to set
	 */
	public void setHandle(int handle)
	{
		this.handle = handle;
	}

	/**
	 * @return the anzahlDaten
	 */
	public int getAnzahlDaten()
	{
		return anzahlDaten;
	}

	/**
	 * @param handle the handle to set
	 * @param anzahlDaten the anzahlDaten to set
	 */
	public void setHandleUndAnzahlDaten(int handle, int anzahlDaten)
	{
		this.handle = handle;
		this.anzahlDaten = anzahlDaten;
		// Both values are set before the notification, so a listener reacting to CHANGE_HANDLE
		// reads the new pair.
		dataChanged(this, CHANGE_HANDLE);
	}

	public void add(ArrayList<ZEMData> zemDataList)
	{
		// Appends to the existing list, which must already be created.
		this.zemDataList.addAll(zemDataList);
		dataChanged(this, CHANGE_LP);
	}

}
