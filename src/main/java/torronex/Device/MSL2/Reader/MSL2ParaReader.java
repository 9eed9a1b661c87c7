/*
 * Reads the device's 32 parameter entries one request at a time and collects them in the device's
 * paraData list. startReading clears the list and steps currentPos from 0 to 31, sending
 * getSequence(pos) for each. deviceReceive turns each reply into a ParaData or writes the device's
 * error code. Consecutive timeouts are counted and the loop gives up after the fourth. The finally
 * block writes OK only if the last request got a reply, otherwise it fires CHANGE_FAILED.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.ParaData;
import torronex.TimeOutException;

public class MSL2ParaReader extends MSL2BasicReader
{

	/**
	 * Set by deviceReceive on a bad or missing reply; waitFor polls it.
	 */
	boolean		checkSumError	= false;
	static int	PARA_COUNT		= 32;
	int			currentPos		= 0;
	MSL2Device	device			= null;


	public MSL2ParaReader(MSL2Device device)
	{
		super(device, "MSLParaReader_" + device.getName());
		this.device = device;
	}

	@Override
	public void startReading()
	{

		try
		{

			byte[] readSeq = null;
			int count = 0;
			// Only shown in the progress message: 12000 ms appears as "max 12sec".
			long whileWait = 12000;

			long maxWait = whileWait;
			device.paraData().clear();

			while (currentPos < PARA_COUNT && active)
			{
				received = false;
				write("Send readsequence. Wait...(max " + maxWait / 1000 + "sec )  \r\n");
				checkSumError = false;
				readSeq = getSequence(currentPos);
				try
				{
					device.send(readSeq, getEndFinder());
					count = 0;
					// Advances after every send that returns without TimeOutException, also when
					// deviceReceive flagged a checksum error.
					currentPos++;
				}
				catch (TimeOutException t)
				{
					count++;
					if (count > 3)
						break;
				}

			}

		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
		}
		finally
		{

			if (received)
			{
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
		// Retries only while tryCount stays below 2 after the increment, pausing 8 seconds before
		// calling run again.
		if (tryCount < 2)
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

	@Override
	public boolean waitFor(long max)
	{
		boolean ret = true;
		long i = 0;

		// Polls every 200 ms until a reply, a checksum error, max milliseconds or deactivation;
		// leaving through deactivation returns true. After a checksum error it waits six seconds
		// and returns false.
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

	public byte[] getSequence(int pos)
	{
		// four parameters per address
		char address = (char) (pos / 4);
		char[] readSequence = new char[4];
		readSequence[0] = 'S';
		readSequence[1] = address;
		readSequence[2] = 13;
		readSequence[3] = (char) (pos % 4);

		MSL2Request para = new MSL2Request(readSequence);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5)
		{
			try
			{
				MSL2Para para = new MSL2Para(data, device);
				if (para.checkCRC_FW())
				{
					int type = para.getByteAsChar(6);
					received = true;
					write("OK\r\n");
					// Type 255 marks an error reply with its code in byte 7: code 3 reports an
					// implausible timestamp, code 4 no value present.
					if (type != 255)
					{
						device.addParaData(getParaData(para));

						device.dataChanged(this, MSL2Device.CHANGE_ADD_PARA);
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
			writeError(this, 0, "no data received");
			checkSumError = true;
		}

	}

	private ParaData getParaData(MSL2Para para)
	{
		ParaData s = null;
		// Text starts at offset 8 and runs getDataLength() minus 4 bytes; when nothing remains,
		// the entry is created without text. Either way it is keyed by currentPos.
		int length = para.getDataLength() - 4;

		if (length > 0)
		{
			String text = para.getStringAbs(8, length);
			s = new ParaData(currentPos, text);
		}
		else
		{
			s = new ParaData(currentPos);

		}
		return s;
	}

}
