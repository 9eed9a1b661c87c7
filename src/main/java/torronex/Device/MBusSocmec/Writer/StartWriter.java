/*
 * Sends a fixed two-byte sequence to a Socomec MBus device and reports the outcome through the
 * device's dataChanged notifications. startWriting logs progress and sends. A reply arrives
 * through deviceReceive, which sets the received flag, and a port timeout goes to onPortTimeOut.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.EndFinder;

public class StartWriter extends BasicWriter
{
	/**
	 * Kept as the concrete subtype so that send, getPort and the CHANGE_DATA_WRITE notification
	 * can be used without casts.
	 */
	protected MBusSocomecDevice device = null;
	
	public StartWriter(MBusSocomecDevice device)
	{
		super(device, "SocomecFirmware");
		this.device = device;
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		// Detaches timeout handling once a reply is in, then marks success before listeners are
		// told.
		device.getPort().setTimeOutListener(null);
		received = true;
		device.dataChanged(this, MBusSocomecDevice.CHANGE_DATA_WRITE);

	}

	@Override
	public void startWriting()
	{
		try
		{
			// The timeout is in milliseconds and uses integer division, so 2500 ms shows as 2 sec.
			write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
			device.send(getSequence());

		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			// Reports CHANGE_FAILED after an exception, or when no reply has set received by the
			// time send returns.
			if (!received)
			{
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	public void onPortTimeOut()
	{
		writeError(this, 0, new String("timeout"));
	}

	public byte[] getSequence()
	{
		byte[] data =
		{ BitTool.convertToByte(0xff), BitTool.convertToByte(0xff) };

		return data;
	}

    
	@Override
    public EndFinder getEndFinder()
	{
		return new PauseEndFinder(this);
	}
	
	public static void main(String[] args)
	{
		Debug.init();

		try
		{
			MBusSocomecDevice d = (MBusSocomecDevice)BasicDevice.find("Socomec MBus");

			d.setDeviceAddress(0xFE);

			StartWriter pauseWriter = new StartWriter(d);
			
			BitTool.show(pauseWriter.getSequence());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);
	}
}
