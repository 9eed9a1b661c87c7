/*
 * Shared base for the MSL writers. It holds the target device and its address, supplies an end
 * finder built from the device's timeouts, and offers startWriting, which sends getSequence() with
 * retries. Subclasses build the request bytes and judge the reply in deviceReceive, where they set
 * received on success.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.EndFinder;
import torronex.TimeOutException;

public abstract class MSLBasicWriter extends BasicWriter
{
	protected MSLDevice device = null;
	protected int count = 0;
	protected MSLPara para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0;
	
	/**
	 * This acknowledgement code is compared with the first reply byte. A Java byte ranges from
	 * -128 to 127 and can never equal 229 directly, so the writers compare through uInt.
	 */
	public static final int WRITE_OK = 229;

	public MSLBasicWriter(MSLDevice device, String name)
	{
		super(device, name);
		this.device = device;
		// The address is captured once as a char, so later changes to the device's address do not
		// reach an existing writer.
		deviceAddress = device.getDeviceAddressAsChar();
		// device must already be assigned here, because building the end finder reads the device's
		// timeouts.
		setEndFinder(getEndFinder());
	}

	public void startWriting()
	{
		// This local count shadows the count field.
		int count = 0;
		boolean ok = false;
		try
		{
			// up to three attempts on timeout
			while (!ok && count++ < 3)
			{
				try
				{
					write("Send sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
					device.send(getSequence(), getEndFinder());
					ok = true;
				} catch (TimeOutException t)
				{
					t.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally
		{
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public abstract byte[] getSequence();

	public EndFinder getEndFinder()
	{
		if (endFinder == null)
		{
			// The end finder is built on first use and reused afterwards, so every send of this
			// writer shares the same timeouts.
			endFinder = new MSLWriteEndFinder(this, device.getStartTimeOut(), device.getMaxTimeOut(), device.getDataTimeOut());
		}
		return endFinder;
	}

}
