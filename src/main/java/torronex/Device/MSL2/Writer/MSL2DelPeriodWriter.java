/*
 * Sends command 0x07 to the device's address and reports CHANGE_DEL_PERIOD when the first reply
 * byte is WRITE_OK. A rejected or empty reply writes an error and reports CHANGE_FAILED at once.
 * An exception while handling the reply only writes the error.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2DelPeriodWriter extends MSL2BasicWriter
{
	public MSL2DelPeriodWriter( MSL2Device device)
	{
		super( device,"MSLDelPeriodWriter_"+device.getName());
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x07};
		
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
					device.dataChanged(this,MSL2Device.CHANGE_DEL_PERIOD);
					write("OK\r\n");
				}
				else
				{
					writeError(this,0,"del period failed");
					device.dataChanged(this,BasicDevice.CHANGE_FAILED);
				}
			}
			catch (Exception ex)
			{writeError(this,0,"del period failed");ex.printStackTrace();}
			// The listener is cleared only for non-empty replies.
			device.getPort().setTimeOutListener(null);
		}
		else 
		{
			writeError(this,0,"del period failed");
			device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
		stopIt();
	}
}
