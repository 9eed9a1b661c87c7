/*
 * Wraps a frame received for a GSMDevice and validates it. checkCRC_FW chooses the check by size:
 * frames over 60000 bytes compare a 16-bit CRC from CRCCalculator with the two bytes at length-4,
 * frames over 5 bytes compare an 8-bit additive checksum with the byte at length-2, and shorter
 * frames always fail. main reads a test log file into one byte array.
 */
package torronex.Device.GSM;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.File;
import java.io.FileInputStream;

public class GSMPara extends BasicPara
{
	static String testFile = "GSMReader0.log";
	public static int POS_ENDGSM = 0xE7E3;
	public static int POS_MBUS = 0xF144;
	GSMDevice device = null;

	/**
	 * Always throws, so instances come only from the byte-array constructor.
	 */
	public GSMPara(GSMDevice device) throws Exception
	{
		this.device = device;
		throw new Exception("invalid call");
	}

	public GSMPara(byte[] d,GSMDevice device)
	{
		super(d);
		this.device = device;
	}

	public GSMDevice getGSMDevice()
	{
		return device;
	}

	/**
	 * The length byte sits at index 1 and is read as unsigned.
	 */
	public int getDataLength()
	{
		int ret = 0;
		ret = BitTool.uInt(data[1]);
		return ret;
	}


	@Override
	public byte[] getData()
	{
		return data;
	}

	// additive checksum over the bytes between header and checksum
	public synchronized byte[] getCRC()
	{
		byte[] b = new byte[1];
		b[0] = 0x00;
		// Sums bytes 4 to length-3 and lets overflow wrap, e.g. 0xF0 plus 0x20 gives 0x10.
		for(int i=4;i<data.length-2;i++)
			b[0] += data[i];
		return b;
	}

	public synchronized byte[] getCRC_GSM()
	{
		short crc=0;
		crc = CRCCalculator.calcCRC(data,0,data.length-11,(short)0x1021,0);
		return BitTool.getBytes(crc);
	}

	@Override
	public boolean checkCRC_FW()
	{
		if(data.length>60000)
		{
			byte[] b1 = getCRC_GSM();
			byte[] b2 = new byte[2];
			System.arraycopy(data,data.length-4,b2,0,2);
			if(b1[0]==b2[0] && b1[1]==b2[1])
				return true;
			else
				return false;
		}
		else if(data.length>5)
		{
			byte[] b1 = getCRC();
			byte[] b2 = new byte[1];
			System.arraycopy(data,data.length-2,b2,0,1);
			if(b1[0]==b2[0])
				return true;
			else
				return false;
		}
		else
			return false;
	}


	public static void main(String[] args)
	{
		try
		{
			File file = new File(testFile);
			FileInputStream f = new FileInputStream(file);
			byte[] buffer = new byte[255];
			int read = 0;
			byte[] data = null;
			int pos = 0;
			// Grows data to exactly pos+read bytes whenever a chunk does not fit; pos counts the
			// bytes copied so far.
			while((read = f.read(buffer))>=0)
			{
				if(data == null)
					data = new byte[read];
				else if(data.length<pos+read)
				{
					byte[] b = new byte[pos+read];
					System.arraycopy(data,0,b,0,data.length);
					data = b;
				}
				System.arraycopy(buffer,0,data,pos,read);
				pos += read;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
