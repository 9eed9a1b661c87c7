/*
 * Base for ZEM readers: it sends the subclass's byte sequence through the device with a
 * ZEMReadEndFinder attached, tells the device about a failure when nothing was received, and
 * retries once after a port timeout. Subclasses supply getSequence and handle replies; the device,
 * its address as a char and the counters are shared with them.
 */
package torronex.Device.ZEM.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.ZEM.ZEMDevice;
import torronex.Tools.TimeOutListener;

import java.io.FileOutputStream;

public abstract class ZEMBasicReader extends BasicReader implements TimeOutListener
{
	protected ZEMDevice	device		= null;
	protected int		count		= 0;
	protected int		length		= 0;
	protected int		tryCount	= 0;
	protected char		deviceAddress = 0;

	public static final int READ_OK = 0xE5;

	public ZEMBasicReader(ZEMDevice device, String name)
	{
		super(device, name);

		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(new ZEMReadEndFinder(this));
	}

	@Override
	public void startReading()
	{
		try
		{
			write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000L) + "sec)" + "\r\n");
			device.send(getSequence(), getEndFinder());
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			// Runs even after an exception, so the device gets CHANGE_FAILED whenever the received
			// flag is still unset.
			if (!received) device.dataChanged(this, BasicDevice.CHANGE_FAILED);
		}
	}

	@Override
	public void onPortTimeOut()
	{
		writeError(this, 0, "timeout");
		tryCount++;
		// The first timeout waits a second and calls run() again on the current thread; the second
		// stops the reader, as tryCount is not reset here.
		if (tryCount < 2)
		{
			try
			{
				sleep(1000);
			}
			catch (InterruptedException e)
			{

			}
			run();
		}
		else
		{
			stopIt();
		}
	}

	public void writeFile(String fileName, byte[] d)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public abstract byte[] getSequence();

	/**
	 * @return the first device named "ZEM", or null
	 */
	public static ZEMDevice getDummyZEMDevice()
	{
		ZEMDevice device = null;
		
		// Linear search by name; the cast expects a device named "ZEM" to be a ZEMDevice.
		for (BasicDevice d : BasicDevice.list())
		{
			if (d.getName().equals("ZEM"))
			{
				device = (ZEMDevice) d;
				break;
			}
		}
		return device;
	}


}
