/*
 * Builds and parses frames laid out as 0x68, length, length, 0x68, payload, checksum, 0x16.
 * Requests are built from a character sequence, optionally with room for extra data. getData
 * writes the current 8-bit payload sum into the checksum byte on each call, so payload changes
 * made after construction are still covered.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class MSLRequest extends BasicPara
{
	public MSLRequest(byte[] d)
	{
		// If no 0x68 byte is found, start stays 0 and the whole array is kept.
		int start = getStartX68(d);
		
		data = new byte[d.length-start];
		System.arraycopy(d, start, data, 0,d.length-start);
	}

	// char => HEX => Text
	public MSLRequest(char[] sequence)
	{
		byte[] r = BitTool.toBytes(sequence);
		// A 3-character sequence gives a 9-byte frame with 3 in both length bytes.
		data = new byte[sequence.length+6];
		
		byte[] b = new byte[4];
		b[0] = 104;
		b[1] = BitTool.convertToByte((short) sequence.length);
		b[2] = b[1];
		b[3] = 104;
		
		System.arraycopy(b, 0, data, 0, b.length);
		
		System.arraycopy(r, 0, data, 4, r.length);
		//CRC setzen
		byte[] crc = getCRC();
		System.arraycopy(crc, 0, data, data.length-2, 1);
		byte[] e = new byte[1];
		e[0] = 22;
		System.arraycopy(e, 0, data, data.length-1, 1);
	}

	// char => HEX => Text
	public MSLRequest(char[] sequence, int dataLength)
	{
		byte[] r = BitTool.toBytes(sequence);
		// The extra dataLength bytes start as zero and count toward the length byte. The checksum
		// is left for getData to fill.
		data = new byte[sequence.length+6+dataLength];
		
		byte[] b = new byte[4];
		b[0] = 104;
		b[1] = BitTool.convertToByte((short) (sequence.length+dataLength));
		b[2] = b[1];
		b[3] = 104;
		
		System.arraycopy(b, 0, data, 0, b.length);
		
		System.arraycopy(r, 0, data, 4, r.length);
		byte[] e = new byte[1];
		e[0] = 22;
		System.arraycopy(e, 0, data, data.length-1, 1);
	}

	public int getStartX68(byte[] d)
	{
		int start = 0;
		
		for (int i=0; i<d.length; i++)
		{	
			if (d[i] == 104)
			{
				start = i;
				break;
			}
		}
		return start;
	}

		

	@Override
	public byte[] getData()
	{
		byte[] crc = getCRC();
		System.arraycopy(crc, 0, data, data.length-2, 1);
		return data;
	}


	public synchronized  byte[] getCRCALT()
	{
		short crc = 0;
		crc = CRCCalculator.calcCRC(data, 0, data.length-3, (short) 4129, 0);
		return getBytes(crc);
	}
	
	public synchronized  byte[] getCRC()
	{
		byte[] b = new byte[1];
		b[0] = 0;
		// Sums only the payload bytes, from index 4 up to the checksum byte, wrapping at 8 bits.
		for (int i = 4; i < data.length - 2; i++) 
		{
			b[0] += data[i];
		}
		return b;
	}

	public synchronized byte[] getCRC_MSL()
	{
		short crc = 0;
		
		// Endezeichen und CRC wegnehmen ...
		crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short) 4129, 0);
		return getBytes(crc);
	}

	public static synchronized  byte[] getBytes(short v)
	{
		byte[] b = new byte[2];

		// Low byte first, so 0x1234 gives 0x34 then 0x12.
		b[0] = (byte) (v & 0xff);
		b[1] = (byte) ((v >> 8) & 0xff);
		return b;
	}
	
	public static synchronized  short[] getShorts(short v)
	{
		short[] b = new short[2];

		b[0] = (short) (v & 0xff);
		b[1] = (short) ((v >> 8) & 0xff);
		return b;
	}
	
	public void writeFile(String fileName)
	{
		try
		{
		    FileOutputStream file = new FileOutputStream(fileName);
		    file.write(getData());
		    file.close();
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
		} 
	}
}
