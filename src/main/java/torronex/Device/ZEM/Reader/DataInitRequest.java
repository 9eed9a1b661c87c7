/*
 * Builds a 16-byte request frame: a fixed 0x1B start byte, group number, address, four password
 * bytes, a length byte, measurement type, channel, start and end day and month, and a two-byte
 * checksum. The setters write single bytes into one shared array in any order. getData must come
 * last, since it fills in the length and checksum from the current contents and returns that same
 * array.
 */
package torronex.Device.ZEM.Reader;

import torronex.Device.Common.BitTool;

public class DataInitRequest
{
	byte[] data = null;

	public DataInitRequest()
	{
		this.data = new byte[16];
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

			// Longer passwords are cut to four characters and shorter ones are left-padded with
			// '0', so "12" becomes "0012"; a null password changes nothing.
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
		// Only the first four bytes are copied, so the array needs at least four.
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

		// Sums bytes 1 to 13 into a 16-bit char, which wraps at 65536; the start byte and both
		// checksum slots are left out.
		for (int i = 1; i < data.length - 2; i++)
			sum += BitTool.toChar(data[i]);
		ret = BitTool.getBytes(sum);

		return ret;
	}

	public void setKanal(int channel)
	{
		data[9] = BitTool.convertToByte(channel);
	}

	/**
	 * Sets the Messdatentyp (byte 8 of the request).
	 * 
	 * @param messtyp
	 */
	public void setMessdatentyp(int messtyp)
	{
		data[8] = BitTool.convertToByte(messtyp);
	}

	public void setStartTag(int tag)
	{
		data[10] = BitTool.convertToByte(tag);
	}

	public void setStartMonat(int monat)
	{
		data[11] = BitTool.convertToByte(monat);
	}

	public void setEndeTag(int tag)
	{
		data[12] = BitTool.convertToByte(tag);
	}

	public void setEndeMonat(int monat)
	{
		data[13] = BitTool.convertToByte(monat);
	}

	public byte[] getData()
	{
		// 16 - 8 - 2 gives 6, the bytes from index 8 up to the checksum.
		setLaenge(data.length - 8 - 2);
		byte[] crc = getCRC();
		data[data.length - 2] = crc[1];
		data[data.length - 1] = crc[0];
		return data;
	}
}
