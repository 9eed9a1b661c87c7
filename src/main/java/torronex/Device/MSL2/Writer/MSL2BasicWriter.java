/*
 * Base for MSL2 write commands. Each subclass builds its request in getSequence and judges the
 * reply in deviceReceive, setting received on success. The constructor takes the target address
 * from the device and installs the end finder. startWriting sends the request through device.send
 * with that end finder and retries on timeouts.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class MSL2BasicWriter extends BasicWriter
{
	protected MSL2Device device = null;
	protected int count = 0;
	protected MSL2Para para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0x00;
	public final static int WRITE_OK = 0xE5; // 229
	
	public MSL2BasicWriter( MSL2Device device, String name)
	{
		super( device, name);
		
		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		// getEndFinder may be overridden, so the override runs here before subclass fields are
		// initialised. device must already be assigned at this point.
		setEndFinder( getEndFinder());
	}
	public void startWriting()
	{
		boolean ok = false;
		int count = 0;
		try
		{
			// Allows at most three attempts, since count 0, 1 and 2 pass count++<3. Only a
			// TimeOutException leads to another try, after a one-second pause; any other exception
			// ends the method.
			while(!ok && count++<3)
			{
				try
				{
					// Integer division, so a max timeout of 5500 displays as 5.
					write("Send sequence. Wait...(max "+getEndFinder().getMaxTimeOut()/1000+"sec)\r\n");
					
					device.send( getSequence(), getEndFinder());
					ok = true;
				}
				catch (TimeOutException t) 
				{
					t.printStackTrace();
					write("Error:"+t.getMessage()+"\r\n");
					sleep(1000);
				}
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
			// Also runs after the early return, so any outcome that left received unset is
			// reported as CHANGE_FAILED.
			if(!received) device.dataChanged(this,BasicDevice.CHANGE_FAILED);
		}
	}
	public void writeFile(String fileName, byte[] d)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();
		}
		catch (Exception e) 
		{e.printStackTrace();}
	}
	public abstract byte[] getSequence();
	
	public EndFinder getEndFinder()
	{
		return new MSL2WriteEndFinder(this);
	}
}
