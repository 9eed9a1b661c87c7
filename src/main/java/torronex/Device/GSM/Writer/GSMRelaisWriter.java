/*
 * Sets the relay outputs of a GSM device. The device's relay flags are packed into a bit mask and
 * sent with a filter value under command 0x10. CHANGE_DATA_WRITE is reported on a WRITE_OK reply.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMRelaisWriter extends GSMBasicWriter
{
	/**
	 * The caller's int is cast to char, so only its low 16 bits are kept.
	 */
	char filter = 0;
	
	/** Konstruktor
	 * 
	 */
	public GSMRelaisWriter(GSMDevice device,int filter) 
	{
		super(device,"GSMRelaisWriter_" + device.getName());
		this.filter = (char)filter;
	}
	
	
	//constructor
	public GSMRelaisWriter(GSMDevice device, char deviceAddress,int filter) 
	{
		super(device,"GSMRelaisWriter_" + device.getName());
		// This replaces the address the base constructor took from the device, so the request can
		// be sent to a different address.
		this.deviceAddress = deviceAddress;
		this.filter = (char)filter;
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		char status = 0;
		// Flag i sets bit i, so flags {true, false, true} give status 1 + 4 = 5. Only the first 16
		// flags fit into the char mask.
		for (int i = 0;i < device.getRelaisFlags().length;i++)
		{
			if (this.device.getRelaisFlags()[i])
			{
				status |= (1<<i);
			}
		}

		// The mask and the filter are each sent as one char after the command byte.
		char[] writeSequence = {'S',deviceAddress,0x10,status,filter};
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
					write("OK\r\n");
					device.dataChanged(this,GSMDevice.CHANGE_DATA_WRITE);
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
