/*
 * Decodes one logger record from a byte array into a timestamp, four-channel momentary, mean,
 * minimum and maximum values, and event bytes. The time comes from the first four bytes. A
 * register index then walks the blocks switched on in the device's LPConfig, in momentary, mean,
 * min, max order, so the layout follows that configuration. Register helpers double their index
 * into a byte offset, while readTime and readLong take byte offsets directly.
 */
package torronex.Device.AD44;

import torronex.Device.Common.BitTool;

import java.util.Calendar;

public class AD44Data
{
	final public static int SIZE = 4;
	long time = 0;
	double[] valuesMin = new double[SIZE];
	double[] valuesMax = new double[SIZE];
	double[] valuesMittel = new double[SIZE];
	double[] valuesMomentan = new double[SIZE];
	int[] event = new int[9];

	byte[] data = null;
	boolean valid = true;

	byte check = 0;

	public AD44Data(long time)
	{
		this.time = time;
	}

	public AD44Data(AD44Device device, byte[] data)
	{
		LPConfig l = device.getLPConfig();
		this.data = data;
		int i = 0;
		time = readTime(i);


		for(int j = 0; j < SIZE; j++)
		{
			valuesMin[j] = 0;
			valuesMax[j] = 0;
			valuesMittel[j] = 0;
			valuesMomentan[j] = 0;
		}

		// The last byte is kept for check(), which accepts the record only when that byte equals
		// 0x34.
		check = data[data.length - 1];

		// A time of 999999 ms or less marks the record invalid and leaves every value at zero.
		if(time > 999999)
		{
			// Jumps from byte offset 0 to register 2, just past the four time bytes. Each float
			// spans two registers, so with all blocks on, values occupy registers 2–33 and the
			// events 34 and 35.
			i += 2;

			// momentane Werte
			if(l.isMomentan())
			{
				for(int j = 0; j < SIZE; j++)
				{
					valuesMomentan[j] = getRegisterFloat(i);
					i += 2;
				}
			}

			// Mittel Werte Loggerregister
			if(l.isMittel())
			{
				for(int j = 0; j < SIZE; j++)
				{
					valuesMittel[j] = getRegisterFloat(i);
					i += 2;
				}
			}

			// Min Werte Register
			if(l.isMin())
			{
				for(int j = 0; j < SIZE; j++)
				{
					valuesMin[j] = getRegisterFloat(i);
					i += 2;
				}
			}

			// Max Werte Register
			if(l.isMax())
			{
				for(int j = 0; j < SIZE; j++)
				{
					valuesMax[j] = getRegisterFloat(i);
					i += 2;
				}
			}


			event[0] = getRegisterOnlyHighByte(i);
			event[1] = getRegisterOnlyLowByte(i);
			i += 1;
			event[2] = getRegisterOnlyHighByte(i);
			event[3] = getRegisterOnlyLowByte(i);

		}
		else
		{
			this.valid = false;
		}

	}

	public boolean isValid()
	{
		return valid;
	}


	public int getRegisterOnlyHighByte(int index)
	{
		int i = index * 2;
		// The result is 0 to 255; e.g. register 0x12AB gives 0x12.
		int r = readShort(i) & 0xff00;
		r = r >> 8;

		return r;
	}

	public int getRegisterOnlyLowByte(int index)
	{
		int i = index * 2;
		return readShort(i) & 0xff;
	}

	public short readShort(int idx)
	{
		// The first byte is the high byte. Masking the second stops sign extension from
		// overwriting the high bits.
		return (short) (data[idx] << 8 | data[idx + 1] & 0xff);
	}

	public float getRegisterFloat(int index)
	{
		int i = index * 2;
		byte[] b = new byte[4];
		System.arraycopy(data, i, b, 0, 4);
		float ret = BitTool.readFloat(b);
		// Non-finite floats become 0, so the constructor never stores NaN or infinity.
		if(Float.isNaN(ret) || Float.isInfinite(ret))
			ret = 0.0f;
		return ret;
	}

	public int getRegister(int index)
	{
		int i = index * 2;
		byte[] b = new byte[2];
		System.arraycopy(data, i, b, 0, 2);
		return BitTool.readInt(b);
	}

	final public long readTime(int idx)
	{
		long deltaT = readLong(idx);
		// Seconds are counted from midnight of the epoch day in the default time zone, so the
		// milliseconds differ from UTC by that zone's offset.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,1970);
		c.set(Calendar.MONTH,Calendar.JANUARY);
		c.set(Calendar.DATE,1);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND ,0);
		c.set(Calendar.MILLISECOND ,0);
		// Values above 1073741820 are added in two steps, the excess first, so each int cast
		// carries a smaller amount.
		if(deltaT>1073741820)
		{
			c.add(Calendar.SECOND ,(int)(deltaT-1073741820));
			c.add(Calendar.SECOND ,1073741820);
		}
		else
		{
			c.add(Calendar.SECOND ,(int)deltaT);
		}
		return c.getTimeInMillis();
	}

	final public long readLong(int idx)
	{
		byte[] b = new byte[4];
		System.arraycopy(data, idx, b, 0, 4);
		return BitTool.readLong4(b);
	}

	public double getValueMin(int index)
	{
		return valuesMin[index];
	}

	public void setValueMin(int index, double value)
	{
		this.valuesMin[index] = value;
	}

	public double getValueMax(int index)
	{
		return valuesMax[index];
	}

	public void setValueMax(int index, double value)
	{
		this.valuesMax[index] = value;
	}

	public double getValueMittel(int index)
	{
		return valuesMittel[index];
	}

	public void setValueMittel(int index, double value)
	{
		this.valuesMittel[index] = value;
	}

	public long getTime()
	{
		return time;
	}

	public double getValueMomentan(int index)
	{
		return valuesMomentan[index];
	}

	public void setValueMomentan(int index, double value)
	{
		this.valuesMomentan[index] = value;
	}

	public void setTime(long time)
	{
		this.time = time;
	}



	public int getEvent(int index)
	{
		return event[index];
	}

	/*
	 * unterschiedliche Anzeige, da die Events Register einen anderen Aufbau haben
	 * als die Eventregister der Kanäle
	 */
	public String getChannelEventText(int index)
	{

		String ret = "OK";
		int e = event[index];
		// Bits are tested from the lowest up and the first set one wins; e.g. 0x0A yields the
		// out-of-range text, not the over-limit one.
		if((e & 0x01) == 0x01)
			ret = "Kein Fühler angeschlossen";
		else if((e & 0x02) == 0x02)
			ret = "Messwert außerhalb des gültigen Bereichs";
		else if((e & 0x04) == 0x04)
			ret = "Grenzwertunterschreitung";
		else if((e & 0x08) == 0x08)
			ret = "Grenzwertüberschreitung";
		return ret;
	}

	public String getDeviceEventText()
	{
		String ret = "OK";
		int e = event[8];
		// 0x01 wins over 0x02, and any other nonzero value, e.g. 0x04, gives the generic error
		// text.
		if((e & 0x01) == 0x01)
			ret = "Watchdog Reset";
		else if((e & 0x02) == 0x02)
			ret = "Power-On Reset";
		else if(e > 0)
			ret = "Fehler";
		return ret;
	}


	public boolean check()
	{
		if(check == 0x34)
			return true;
		return false;
	}

}
