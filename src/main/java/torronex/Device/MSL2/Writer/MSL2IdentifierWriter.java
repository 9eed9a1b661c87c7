/*
 * Writes device.getIdentifier() to the MSL2 device with command 0x20 and reports CHANGE_IDENTIFIER
 * when the first reply byte is WRITE_OK.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2IdentifierWriter extends MSL2BasicWriter
{
	public MSL2IdentifierWriter( MSL2Device device)
	{
		super( device,"MSLIdentifierWriter_"+device.getName());
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',deviceAddress,(char)0x20};
		
		// The payload is a fixed 32 bytes, with the identifier text placed from offset 7 by
		// setStringAbs.
		MSL2Request para = new MSL2Request(writeSequence,32);
		para.setStringAbs(7,device.getIdentifier());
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
					device.dataChanged(this,MSL2Device.CHANGE_IDENTIFIER);
					write("OK\r\n");
				}
				else writeError(this,0,"set text failed");
			}
			catch (Exception ex)
			{writeError(this,0,"set text failed");ex.printStackTrace();}
		}
		else writeError(this,0,"set text failed");
		stopIt();
	}
}
