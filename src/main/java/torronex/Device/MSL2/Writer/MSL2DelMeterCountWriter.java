/*
 * Sends command 0x16 to an MSL2 device and reports CHANGE_DEL_METERCOUNT when the reply's first
 * byte is WRITE_OK.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2DelMeterCountWriter extends MSL2BasicWriter
{
	public MSL2DelMeterCountWriter( MSL2Device device)
	{
		super( device,"MSLDelMeterCountWriter_"+device.getName());
	}
	/**
	 * Overrides the address the base constructor took from the device, so the command can go to a
	 * different address.
	 */
	public MSL2DelMeterCountWriter( MSL2Device device, char deviceAddress)
	{
		super( device,"MSLDelMeterCountWriter_"+device.getName());
		this.deviceAddress = deviceAddress;
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x16};
		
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
					device.dataChanged(this,MSL2Device.CHANGE_DEL_METERCOUNT);
					write("OK\r\n");
				}
				else writeError(this,0,"del metercount failed");
			}
			catch (Exception ex)
			{writeError(this,0,"del metercount failed");ex.printStackTrace();}
		}
		else writeError(this,0,"del metercount failed");
		
		// Runs after every reply, whether accepted, rejected or empty.
		stopIt();
	}
}
