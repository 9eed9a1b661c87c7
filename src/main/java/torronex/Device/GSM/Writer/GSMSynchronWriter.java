/*
 * Sends the device's synchron flags as a bit mask under command 0x13. CHANGE_DATA_WRITE is
 * reported on a WRITE_OK reply, following the same request and reply pattern as the relay writer.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMSynchronWriter extends GSMBasicWriter
{
	/** Konstruktor
	 * 
	 */
	public GSMSynchronWriter(GSMDevice device) 
	{
		super(device,"GSMSynchronWriter_" + device.getName());
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		char status = 0;
		// No filter is taken from the caller, so every request sends 0 here.
		char filter = 0;
		// Flag i sets bit i, so flags {false, true, true} give status 2 + 4 = 6. Only the first 16
		// flags fit into the char.
		for (int i = 0;i < device.getSynchronFlags().length;i++)
		{
			if (this.device.getSynchronFlags()[i])
			{
				status |= (1<<i);
			}
		}

		// The device's own address from the base constructor is always used.
		char[] writeSequence = {'S',deviceAddress,0x13,status,filter};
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
					device.dataChanged(this,GSMDevice.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else
				{
					writeError(this,0,"set relay failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"set relay failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"set relay failed");
		}
		stopIt();	
	}
}
