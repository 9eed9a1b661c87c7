/*
 * Reads load-profile data for a time range from the MSL2 device in three-hour blocks and collects
 * the rows in the device's msl2Data list. startReading aligns the start down to a three-hour
 * boundary. It then builds each request with getSequence(long), sends it and advances the
 * calendar. deviceReceive checks each reply and passes it, with the whole from/till range, to
 * initPeriodData. The two methods share checkSumError and received: deviceReceive sets them, and
 * startReading reads them after send returns to decide whether to retry, skip or advance.
 */
package torronex.Device.MSL2.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class MSL2PeriodReader extends MSL2BasicReader
{
	long from = 0;
	long till = 0;
	boolean checkSumError = false;


	public MSL2PeriodReader(MSL2Device device, long from, long till)
	{
		super(device, "MSLPeriodReader_" + device.getName());
		this.from = from;
		this.till = till;
	}

	@Override
	public void startReading()
	{
		Calendar c;
		boolean timeOutError;
		try
		{
			c = Toolbox.getGMTCalendar();
			c.setTimeInMillis(from);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MINUTE, 0);
			// Rounds down to a multiple of three hours once minutes and seconds are cleared: 14:37
			// becomes 12:00.
			c.add(Calendar.HOUR_OF_DAY, -(c.get(Calendar.HOUR_OF_DAY) % 3));
			device.msl2Data().clear();

			byte[] readSeq = null;
			int count = 0;
			int checkSumCount = 0;

			long myTill = till;
			// Extends the end by 360000 ms, that is six minutes.
			myTill += 100 * 3600;

			checkSumError = false;
			timeOutError = false;

			// data is requested in blocks of three hours
			while (c.getTimeInMillis() < myTill && active && !checkSumError)
			{
				received = false;
				readSeq = getSequence(c.getTimeInMillis());
				checkSumCount = 0;
				count = 0;
				while (true)
				{
					try
					{
						timeOutError = false;
						checkSumError = false;
						write("Send readsequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000
								+ "sec ) "
								+ Toolbox.getTimeString("dd.MM.yyyy HH:mm", c.getTime()) + "\r\n");
						device.send(readSeq, getEndFinder());

						if (!checkSumError)
						{
							// An aligned hour moves exactly three hours; any other hour jumps to
							// the next three-hour boundary, so 13:00 goes to 15:00.
							if (c.get(Calendar.HOUR_OF_DAY) % 3 == 0)
								c.add(Calendar.HOUR_OF_DAY, 3);
							else
								c.add(Calendar.HOUR_OF_DAY, 3 - (c.get(Calendar.HOUR_OF_DAY) % 3));
						}
						sleep(200);
					}
					catch (TimeOutException t)
					{
						timeOutError = true;
						count++;
					}

					// The same block is retried after a first timeout and after up to three
					// checksum errors. Because && short-circuits, checkSumCount only grows when a
					// checksum error occurs. Errors seen at counts 0, 1 and 2 retry; the fourth
					// breaks with checkSumCount at 4, which skips the block below. A second
					// timeout breaks and clears active, which ends the outer loop.
					if ((timeOutError && count < 2) || (!timeOutError && checkSumError && checkSumCount++ < 3))
					{
					}
					else
					{
						if (timeOutError)
							active = false;
						if (checkSumError)
						{
							if (checkSumCount > 1)
							{
								c.add(Calendar.HOUR_OF_DAY, 3 - (c.get(Calendar.HOUR_OF_DAY) % 3));
							}
						}
						checkSumError = false;
						break;
					}
				}

			}

		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage());
		}
		finally
		{
			// received is reset for each block, so false here with rows present means a later
			// block failed; the partial data is still published, with the time of its last row.
			if (!received && device.msl2Data().size() > 0)
			{
				device.dataChanged(this, MSL2Device.CHANGE_LP);
				DataRow r = device.msl2Data().get(device.msl2Data().size() - 1);
				write("OK TILL " + Toolbox.getTimeString(r.getTime()) + "\r\n");
			}
			else if (received)
			{
				device.dataChanged(this, MSL2Device.CHANGE_LP);
				write("OK\r\n");
			}
			else
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	@Override
	public void onPortTimeOut()
	{
		device.getPort().setTimeOutListener(null);
		writeError(this, 0, "timeout");
		tryCount++;
		// Retries only while tryCount stays below 1 after the increment.
		if (tryCount < 1)
		{
			try
			{
				sleep(8000);
			}
			catch (InterruptedException e)
			{
			}
			run();
		}
		else
			stopIt();
	}

	/**
	 * Polls every 200 ms until a reply, a checksum error, max milliseconds or deactivation; a
	 * checksum error costs six more seconds and returns false.
	 */
	public boolean waitFor1(long max)
	{
		boolean ret = true;
		long i = 0;

		while (!checkSumError && !received && i < max && active)
		{
			try
			{
				Thread.sleep(200);
				i += 200;
			}
			catch (InterruptedException e)
			{
			}

		}
		if (checkSumError)
		{
			try
			{
				Thread.sleep(3000);
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
			}
			ret = false;
		}
		else if (i >= max)
		{
			writeError(this, 0, "timeout");
			ret = false;
		}
		return ret;
	}

	@Override
	public byte[] getSequence()
	{
		return null;
	}

	public byte[] getSequence(long from)
	{
		char yearC = 0;
		char year = 0;
		char month = 0;
		char day = 0;
		char hour = 0;
		char minute = 0;
		char dst = 0;
		Calendar c = null;

		c = Toolbox.getGMTCalendar();
		// align to the 15 minute period
		from = from - from % 900000L;
		c.setTimeInMillis(from);
		day = (char) (c.get(Calendar.DAY_OF_MONTH));
		month = (char) (c.get(Calendar.MONTH) + 1);
		// The year is sent as two bytes, the century and the remaining two digits.
		yearC = (char) (c.get(Calendar.YEAR) / 100);
		year = (char) (c.get(Calendar.YEAR) - yearC * 100);
		hour = (char) (c.get(Calendar.HOUR_OF_DAY));
		minute = (char) (c.get(Calendar.MINUTE));

		// number of 15 minute periods until midnight, at most 12
		c.add(Calendar.DAY_OF_YEAR, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		// Counts 15-minute periods from the aligned start to the next midnight, capped at 12. From
		// 21:30 that is 9000 s, giving 10; from 14:30 it is 34200 s, giving 38, capped to 12.
		double delta = (c.getTimeInMillis() - from) / 1000;
		char parts = (char) (delta / 900);
		if (parts > 12)
			parts = 12;

		char[] readSequence = new char[11];
		readSequence[0] = 'S';
		readSequence[1] = device.getDeviceAddressAsChar();
		readSequence[2] = 5;
		readSequence[3] = day;
		readSequence[4] = month;
		readSequence[5] = yearC;
		readSequence[6] = year;
		readSequence[7] = hour;
		readSequence[8] = minute;
		readSequence[9] = parts;
		readSequence[10] = dst;

		MSL2Request para = new MSL2Request(readSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data == null)
			Debug.println("Data null");
		if (data != null && data.length > 5)
		{
			try
			{
				MSL2Para para = new MSL2Para(data, device);
				if (para.checkCRC_FW())
				{
					int type = para.getByteAsChar(6);
					received = true;
					if (type != 255)
					{
						device.initPeriodData(from, till, para);
						checkSumError = false;
					}
					else
					{
						int error = para.getByteAsChar(7);
						switch (error)
						{
						case 3:
							write("Zeitstempel nicht plausibel");
							break;
						case 4:
							write("Kein Wert vorhanden");
							break;
						default:
							write("Fehlernr.:" + error);
						}

					}

				}
				else
				{
					writeError(this, 0, "CheckSum failed");
					checkSumError = true;
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				checkSumError = true;

			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
			checkSumError = true;
		}

	}

	public int findEnd(byte[] data)
	{
		int length = -1;
		// The message length is the unsigned byte at index 2 plus 6, so 0x20 gives 38.
		length = getByteAsChar(data, 2) + 6;
		return length;
	}

	public short getByteAsChar(byte[] data, int start)
	{
		byte[] b = new byte[1];
		System.arraycopy(data, start, b, 0, 1);
		return (readShort(b));
	}

	/**
	 * With two or more bytes, the first two are combined big-endian; a single byte is read
	 * unsigned, so 0xF0 gives 240 rather than -16.
	 */
	protected short readShort(byte[] buf)
	{
		short i = 0;

		if (buf.length > 1)
		{
			i += (0xff & buf[0]) << 8;
			i += (0xff & buf[1]) << 0;
		}
		else
		{
			i = (short) (0xff & buf[0]);
		}
		return i;
	}
}
