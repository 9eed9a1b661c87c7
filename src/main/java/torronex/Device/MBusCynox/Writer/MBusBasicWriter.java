/*
 * Builds M-Bus telegrams, sends one to the device and waits for a one-byte acknowledgement.
 * startWriting takes the frame from the subclass's getSequence and passes it to device.send with
 * an MBusWriteEndFinder, whose time limits govern the wait; a subclass's reply handler sets the
 * inherited received flag. If that flag is still false once sending ends, the device is told
 * CHANGE_FAILED. A port timeout retries the write once through run before giving up with stopIt.
 */
package torronex.Device.MBusCynox.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.BitTool;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Device.MBusCynox.MBusPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class MBusBasicWriter extends BasicWriter
{	
	protected MBusCynoxDevice device = null;
	protected int count = 0;
	protected MBusPara para = null; 	
	protected int length = 0;
	protected int tryCount = 0;
	protected char deviceAddress = 0x00;
	public static final int WRITE_OK = 0xe5;
	
	public MBusBasicWriter(MBusCynoxDevice device, String name)
	{
		super(device, name);		
		this.device = device;		
		deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(getEndFinder());
	}
	
	public void startWriting()
	{		
		try
		{				
			// Integer division, so the finder's 12000 ms limit shows as 12.
			write("Send sequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
			device.send(getSequence(), getEndFinder());			
		}	
		catch(Exception e)
		{
			write("Error:"+e.getMessage()+"\r\n");	
			e.printStackTrace();
			return;
		}finally{
			// The finally block also runs after the catch returns, so an exception is reported as
			// CHANGE_FAILED too.
			if(!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}		
	
	
	public void onPortTimeOut()
	{						
		writeError(this, 0	, "timeout");					
		tryCount++;
		// The first timeout gives tryCount 1 and a retry; the second gives 2 and stops.
		if(tryCount < 2)
		{
			run();
		}else
		{
			stopIt();
		}
	}
	
	public void writeFile(String fileName, byte[] d)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);					
			file.write(d);	
			file.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	
	public abstract byte[] getSequence();
		
	
	public EndFinder getEndFinder()
	{
		return new MBusWriteEndFinder(this);
	}
		
	/**
	 * Short frame 10, sequence, checksum, 16; e.g. {0x5B, 0xFE} gives 10 5B FE 59 16, the checksum
	 * 0x5B+0xFE=0x159 cut to 0x59.
	 */
	public byte[] getShortRequest(char sequence[])
	{		
		byte r[] = BitTool.toBytes(sequence);			
		byte data[] = new byte[sequence.length+3];
		data[0] = 0x10;
		System.arraycopy(r,0,data,1,r.length);
		
		byte crc[] = getCRCShort(data);			
		System.arraycopy(crc,0,data,data.length-2,1);
		
		byte e[] = new byte[1];
		e[0] = 0x16;
		System.arraycopy(e,0,data,data.length-1,1);						
		return data;
	}	
	
	
	/**
	 * Long frame 68 L L 68 C A CI data checksum 16, sequence.length+9 bytes; L counts C, A and CI
	 * plus the data, so 6 data bytes give L=9 and 15 bytes in all.
	 */
	public byte[] getLongRequest(int cField, int aField, int ciField, char sequence[])						
	{
		byte seq[] = BitTool.toBytes(sequence);			
		byte data[] = new byte[sequence.length+9];
		
		byte b[] = new byte[7];
		b[0] = 0x68;		
		
		b[1] = BitTool.convertToByte((short)(sequence.length+3));
		b[2] = b[1];
		b[3] = 0x68;
		
		b[4] = BitTool.convertToByte((short)cField);
		b[5] = BitTool.convertToByte((short)aField);
		b[6] = BitTool.convertToByte((short)ciField);
		
		System.arraycopy(b,0,data,0,b.length);
		System.arraycopy(seq,0,data,7,seq.length);
			
		byte crc[] = getCRC(data);			
		System.arraycopy(crc,0,data,data.length-2,1);
		
		byte e[] = new byte[1];
		e[0] = 0x16;
		System.arraycopy(e,0,data,data.length-1,1);							
		return data;
	}
	
	public synchronized byte[] getCRCShort(byte data[])
	{
		byte b[] = new byte[1];
		b[0] = 0x00;	
		for(int i = 1; i < data.length-2; i++)
			b[0]+=data[i];
		
		return b;
	}	
	
	/**
	 * Sums from index 4, skipping the 68 L L 68 header, up to just before the checksum slot; byte
	 * addition wraps modulo 256.
	 */
	public synchronized byte[] getCRC(byte data[])
	{
		byte b[] = new byte[1];
		b[0] = 0x00;	
		for(int i = 4; i < data.length-2; i++)
			b[0]+=data[i];
		
		return b;
	}  
	
  public static synchronized byte convertToByte(short v)
  {
  		byte b = 0;
  		b = (byte)(v & 0xFF);   		
  		return b;
  }
	    
  /**
   * Low byte first: 0x1234 gives {0x34, 0x12}.
   */
  public static synchronized byte[] getBytes(short v)
  {
  		byte b[] = new byte[2];
  		
  		b[0] = (byte)(v & 0xFF);
  		b[1] = (byte)(v>>8 & 0xFF);          
  		return b;
  }		
  
}
