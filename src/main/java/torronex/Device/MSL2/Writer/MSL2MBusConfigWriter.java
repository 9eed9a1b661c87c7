/*
 * Writes the device's M-Bus configuration list in one 'S' request to address 0x00, with a single
 * send in run and no retries. Each entry fills a five-byte slot of the payload. run reports
 * CHANGE_MSL2MBUSCONFIG once deviceReceive has set received, and otherwise the finally block
 * reports CHANGE_FAILED.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2MBusConfigWriter extends MSL2BasicWriter
{
	MBusConfig[] mBusConfig = null;
	int position = 0;
	
	public MSL2MBusConfigWriter( MSL2Device device)
	{
		// Uses MSL2ConfigWriter's class name, so this writer's name carries that prefix.
		super( device,MSL2ConfigWriter.class.getSimpleName()+"_"+device.getName());
		
		mBusConfig = device.mBusConfig();
	}
	public void run()
	{
		try			
		{
			received = false;
			write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
			
			device.send( getSequence(), getEndFinder());
			if(received) 
			{
				device.dataChanged(this,MSL2Device.CHANGE_MSL2MBUSCONFIG);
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
	public byte[] getSequence()
	{
		char[] writeSequence = new char[]{'S',0x00,'S'};
		
		int dLength = 5;
		// Five bytes per entry: three entries give a 15-byte payload, with entry 2 starting at
		// byte 10. A null entry leaves its slot as zeros.
		byte[] b = new byte[mBusConfig.length*dLength];
		byte[] d = null;
		
		MSL2Request para = null;
		for(int index=0;index<mBusConfig.length;index++)
		{
			if(mBusConfig[index]!=null)
			{
				d=mBusConfig[index].getData();
				// Only the first five bytes of each entry's data are copied, so getData must
				// return at least five.
				System.arraycopy(d,0,b,index*dLength,dLength);
			
			}
		}
		para = new MSL2Request(writeSequence,b.length );
		para.setBytes(7,b);
		
		return para.getData();
	}
	public void deviceReceive( byte[] data)
	{
		if(data != null && data.length>0)
		{
			try
			{
				// A reply longer than 20 bytes is also taken as success, whatever its first byte.
				if(uInt(data[0])==WRITE_OK || data.length>20)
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
