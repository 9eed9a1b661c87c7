/*
 * Sets the relay outputs of an MSL2 device with command 0x10 and a bit mask built from
 * device.getRelaisFlags(). Reports CHANGE_DATA_WRITE when the first reply byte is WRITE_OK.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2RelaisWriter extends MSL2BasicWriter
{
	public MSL2RelaisWriter( MSL2Device device)
	{
		super( device,"MSLRelaisWriter_"+device.getName());
	}
	public MSL2RelaisWriter( MSL2Device device, char deviceAddress)
	{
		super( device,"MSLRelaisWriter_"+device.getName());
		this.deviceAddress = deviceAddress;
	}
	public byte[] getSequence()
	{
		char status = 0x00;
		// filter is always sent as 0.
		char filter = 0x00;
		
		// Flag i sets bit i, so flags true, false, true give status 5.
		for(int i=0;i<device.getRelaisFlags().length;i++)
			if(device.getRelaisFlags()[i]) 
				status|=(1<<i);
			
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x10,status, filter};
		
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
					write("OK\r\n");		
					device.dataChanged(this,MSL2Device.CHANGE_DATA_WRITE);
				}
				else writeError(this,0,"set relay failed");
			}
			catch (Exception ex)
			{writeError(this,0,"set relay failed");ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
		else writeError(this,0,"set relay failed");
		stopIt();
	}
}
