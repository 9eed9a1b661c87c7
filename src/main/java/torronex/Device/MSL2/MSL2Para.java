/*
 * Wraps a complete logger memory image and gives access to its parts. Measurements and events come
 * from the first POS_ENDMSL bytes through a lazily created MSL2Parser. MBus telegrams come from
 * 256-byte slots starting at POS_MBUS through cached MBusParser objects, and firmware and serial
 * come from fixed offsets. checkCRC_FW picks the checksum by image size: a CRC16 above 60000
 * bytes, otherwise a one-byte sum for images longer than five bytes.
 */
package torronex.Device.MSL2;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.MBus.MBusParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MSL2Para extends BasicPara
{
	public static int POS_ENDMSL = 61012;
	public static int POS_MBUS = 61764;

	MSL2Parser mslParser = null;
	HashMap<Integer,MBusParser> mbusParserMap = new HashMap<Integer,MBusParser>();
	MSL2Device device = null;
	static String testFile = "MSL2Reader0.log";


	public MSL2Para(MSL2Device device)  throws Exception
	{
		this.device = device;
		// This constructor always throws, so instances come only from the constructor that takes
		// the byte image.
		throw new Exception("invalid call");
	} //MSL2Para


	public MSL2Para(byte[] d, MSL2Device device)
	{
		super(d);

		this.device = device;

		if ( d != null && d.length < 1000 )
			checkLength();
	} //MSL2Para


	public MSL2Device getMSLDevice()
	{
		return device;
	} //getMSLDevice


	protected MSL2Parser getMslParser()
	{
		if (mslParser == null)
		{
			// The parser takes the device's configuration once, on first use; later configuration
			// changes do not rebuild it.
			mslParser = new MSL2Parser(device.getMSL2Config(), this);
		}

		return mslParser;
	}

	protected MBusParser getMBusParser(int index)
	{
		MBusParser mbusParser = mbusParserMap.get(Integer.valueOf(index));

		if ( mbusParser == null )
		{
			byte[] b = getMBusData(index);

			// 0x68 == Startzeichen eines MBus-Telegramms
			if ( b[0] == 0x68 )
			{
				// Only a slot whose first byte is the MBus start character gets a parser and is
				// cached. Otherwise null is returned and the slot is read again on the next call.
				mbusParser = new MBusParser(index, b);
				mbusParserMap.put(Integer.valueOf(index), mbusParser);
			}
		}

		return mbusParser;
	} //getMBusParser

	public int getDataLength()
	{
		return BitTool.uInt(data[1]);
	} //getDataLength


	public ArrayList<MSL2DayBlock> dayBlocks()
	{
		return getMslParser().dayBlocks();
	} //dayBlocks


	public int getFirmeWare()
	{
		return getShort(64323);
	} //getFirmeWare


	public String getSerial()
	{
		return getStringAbs(64325, 30).trim();
	} //getSerial


	// Daten mit endgueltiger Groesse bereitstellen, Aufbereitung in Parser
	public byte[] getMslData()
	{
		byte[] b = new byte[POS_ENDMSL+1];

		// The copy is one byte shorter than the array, so the final byte of the result stays zero.
		System.arraycopy(data, 0, b, 0, POS_ENDMSL);

		return b;
	} //getMslData


	public byte[] getMBusData(int index)
	{
		// Slots are 256 bytes apart but only 255 bytes are copied; index 2 starts at 61764 + 512 =
		// 62276.
		int pos = POS_MBUS + index * 256;
		byte[] b = new byte[255];

		System.arraycopy(data, pos, b, 0, b.length);

		return b;
	} //getMBusData


	@Override
	public byte[] getData()
	{
		return data;
	} //getData


	/**
	 * MSL1: Summen-Checksumme berechnen
	 */
	public synchronized byte[] getCRC()
	{
		byte[] b = new byte[1];
		b[0] = 0;

		for (int i = 4; i < data.length-2; i++)
		{
			// The byte sum wraps modulo 256 and skips the first four and last two bytes. For a
			// 10-byte image it adds bytes 4 to 7 and is compared with byte 8.
			b[0] += data[i];
		}

		return b;
	} //getCRC


	/**
	 * MSL2: CRC16 (Polynom 0x1021) berechnen
	 */
	public synchronized byte[] getCRC_MSL()
	{
		short crc = 0;

		crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short)4129, 0);

		return BitTool.getBytes(crc);
	} //getCRC_MSL


	/**
	 * Lokale Checksumme mit festgestellter vergleichen
	 * @return true, wenn OK
	 */
	@Override
    public boolean checkCRC_FW()
	{
		if ( data.length > 60000 ) // MSL2
		{
			byte[] b1 = getCRC_MSL();
			byte[] b2 = new byte[2];

			// The stored CRC is the two bytes starting four from the end of the image.
			System.arraycopy(data, data.length-4, b2, 0, 2);

			if ( b1[0] == b2[0] && b1[1] == b2[1] )
				return true;
			else
				return false;
		}
		else if ( data.length > 5 ) // MSL1
		{
			byte[] b1 = getCRC();
			byte[] b2 = new byte[1];

			System.arraycopy(data, data.length-2, b2, 0, 1);

			if ( b1[0] == b2[0] )
				return true;
			else
				return false;
		}

		return false;
	} //checkCRC_FW


	/**
	 * ACHTUNG: Zusammenkopierte Datei aus Speicherbloecken, diese muessen vorhanden sein !!!
	 */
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

			// Reads the test file in 255-byte chunks, growing data to fit each chunk and appending
			// it at pos.
			while ( (read = f.read(buffer)) >= 0)
			{
				if ( data == null )
					data = new byte[read];
				else if ( data.length < pos+read )
				{
					byte[] b = new byte[pos+read];
					System.arraycopy(data, 0, b, 0, data.length);
					data = b;
				}

				System.arraycopy(buffer, 0, data, pos, read);
				pos += read;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		} //catch

	} //main

} // MSL2Para
