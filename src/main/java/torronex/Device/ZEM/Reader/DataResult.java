/*
 * Wraps a data reply and splits it into ZEMData records. After an optional trailing 0x06 is
 * dropped, list() cuts the bytes from offset 5 up to the checksum into 6-byte records and keeps
 * those ZEMData marks valid. The byte count, data count, handle and checksum are read from fixed
 * offsets of the same array.
 */
package torronex.Device.ZEM.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.ZEM.ZEMData;

import java.util.ArrayList;

public class DataResult
{
	byte[] data = null;

	public DataResult(byte[] d)
	{
		if (d != null && d.length > 0 && d[d.length - 1] == 0x06)
		{
			this.data = new byte[d.length - 1];
			System.arraycopy(d, 0, this.data, 0, this.data.length);
		}
		else
			data = d;
	}

	public ArrayList<ZEMData> list()
	{
		ArrayList<ZEMData> l = new ArrayList<ZEMData>();
		// One buffer serves every record; ZEMData only reads values out of it, so refilling it
		// leaves earlier records unchanged.
		byte[] b = new byte[6];

		ZEMData zemData = null;
		
		// Records are 6 bytes each, starting at offset 5 and ending before the 2 checksum bytes.
		for (int i = 5; i + b.length <= data.length - 2; i += 6)
		{
			// With 19 bytes, records start at 5 and 11; one at 17 would reach the checksum, so the
			// loop stops after two.
			System.arraycopy(data, i, b, 0, b.length);
			
			zemData = new ZEMData(b);
			if(zemData.isValid())
				l.add(zemData);
		}

		return l;
	}

	public int getAnzahBytes()
	{
		return BitTool.readCharLowHigh(data, 1);
	}

	public int getAnzahDaten()
	{
		return BitTool.readCharLowHigh(data, 3);
	}

	public int getHandel()
	{
		return BitTool.readCharLowHigh(data, 5);
	}

	public boolean checkCRC()
	{
		boolean ret = false;

		// Two bytes or fewer count as a failed check.
		if (data.length > 2)
		{
			byte[] crc = getCRC();

			if (data[data.length - 2] == crc[1] && data[data.length - 1] == crc[0]) ret = true;
		}

		return ret;
	}

	public byte[] getCRC()
	{
		byte[] ret = new byte[2];
		char sum = 0;

		for (int i = 1; i < data.length - 2; i++)
			sum += BitTool.toChar(data[i]);
		ret = BitTool.getBytes(sum);

		return ret;
	}

	public static void main(String[] args)
	{
		Debug.init();

		try
		{

			byte[] d = new byte[]{0x1A, BitTool.convertToByte(184), 1, 73, 0, 0, 0, 77, 0, 6};
			BitTool.show(d);

			DataResult df = new DataResult(d);
			BitTool.show(df.getCRC());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);
	}

}
