/*
 * Wraps a device's memory image and reads fields at fixed offsets: MSL data up to POS_ENDMSL,
 * 255-byte MBus blocks spaced 256 bytes apart from POS_MBUS, and firmware and serial fields.
 * Parsers are created on first use and cached. checkCRC_FW uses a 16-bit CRC for large images and
 * an 8-bit byte sum for short replies. isError and getErrorText decode 10-byte error replies.
 */
package torronex.Device.MSL;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.MBus.MBusParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MSLPara extends BasicPara
{
	static String testFile = "MSLReader0.log";
	
	public static int POS_ENDMSL = 61012;
	
	public static int POS_MBUS = 61764;
	
	MslParser mslParser = null;
	HashMap<Integer, MBusParser> mbusParserMap = new HashMap<Integer, MBusParser>();

	MSLDevice device = null;

	public MSLPara(MSLDevice device) throws Exception
	{
		this.device = device;
		// Always throws, so instances have to be built from a byte array.
		throw new Exception("invalid call");
	}
	
	public MSLPara(byte[] d, MSLDevice device)
	{
		super(d);
		this.device = device;
		// checkLength runs only for non-null data under 1000 bytes.
		if (d!=null && d.length<1000)
			checkLength();
	}


	public MSLDevice getMSLDevice()
	{
		return device;
	}

	protected MslParser getMslParser()
	{
		if (mslParser == null)
		{
			mslParser = new MslParser(this);
		}
		return mslParser;
	}


	
	
	
	
	/**
	 * Returns null when the block does not start with 0x68, or when it cannot be read, for example
	 * with an index past the data. A null result is not cached, so the block is read again on the
	 * next call.
	 */
	protected MBusParser getMBusParser(int index)
	{
		MBusParser mbusParser = null;
		try
		{
			mbusParser = mbusParserMap.get(index);
			if (mbusParser==null)
			{	
				byte[] b = getMBusData(index);
				// only a block starting with 0x68 holds a valid mbus device
				if (b[0] == 104)
				{
					mbusParser = new MBusParser(index, b);
					mbusParserMap.put(index, mbusParser);
				}
			}
		}
		catch (Exception e)
		{
			mbusParser = null;
			e.printStackTrace();
		}
		return mbusParser;
	}


	public int getDataLength()
	{
		return BitTool.uInt(data[1]);
	}
	
	public ArrayList<MslDayBlock> dayBlocks()
	{
		return getMslParser().dayBlocks();
	}

	public int getFirmeWare()
	{
		return getShort(64323);
	}
	
	public String getSerial()
	{
		return getStringAbs(64325,30).trim();
	}



	public byte[] getMslData()
	{
		// Covers bytes 0 to POS_ENDMSL inclusive, which is 61013 bytes.
		byte[] b = new byte[POS_ENDMSL + 1];
		System.arraycopy(data, 0, b, 0, POS_ENDMSL + 1);
		return b;
	}

	public byte[] getMBusData(int index)
	{
		// 255 Block
		int pos = POS_MBUS + (index*256);
		int len = 255;
		
		byte[] b = new byte[255];
		System.arraycopy(data, pos, b, 0, len);
		return b;
	}

	
	@Override
	public byte[] getData()
	{
		return data;
	}
	
	public synchronized  byte[] getCRC()
	{
		byte[] b = new byte[1];
		b[0] = 0;
		// Sums bytes from index 4 to length-3 with 8-bit wraparound, so the four leading bytes and
		// the last two are left out.
		for (int i = 4; i < data.length - 2; i++) 
		{
			b[0] += data[i];
		}
		return b;
	}

	public boolean isError()
	{
		boolean ret = false;
		// An error reply is exactly 10 bytes with 0xFF at byte 6, and byte 7 then holds the code
		// that getErrorText reads.
		if (data != null && data.length == 10 && BitTool.uInt(data[6]) == 0xFF )
			ret = true;
		
		return ret;
	}

	public String getErrorText()	
	{
		String text = null;
		
		int error = BitTool.uInt(data[7]);
		
		// Codes 1 to 8 map to German messages, and any other code returns null.
		switch (error)
		{
		case 1:
			text = "Befehl nicht vorhanden";
			break;
		case 2:
			text = "Falsche Checksumme";
			break;
		case 3:
			text = "Zeitstempel nicht plausibel";
			break;
		case 4:
			text = "Kein Wert vorhanden";
			break;
		case 5:
			text = "Zu viele Daten";
			break;
		case 6:
			text = "Befehl vorhanden, Parameter falsch";
			break;
		case 7:
			text = "Passwort falsch";
			break;
		case 8:
			text = "Keine Freigabe vorweg gesendet";
			break;


		default:
			break;
		}
		
		return text;
	}
	
	
	public synchronized byte[] getCRC_MSL()
	{
		short crc = 0;
		
		// Endezeichen und CRC wegnehmen ...
		crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short) 4129, 0);
		return BitTool.getBytes(crc);
	}

	@Override
	public boolean checkCRC_FW()
	{
		// Images over 60000 bytes compare the CRC with the bytes at length-4 and length-3. Replies
		// of 6 to 60000 bytes compare the byte sum with the byte at length-2. Anything shorter
		// fails.
		if (data.length>60000)
		{	
			byte[] b1 = getCRC_MSL();
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length-2-2, b2, 0, 2);
			if (b1[0]==b2[0] && b1[1]==b2[1])
				return true;
		}
		else if (data.length>5)
		{
			byte[] b1 = getCRC();
			byte[] b2 = new byte[1];
			System.arraycopy(data, data.length-2, b2, 0, 1);
			if (b1[0]==b2[0])
				return true;
		}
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
			
	        while ((read = f.read(buffer)) >= 0)
	        {
	        	if (data == null)
	        	{
	        		data = new byte[read];
	        	}
	        	else if (data.length < (pos + read))
	        	{
	        		byte[] bx = new byte[pos + read];
	        		System.arraycopy(data, 0, bx, 0, data.length);
	        		data = bx;
	        	}
	        	System.arraycopy(buffer, 0, data, pos, read);
	        	pos += read;
	        }
	        
		}
	    catch (Exception ex)
	    {
	        ex.printStackTrace();
	    } 
	}
}
