/*
 * Wraps a reply to the init request: it drops a trailing 0x06 byte if present, reads the data
 * count and handle at fixed offsets, and checks the checksum laid out as the requests write it.
 */
package torronex.Device.ZEM.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;

public class DataInitRequestResult
{
	byte[] data = null;

	public DataInitRequestResult(byte[] d)
	{
		// Only one trailing byte is stripped; a reply without it is kept as given, not copied.
		if (d != null && d.length > 0 && d[d.length - 1] == 0x06)
		{
			this.data = new byte[d.length - 1];
			System.arraycopy(d, 0, this.data, 0, this.data.length);
		}
		else
			data = d;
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

		// Replies of two bytes or fewer fail the check.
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

			// After 0x06 is dropped, bytes 1 to 6 sum to 4 + 73 = 77, the value held at index 7.
			byte[] d = new byte[]{0x1A, 4, 0, 73, 0, 0, 0, 77, 0, 6};
			BitTool.show(d);

			DataInitRequestResult df = new DataInitRequestResult(d);
			Debug.p("AnzahDaten: " + df.getAnzahDaten() + " Handel: " + df.getHandel()
					+ " CRC:" + df.checkCRC());

			BitTool.show(df.getCRC());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);
	}

}
