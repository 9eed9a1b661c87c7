/*
 * Writes the device's identifier text to the hardware with command 0x20. CHANGE_IDENTIFIER is
 * reported once the device answers with WRITE_OK.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMIdentifierWriter extends GSMBasicWriter
{
	/** Konstruktor
	 * 
	 */
	public GSMIdentifierWriter(GSMDevice device) 
	{
		super(device,"GSMIdentifierWriter_" + device.getName());
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		char[] writeSequence = {'S',deviceAddress,0x20};
		// The second argument reserves 30 bytes. That is the room for the identifier, which
		// setStringAbs writes starting at absolute offset 7.
		GSMRequest para = new GSMRequest(writeSequence,30);
		para.setStringAbs(7,this.device.getIdentifier());
		return para.getData();
	}
	
	
	public void deviceReceive(byte[] data)
	{
		// This branch does not clear the port's timeout listener, as the other writers do.
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this,GSMDevice.CHANGE_IDENTIFIER);
					write("OK\r\n");
				}
				else
				{
					writeError(this,0,"set text failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"set text failed");
				ex.printStackTrace();
			}
		}	
		else
		{
			writeError(this,0,"set text failed");
		}
		stopIt();	
	}
}
