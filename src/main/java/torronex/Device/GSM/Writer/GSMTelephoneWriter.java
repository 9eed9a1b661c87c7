/*
 * Writes the device's telephone list to the hardware as one request of numbers, each ending in
 * ';'. run sends the request and blocks in device.send, while deviceReceive only records the
 * acknowledge. run then reports CHANGE_TELEPHONE or, in its finally block, clears the port's
 * timeout listener and reports CHANGE_FAILED if nothing was acknowledged.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;

public class GSMTelephoneWriter extends GSMBasicWriter
{
	String[] telephoneList = null;
	int position = 0;
	
	public GSMTelephoneWriter(GSMDevice device) 
	{
		super(device,"GSMTelephoneWriter_" + device.getName());
		// The list is read once here, so changes made on the device after construction are not
		// sent.
		telephoneList = device.telephone();
	}
	

	@Override
	public void run()
	{
		try
		{
			// received is cleared before sending, so only a reply to this request can count as
			// success.
			received = false;
			write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut()/1000 + "sec)\r\n");
			device.send(this.getSequence(),getEndFinder());
			if (received)
			{
				device.dataChanged(this,GSMDevice.CHANGE_TELEPHONE);
				write("OK\r\n");
			}
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{
			device.getPort().setTimeOutListener(null);
			if (!received)
			{
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}
	


	@Override
	public byte[] getSequence()
	{
		// This request uses address 0 rather than deviceAddress.
		char[] writeSequence = {'S',0,'1'};
		String text = "";
		// A null list throws here, and run catches the exception and reports it. An empty list
		// sends an empty text.
		for (String s : telephoneList)
		{
			// Each entry gets a ';', so the entries "A" and "B" give "A;B;".
			text += s + ";";
		}
		
		// The payload is exactly the text, written from absolute offset 7.
		GSMRequest para = new GSMRequest(writeSequence,text.length());
		para.setStringAbs(7,text);
		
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
					write(position + ". OK\r\n");
				}
				else
				{
					writeError(this,0,"save sms failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"save sms failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"save sms failed");
		}
	}
}
