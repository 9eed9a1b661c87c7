/*
 * Sends the bare command 7 to the device's address. On a WRITE_OK reply it reports
 * CHANGE_DEL_PERIOD. A wrong or empty reply writes an error text and also reports CHANGE_FAILED
 * straight from deviceReceive.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMDelPeriodWriter extends GSMBasicWriter
{
	/** Konstruktor
	 * 
	 */
	public GSMDelPeriodWriter(GSMDevice device) 
	{
		super(device,"GSMDelPeriodWriter_" + device.getName());
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		// The command has no payload beyond the address and the command byte.
		char[] writeSequence = {'S',deviceAddress,7};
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
					device.dataChanged(this,GSMDevice.CHANGE_DEL_PERIOD);
					write("OK\r\n");
				}
				else
				{
					writeError(this,0,"del period failed");
					// Unlike most writers here, this one reports the failure itself as well as
					// writing the error text.
					device.dataChanged(this,BasicDevice.CHANGE_FAILED);
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"del period failed");
				ex.printStackTrace();
			}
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
