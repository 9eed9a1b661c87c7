/*
 * Builds a 17-byte request frame with the same header, password, length and checksum rules as the
 * init request, plus a command byte, channel, measurement type, a two-byte data count and a
 * two-byte handle. All setters fill one shared array. getData must be called after them, because
 * it computes the length and checksum from what is set and returns that array.
 */
package torronex.Device.ZEM.Reader;

import torronex.Device.Common.BitTool;

public class DataRequest
{
	byte[] data = null;

	public DataRequest()
	{
		this.data = new byte[17];
		data[0] = (byte) 0x1B;
	}

	public void setGruppennummer(int nr)
	{
		data[1] = BitTool.convertToByte(nr);
	}

	public void setAdresse(int adr)
	{
		data[2] = BitTool.convertToByte(adr);
	}

	public void setPasswort(String p)
	{
		if (p != null)
		{
			if (p.length() == 0)
			{
				byte[] d = new byte[4];
				for (int a = 0; a < d.length; a++)
					d[a] = 0;
				setPasswort(d);
				return;
			}

			// Over four characters are cut and shorter strings are left-padded with '0', so "7"
			// becomes "0007"; an empty string gives four zero bytes.
			if (p.length() > 4) p = p.substring(0, 4);
			else if (p.length() < 4)
			{
				while(p.length()<4)
					p="0"+p;
			}

			byte[] d = p.getBytes();
			setPasswort(d);
		}
	}

	public void setPasswort(byte[] d)
	{
		data[3] = d[0];
		data[4] = d[1];
		data[5] = d[2];
		data[6] = d[3];
	}

	public void setLaenge(int laenge)
	{
		data[7] = BitTool.convertToByte(laenge);
	}

	public byte[] getCRC()
	{
		byte[] ret = new byte[2];
		char sum = 0;

		// Adds bytes 1 to 14 in a char, so the sum wraps at 65536.
		for (int i = 1; i < data.length - 2; i++)
			sum += BitTool.toChar(data[i]);
		ret = BitTool.getBytes(sum);

		return ret;
	}

	public void setBefehl(int befehl)
	{
		data[8] = BitTool.convertToByte(befehl);
	}

	public void setKanal(int channel)
	{
		data[9] = BitTool.convertToByte(channel);
	}

	/**
	 * Sets the Messdatentyp (byte 10 of the request).
	 * @param messtyp
	 */
	public void setMessdatentyp(int messtyp)
	{
		data[10] = BitTool.convertToByte(messtyp);
	}

	public void setAnzahlDaten(int anzahl)
	{
		// The char cast keeps 16 bits, so 70000 becomes 4464; the two bytes go in the same order
		// as the checksum pair.
		byte[] b = BitTool.getBytes((char)anzahl);
		data[11] = b[1];
		data[12] = b[0];
	}

	public void setHandel(int handel)
	{
		byte[] b = BitTool.getBytes((char)handel);
		data[13] = b[1];
		data[14] = b[0];
	}

	public byte[] getData()
	{
		// 17 - 8 - 2 gives 7, the bytes from the command byte through the handle.
		setLaenge(data.length - 8 - 2);
		byte[] crc = getCRC();
		data[data.length - 2] = crc[1];
		data[data.length - 1] = crc[0];
		return data;
	}
}
