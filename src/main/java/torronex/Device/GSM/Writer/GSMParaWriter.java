/*
 * Writes a list of parameter entries one request at a time, blocking in device.send for each.
 * deviceReceive only records each reply and prints its position; it never calls stopIt. run
 * therefore keeps control of the loop and of the final CHANGE_PARA or CHANGE_FAILED report.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;
import torronex.Device.GSM.ParaData;

import java.util.ArrayList;

public class GSMParaWriter extends GSMBasicWriter
{
	ArrayList<ParaData> paraDataList = new ArrayList<ParaData>();
	int position = 0;
	
	public GSMParaWriter(GSMDevice device,ArrayList<ParaData> paraDataList) 
	{
		super(device,"GSMParaWriter_" + device.getName());
		// The list is copied, so later changes to the caller's list do not alter this run.
		this.paraDataList = new ArrayList<ParaData>(paraDataList);
	}
	

	@Override
	public void run()
	{
		try
		{
			for (ParaData s : this.paraDataList)
			{
				// Once the job is stopped, the remaining entries are skipped, although the loop
				// still runs to its end.
				if (active)
				{
					// received is reset for each entry, so it reflects only the reply to the entry
					// just sent.
					received = false;
					// The position shown to the user counts from 1, while the entry IDs count from
					// 0.
					position = s.getID() +1;
					write("Send sequence Pos: " + this.position + ". Wait...(max " + this.getEndFinder().getMaxTimeOut()/1000 + "sec)\r\n");
					device.send(getSequence(s),getEndFinder());
				}
			}
			// Because received is reset per entry, success here depends only on the last entry
			// sent.
			if (received)
			{
				device.dataChanged(this,GSMDevice.CHANGE_PARA);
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
		// run calls getSequence(ParaData) instead, so this version returns null.
		return null;	//NICHT BENUTZT
	}
	
	/** Sequenz
	 * 
	 * @return
	 */
	public byte[] getSequence(ParaData s)
	{
		// The ID picks the target address and slot. ID 9 goes to address 9 / 4 = 2, slot 9 % 4 =
		// 1.
		char address = (char)(s.getID() / 4);
		char pos = (char)(s.getID() % 4);
		
		char[] writeSequence = {'S',address,0x0A};
		// Room for the slot byte, the text and the trailing ';'. A 5-character entry needs 1 + 5 +
		// 1 = 7 bytes.
		GSMRequest para = new GSMRequest(writeSequence,s.toString().length() + 2);
		para.setByte(7,pos);
		
		String p = s.toString() + ";";
		para.setStringAbs(8,p);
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
					writeError(this,0,"save para failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"save para failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"save para failed");
		}
	}
}
