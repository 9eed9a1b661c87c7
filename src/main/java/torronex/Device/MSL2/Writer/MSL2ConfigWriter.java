/*
 * Writes the device's whole MSL2Config block in one 'Q' request to address 0x00. run is overridden
 * with a single send and no retries. deviceReceive sets received when the first reply byte is
 * WRITE_OK; run then reports CHANGE_MSL2CONFIG, and otherwise the finally block reports
 * CHANGE_FAILED.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Config;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2ConfigWriter extends MSL2BasicWriter
{
	MSL2Config msl2Config = null;
	int position = 0;
	
	public MSL2ConfigWriter( MSL2Device device)
	{
		super( device,MSL2ConfigWriter.class.getSimpleName()+"_"+device.getName());
		
		msl2Config = device.getMSL2Config();
	}
	public void run()
	{
		try			
		{
			// Reset before sending, so a flag left from an earlier run cannot count as success.
			received = false;
			write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
			
			device.send( getSequence(), getEndFinder());
			if(received) 
			{
				device.dataChanged(this,MSL2Device.CHANGE_MSL2CONFIG);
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
			// Runs on success, on failure and after the exception return alike, clearing the
			// timeout listener each time.
			device.getPort().setTimeOutListener(null);
			if(!received)
		 	device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
	}
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',0x00,'Q'};
		
		byte[] b = msl2Config.getData();
		// The request is sized for the config bytes, which are copied in from offset 7.
		MSL2Request para = new MSL2Request(writeSequence,b.length );
		para.setBytes(7,b);
		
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
				else writeError(this,0,"save config failed");
			}
			catch (Exception ex)
			{writeError(this,0,"save config failed");ex.printStackTrace();}
			device.getPort().setTimeOutListener(null);
		}
		else writeError(this,0,"save config failed");
	}
}
