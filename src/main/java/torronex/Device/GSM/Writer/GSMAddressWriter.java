/*
 * Changes the bus address of a GSM device. It sends a write request that names both the current
 * address and the new one. When the reply starts with WRITE_OK, it stores the new address on the
 * device and reports CHANGE_ADDRESS.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMAddressWriter extends GSMBasicWriter
{
	char newAddress = 0;
	
	public GSMAddressWriter(GSMDevice device,char address) 
	{
		super(device,"GSMAddressWriter_" + device.getName());	
		this.newAddress = address;
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		// The request goes to the old address, which the base constructor read from the device, so
		// the device object must still hold that address at this point.
		char[] writeSequence = {'S',deviceAddress,'#',newAddress};
		GSMRequest para = new GSMRequest(writeSequence);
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
					// The address is updated only after the acknowledge, so later requests reach
					// the device under its new address.
					device.setDeviceAddress(this.newAddress);
					write("OK\r\n");
					device.dataChanged(this,GSMDevice.CHANGE_ADDRESS);
				}
				else
				{
					writeError(this,0,"set address failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"set address failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"set address failed");
		}
		stopIt();	
	}
}
