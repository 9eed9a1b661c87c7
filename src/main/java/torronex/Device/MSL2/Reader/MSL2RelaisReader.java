/*
 * Reads eight flags from the MSL2 device with command 17, stores them with setRelaisFlags and
 * fires CHANGE_FLAG_RELAIS. A bad or short reply logs an error and stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2RelaisReader extends MSL2BasicReader
{

	public MSL2RelaisReader(MSL2Device device)
	{
		super(device, "MSLRelaisReader_" + device.getName());
	}

	@Override
	public byte[] getSequence()
	{
		char[] readSequence = new char[3];
		readSequence[0] = 'S';
		readSequence[1] = deviceAddress;
		readSequence[2] = 17;
		MSL2Request para = new MSL2Request(readSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5)
		{
			try
			{
				MSL2Para para = new MSL2Para(data, device);
				if (para.checkCRC_FW())
				{
					device.setRelaisFlags(readFlags(para));

					received = true;
					write("OK\r\n");
					device.dataChanged(this, MSL2Device.CHANGE_FLAG_RELAIS);
				}
				else
				{
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public boolean[] readFlags(MSL2Para para)
	{
		boolean[] flags = new boolean[8];
		byte b = para.getByte(7);
		for (int i = 0; i < 8; i++)
		{
			// Bit i of byte 7 becomes flags[i], so 0x05 sets flags 0 and 2. Bit 7 also reads true
			// for a negative byte, because the & result is 128.
			if ((b & (1 << i)) > 0)
				flags[i] = true;
			else
				flags[i] = false;
		}
		return flags;
	}

}
