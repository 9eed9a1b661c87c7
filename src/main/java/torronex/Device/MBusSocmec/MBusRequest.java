/*
 * Holds an M-Bus long frame in the inherited data array, either wrapping received bytes or
 * building a frame around a sequence. The sequence builders lay out 68 L L 68, the sequence, a
 * checksum byte and the stop byte 0x16. getCRC sums from index 4 to just before the checksum, and
 * getData writes that sum into the frame each time it is called.
 */
package torronex.Device.MBusSocmec;

import torronex.Debug;
import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class MBusRequest extends BasicPara
{	

	/**
	 * If no 0x68 is found, start stays 0 and all bytes are kept.
	 */
	public MBusRequest(byte[] d)
	{			
		int start = getStartX68(d);
		data = new byte[d.length - start];
		System.arraycopy(d, start, data, 0, d.length - start);		
	}
	
	public MBusRequest(char sequence[])						
	{
		byte r[] = toBytes(sequence);
		data = new byte[sequence.length+6];
		
		byte b[] = new byte[4];
		b[0] = 0x68;
		
		b[1] = BitTool.convertToByte((short)sequence.length);
		b[2] = b[1];
		b[3] = 0x68;
		
		System.arraycopy(b,0,data,0,b.length);
		System.arraycopy(r,0,data,4,r.length);
			
		byte crc[] = getCRC();			
		
		System.arraycopy(crc,0,data,data.length-2,1);
		
		byte e[] = new byte[1];
		e[0] = 0x16;
		System.arraycopy(e,0,data,data.length-1,1);				
	}	
	
	/**
	 * Leaves dataLength zero bytes after the sequence, counted in L, and no checksum until
	 * getData: 3 sequence bytes and dataLength 4 give 13 bytes, with the gap at 7-10 and the
	 * checksum at 11.
	 */
	public MBusRequest(char sequence[], int dataLength)						
	{
		byte r[] = toBytes(sequence);
		data = new byte[sequence.length+6+dataLength];
		
		byte b[] = new byte[4];
		b[0] = 0x68;
		
		b[1] = BitTool.convertToByte((short)(sequence.length+dataLength));
		b[2] = b[1];
		b[3] = 0x68;
		
		System.arraycopy(b,0,data,0,b.length);
		System.arraycopy(r,0,data,4,r.length);
						
		data[data.length-1] = 0x16;						
	}	
	
	public byte[] toBytes(char d[])
	{
		byte b[] = new byte[d.length];
		for(int i = 0; i< d.length; i++)		
			b[i] = (byte)(d[i] & 0xFF);			
		
		return b;
	}
	
	public int getStartX68(byte[] d)
	{
		int start = 0;
		for(int i = 0; i< d.length; i++)		
		{
			if(d[i] == 0x68)
			{
				start = i;						
				break;
			}
		}		
		
		return start;
	}
	
	public byte[] getData()						
	{			
			byte crc[] = getCRC();
				
			System.arraycopy(crc,0,data,data.length-2,1);
		return data;
	}		
		
	public synchronized byte[] getCRC()
	{
		byte b[] = new byte[1];
		b[0] = 0x00;	
		for(int i = 4; i < data.length-2; i++)
			b[0]+=data[i];
		
		return b;
	}
	
	/**
	 * Passes the polynomial 0x1021 with bounds 0 and data.length-11 to CRCCalculator and returns
	 * the 16-bit result low byte first.
	 */
	public synchronized byte[] getCRC_MBus()
	{
		short crc = 0;
		
		crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short)0x1021, 0);
		return getBytes(crc);
	}
	
  public static synchronized byte[] getBytes(short v)
  {
  		byte b[] = new byte[2];
  		
  		b[0] = (byte)(v & 0xFF);
  		b[1] = (byte)(v>>8 & 0xFF);          
  		return b;
  }
  
  public static synchronized short[] getShorts(short v)
  {
  		short b[] = new short[2];
  		
  		b[0] = (short)(v & 0xFF);
  		b[1] = (short)(v>>8 & 0xFF);          
  		return b;
  }

  public void writeFile(String fileName)
  {
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);			
			file.write(getData());		
			file.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
  }
	
  /**
   * An empty sequence gives 68 00 00 68 00 16, because the checksum loop runs no times.
   */
  public static void main(String arg[])
  {
	Debug.init();
	char readSequence[] = {};
	MBusRequest r = new MBusRequest(readSequence);	
	
	BitTool.show(r.getData());
	
  }

}
