/*
 * Builds and holds an M-Bus long frame as bytes: 0x68, the length byte twice, 0x68 again, the user
 * data taken from a char sequence, a one-byte checksum and the stop byte 0x16. The checksum sums
 * the bytes from index 4 up to its own slot, and getData rewrites it on every call, so edits to
 * the user data made after construction still reach the returned frame. A received frame can also
 * be wrapped; it is cut at its first 0x68 byte.
 */
package torronex.Device.MBusCynox;

import torronex.Debug;
import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class MBusRequest extends BasicPara
{
	public MBusRequest(byte[] d)
	{
		// If no 0x68 byte is present, start stays 0 and the whole array is kept.
		int start=this.getStartX68(d);
		data=new byte[d.length-start];
		System.arraycopy(d,start,data,0,d.length-start);
	}
	public MBusRequest(char[] sequence)
	{
		byte[] r=toBytes(sequence);
		data=new byte[r.length+6];
		byte[] b=new byte[4];
		b[0]=0x68;
		// The length field counts only the user-data bytes; for example, the seven-char sequence
		// in main gives a length of 7 and a frame of 13 bytes.
		b[1]=BitTool.convertToByte((short)sequence.length);
		b[2]=b[1];
		b[3]=0x68;
		System.arraycopy(b,0,data,0,b.length);
		System.arraycopy(r,0,data,4,r.length);
		byte[] crc=getCRC();
		// The single checksum byte goes into the second-to-last slot, just before the stop byte.
		System.arraycopy(crc, 0, data, data.length-2, 1);

		byte[] e=new byte[1];
		e[0]=0x16;
		System.arraycopy(e, 0, data, data.length-1, 1);		
	}
	/**
	 * Leaves dataLength zero bytes after the sequence for the caller to fill; the checksum is not
	 * set here but is written later by getData.
	 */
	public MBusRequest(char[] sequence,int dataLength)
	{
		byte[] r=toBytes(sequence);
		data=new byte[r.length+6+dataLength];
		byte[] b=new byte[4];
		b[0]=0x68;
		b[1]=BitTool.convertToByte((short)(sequence.length+dataLength));
		b[2]=b[1];
		b[3]=0x68;
		System.arraycopy(b,0,data,0,b.length);
		System.arraycopy(r,0,data,4,r.length);

		byte[] e=new byte[1];
		e[0]=0x16;
		System.arraycopy(e, 0, data, data.length-1, 1);		
	}

	public byte[] toBytes(char[] d)
	{
		byte[] b=new byte[d.length];
		for(int i=0;i<d.length;i++)
		{
			b[i]=(byte)(d[i]&0xFF);
		}
		return b;
	}
	public int getStartX68(byte[] d)
	{
		int start=0;
		for(int i=0;i<d.length;i++)
		{
			if(d[i]==0x68)
			{
				start=i;
				break;
			}
		}
		return start;
	}
	@Override
	public byte[] getData()
	{
		byte[] crc=getCRC();
		System.arraycopy(crc, 0, data, data.length-2, 1);
		return data;
	}
	/**
	 * Byte addition wraps, so the result is the sum modulo 256, and the four header bytes and the
	 * last two bytes are left out.
	 */
	synchronized public byte[] getCRC()
	{
		byte[] b=new byte[1];
		b[0]=0;
		for(int i=4;i<data.length-2;i++)
		{
			b[0]+=data[i];
		}
		return b;
	}
	synchronized public byte[] getCRC_MBus()
	{
		short crc=0;
		crc=CRCCalculator.calcCRC(data,0,data.length-11,(short)0x1021,0);
		return getBytes(crc);
	}
  /**
   * Returns the low byte first, then the high byte.
   */
  synchronized public static byte[] getBytes(short v)
  {
    byte[] b=new byte[2];
    b[0]=(byte)(v&0xFF);
    b[1]=(byte)((v>>8)&0xFF);
    return b;

  }
  /**
   * Splits a value in the same way, but keeps each byte as an unsigned short from 0 to 255.
   */
  synchronized public static short[] getShorts(short v)
  {
    short[] b=new short[2];
    b[0]=(short)(v&0xFF);
    b[1]=(short)((v>>8)&0xFF);
    return b;

  }
	public void writeFile(String fileName)
	{
	  FileOutputStream file;
		try
		{
			file = new FileOutputStream(fileName);
	    file.write(this.getData());
	    file.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds a frame from a fixed seven-byte sequence and shows its bytes.
	 */
	public static void main(String[] args)
	{
	  Debug.init();
    char[] readSequence = { 0x53, 0xFE, 0x51, 0x0F, 0x04, 0x55, 0x45};
    MBusRequest r=new MBusRequest(readSequence);

    BitTool.show(r.getData());
	}

	
}
