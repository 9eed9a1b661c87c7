/*
 * Changes an MSL device's bus address. The request goes to the current address and carries the new
 * one, and only an acknowledging reply updates the device object and notifies listeners.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLAddressWriter extends MSLBasicWriter
{
	char newAddress = 0;

	public MSLAddressWriter(MSLDevice device, char address)
	{
		super(device, "MSLAddressWriter_" + device.getName());
		newAddress = address; 
	}

	@Override
	public byte[] getSequence()
	{
		// deviceAddress was taken from the device when this writer was built, so the command still
		// goes to the old address.
		char[] writeSequence = {'S', deviceAddress, '#', newAddress};
		MSLRequest para = new MSLRequest(writeSequence);
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					// The address is updated before CHANGE_ADDRESS fires, so listeners read the
					// new address.
					device.setDeviceAddress(newAddress);
					write("OK\r\n");
					device.dataChanged(this, MSLDevice.CHANGE_ADDRESS);
				} else
				{
					writeError(this, 0, "set address failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "set address failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "set address failed");
		}
		// stopIt runs after every reply, accepted or not.
		stopIt();
	}
}
