/*
 * Common base for the GSM write jobs. A subclass builds its request in getSequence, and
 * startWriting sends it through the device together with a GSMWriteEndFinder. The subclass's
 * deviceReceive sets the shared received flag when the reply's first byte equals WRITE_OK. That
 * flag then decides whether startWriting reports a failure.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class GSMBasicWriter extends BasicWriter
{
	protected GSMDevice device = null;
	protected int count = 0;
	protected GSMPara para = null;
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0;
	
	
	/** Konstruktor
	 * 
	 */
	public GSMBasicWriter(GSMDevice device,String name) 
	{
		super(device,name);
		this.device = device;
		deviceAddress = device.getDeviceAddressAsChar();
		// getEndFinder returns a new GSMWriteEndFinder on every call, so each caller gets its own
		// finder with the same fixed timeouts.
		this.setEndFinder(getEndFinder());
	}
	
	
	
	
	/** Diese Methode beginnt zu schreiben
	 * 
	 */
	public void startWriting()
	{
		try
		{
			// getMaxTimeOut is in milliseconds. It is divided by 1000 for the message, so 12000
			// prints as 12 sec.
			write("Send sequence. Wait...(max " + this.getEndFinder().getMaxTimeOut()/1000 + "sec)\r\n");
			device.send(getSequence(),getEndFinder());
		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();

		}
		finally
		{
			// This runs whether send returned or threw. If no acknowledge had set received by
			// then, the device is told the write failed.
			if (!received)
			{
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}

		
	
	/** Schreibt die Daten in eine Datei
	 * 
	 * @param fileName
	 * @param d
	 */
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
	
	/**
	 * 229 is 0xE5, the same byte GSMWriteEndFinder waits for to end a reply.
	 */
	public final static int WRITE_OK = 229;
	
	
	/** Endfinden
	 * 
	 * @return
	 */
	public EndFinder getEndFinder()
	{
		return (new GSMWriteEndFinder(this));
	}
}
