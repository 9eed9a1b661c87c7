/*
 * Sends a list of ParaData entries, one request per entry, and reports CHANGE_PARA when the last
 * one was acknowledged. Each entry's ID gives the target address (ID/4) and the slot within it
 * (ID%4). The entry's text is sent with a trailing ';'.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.ParaData;

import java.util.ArrayList;

public class MSL2ParaWriter extends MSL2BasicWriter
{
	ArrayList<ParaData> paraDataList = new ArrayList<ParaData>();
	int position = 0;
	
	public MSL2ParaWriter( MSL2Device device, ArrayList<ParaData> paraDataList)
	{
		super( device,"MSLParaWriter_"+device.getName());
		// Copies the list, so later changes to the caller's list do not alter what is sent.
		this.paraDataList = new ArrayList<ParaData>(paraDataList);
	}
	public void run()
	{
		try			
		{
			for(ParaData s:paraDataList)
			{
				// Checked per entry, so once active is false the remaining entries are skipped.
				if(active)
				{
					received = false;
					position = s.getID()+1;
					write("Send sequence Pos: "+position+". Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
		
					device.send( getSequence(s), getEndFinder());
				}
			}
			// received is reset for each entry, so only the last sent entry's reply decides
			// success.
			if(received) 
			{
				device.dataChanged(this,MSL2Device.CHANGE_PARA);
				write("OK\r\n");
			}
		}
		catch (Exception e) 
		{
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
			return;
		}
		finally
		{
			device.getPort().setTimeOutListener(null);
			if(!received)
		 	device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
	}
	public byte[] getSequence(){return null;}
	
	public byte[] getSequence(ParaData s)
	{
		// ID 9 gives address 2 and slot 1, and is shown as position 10.
		char address = (char)(s.getID()/4);
		char pos = (char)(s.getID()%4);
		
		char[] writeSequence = new char[]{'S',address,'\n'};
		
		// Two bytes on top of the text: the slot at offset 7 and the ';' after the text, which
		// starts at 8.
		MSL2Request para = new MSL2Request(writeSequence, s.toString().length()+2);
		para.setByte(7,pos);
		para.setStringAbs(8,s.toString()+";");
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
					write(position+". OK\r\n");
				}
				else writeError(this,0,"save para failed");
			}
			catch (Exception ex)
			{writeError(this,0,"save para failed");ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
		else writeError(this,0,"save para failed");
	}
}
