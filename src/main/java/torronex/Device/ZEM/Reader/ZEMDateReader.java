/*
 * Reader whose sequence is four zero bytes, with a stack trace printed each time it is built; a
 * null reply or one of four bytes or fewer is reported as a checksum failure and stops the reader.
 */
package torronex.Device.ZEM.Reader;

import torronex.Device.ZEM.ZEMDevice;
import torronex.Tools.TimeOutListener;

public class ZEMDateReader extends ZEMBasicReader implements TimeOutListener
{

	/**
	 * @param device
	 */
	public ZEMDateReader(ZEMDevice device)
	{
		super(device, "ZEMReader_" + device.getName() );
	}

	@Override
	public byte[] getSequence()
	{
		Thread.dumpStack();

		return new byte[4];
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);

		if (data == null || data.length <= 4)
		{
			writeError(this, 0, "CheckSum failed");
			stopIt();
			return;
		}
	}
}
