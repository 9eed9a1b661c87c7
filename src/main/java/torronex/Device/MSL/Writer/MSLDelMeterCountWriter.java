/*
 * Sends command 0x16 to an MSL device and, on acknowledgement, notifies listeners with
 * CHANGE_DEL_METERCOUNT; after any reply the writer stops.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLDelMeterCountWriter extends MSLBasicWriter
{
	public MSLDelMeterCountWriter(MSLDevice device)
	{
		super(device, "MSLDelMeterCountWriter_" + device.getName());
	}

	public MSLDelMeterCountWriter(MSLDevice device, char deviceAddress)
	{
		super(device, "MSLDelMeterCountWriter_" + device.getName());
		// This replaces the address the base constructor took from the device, so the command can
		// target another address while notifications still go to this device.
		this.deviceAddress = deviceAddress;
	}

	@Override
	public byte[] getSequence()
	{
		char[] writeSequence = {'S', deviceAddress, 0x16};
		MSLRequest para = new MSLRequest(writeSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				// A reply other than WRITE_OK, an empty reply or null is reported without setting
				// received.
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this, MSLDevice.CHANGE_DEL_METERCOUNT);
					write("OK\r\n");
				} else
				{
					writeError(this, 0, "del metercount failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "del metercount failed");
				ex.printStackTrace();
			}
		} else
		{
			writeError(this, 0, "del metercount failed");
		}
		stopIt();
	}
}
