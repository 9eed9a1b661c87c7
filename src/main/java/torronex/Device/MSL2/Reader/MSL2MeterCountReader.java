/*
 * Requests the meter counts from the MSL2 device with command 0x12 and stores them on the device.
 * deviceReceive verifies the CRC, passes the values from readMeterCount to setMeterCount and fires
 * CHANGE_METERCOUNT. A short or failing reply logs an error and stops the reader.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;

public class MSL2MeterCountReader extends MSL2BasicReader
{



	public MSL2MeterCountReader(MSL2Device device)
	{
		super(device, "MSLMeterCountReader_" + device.getName());
	}

	/**
	 * Sets the address the request goes to; the other constructor leaves deviceAddress unchanged.
	 */
	public MSL2MeterCountReader(MSL2Device device,char deviceAddress)
	{
		super(device, "MSLMeterCountReader_" + device.getName());
		this.deviceAddress=deviceAddress;
	}


	@Override
	public byte[] getSequence()
	{
		char[] readSequence = new char[3];
		readSequence[0] = 'S';
		readSequence[1] = deviceAddress;
		readSequence[2] = 0x12;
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
						device.setMeterCount(readMeterCount(para));
						received = true;
						device.dataChanged(this, MSL2Device.CHANGE_METERCOUNT);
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

	public int[] readMeterCount(MSL2Para para)
	{
		int[] metererCount = new int[8];

			// Fills entries 0 to 3 from offsets 7, 11, 15 and 19 of the reply, four bytes apart.
			for (int i = 0; i < 4; i++)
			{
				metererCount[i] = para.getIntHiLo(7 + i * 4);

			}
		return metererCount;
	}



}
