/*
 * Changes the bus address of an MSL2 device. getSequence sends an 'S' '#' request to the current
 * address that carries the new one. deviceReceive stores the new address on the device only when
 * the reply's first byte is WRITE_OK.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2AddressWriter extends MSL2BasicWriter
{
	char newAddress = 0x00;

	public MSL2AddressWriter( MSL2Device device, char address)
	{
		super( device,"MSLAddressWriter_"+device.getName());
		newAddress = address;
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,'#',newAddress};
		
		MSL2Request para = new MSL2Request(writeSequence);
		
		return para.getData();
	}
	public void deviceReceive( byte[] data)
	{
		if(data != null && data.length>0)
		{
			try
			{
				if(uInt(data[0])==WRITE_OK)
				{
					received = true;
					// The stored address changes only after the acknowledgement, so a rejected
					// request leaves the device's old address in place.
					device.setDeviceAddress(newAddress);
					write("OK\r\n");
					device.dataChanged(this, MSL2Device.CHANGE_ADDRESS);
				}
				else writeError(this,0,"set address failed");
			}
			catch (Exception ex)
			{writeError(this,0,"set address failed");ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
		else writeError(this,0,"set address failed");
		// Runs after every reply, whether accepted, rejected or empty.
		stopIt();
	}
}
