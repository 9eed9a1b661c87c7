/*
 * Performs the full readout of an MSL2 device in a single exchange and hands the reply to the
 * device's initData. startReading resets the port's byte counter, starts a helper thread that
 * calls show every five seconds, and sends the request with its own MSL2EndFinder. deviceReceive
 * checks the CRC and sets received, which ends the helper thread's loop and decides the result.
 * test loads a stored reply from a local log file; writeGapFile dumps the msl2Data rows to a text
 * file.
 */
package torronex.Device.MSL2.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MSL2Reader extends MSL2BasicReader
{

	public MSL2Reader(MSL2Device device)
	{
		super(device, "MSLReader_" + device.getName());
	}

	@Override
	public void startReading()
	{
		try
		{
			// Resets the counter that show() reads, so progress starts at 0 percent.
			device.getPort().setDataLength(0);
			device.getPort().setWriteData(false);
			device.getPort().setWriteDataLength(false);

			MSL2EndFinder endFinder = new MSL2EndFinder(this, 5000, 3000, 170000);

			// reports the reading progress until the data has been received
			Thread t = new Thread("MSL2ReaderShow")
			{
				@Override
				public void run()
				{
					try
					{
						sleep(500);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					while (active && !received)
					{

						show();
						try
						{
							sleep(5000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

				}
			};
			t.start();

			write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut() / 1000 + "sec)\r\n");
			device.send(getSequence(), endFinder);


			if (received)
				write("OK\r\n");
			else
				write("ERROR\r\n");

		}
		catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		}
		finally
		{

			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}

		// Also ends the progress thread's loop, which checks active, when no reply arrived.
		active = false;

	}

	public void show()
	{
		if (!received)
		{
			if (active)
			{
				// Percentage of 65416 bytes: 32708 bytes read gives 50.
				double p = device.getPort().getDataLength() / (double) 65416 * 100;
				write("ca. " + (int) p + "% gelesen" + "\r\n");
			}

		}
	}

	@Override
	public byte[] getSequence()
	{
		char[] cs = new char[3];
		cs[0] = 'S';
		// cs[1] stays 0, so the request goes to address 0 with command 252.
		cs[2] = 252;
		char[] readSequence = cs;
		MSL2Request para = new MSL2Request(readSequence, 0);
		return para.getData();
	}

	@Override
	public void deviceReceive(byte[] data)
	{
		device.getPort().setTimeOutListener(null);
		// A reply of 100 bytes or less counts as failed and stops the reader.
		if (data != null && data.length > 100)
		{
			Debug.show();
		}

		if (data != null && data.length > 100)
		{
			try
			{
				MSL2Para para = new MSL2Para(data, device);
				if (para.checkCRC_FW())
				{
					device.initData(para);
					received = true;
				}
				else
				{
					writeError(this, 0, "CheckSum failed");
					stopIt();
				}
			}
			catch (Exception ex)
			{
				writeError(this, 0, "init failed");
				ex.printStackTrace();
				stopIt();
			}
		}
		else
		{
			writeError(this, 0, "CheckSum failed");
			stopIt();
		}
	}

	public void test()
	{
		byte[] data = null;
		try
		{
			File file = new File("MSLReader_015550000000_1131623873750.log");
			FileInputStream f = new FileInputStream(file);
			byte[] buffer = new byte[255];
			int read = 0;
			data = null;
			int pos = 0;
			while ((read = f.read(buffer)) >= 0)
			{
				if (data == null)
					data = new byte[read];
				else
				{
					// Grows data to exactly pos + read bytes whenever the next chunk does not fit,
					// copying what was read so far.
					if (data.length < pos + read)
					{
						byte[] bx = new byte[pos + read];
						System.arraycopy(data, 0, bx, 0, data.length);
						data = bx;

					}
				}
				System.arraycopy(buffer, 0, data, pos, read);

				pos += read;
			}

			MSL2Para mslpara = new MSL2Para(data, device);
			device.initData(mslpara);
			received = true;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void writeGapFile(String fileName)
	{
		try
		{
			FileOutputStream file = new FileOutputStream(fileName);
			for (DataRow t : device.msl2Data())
			{
				// Writes one line per row: the formatted time, a space, the first column's value
				// and CRLF.
				file.write((Toolbox.getTimeString(t.getTime()) + " " + t.getDouble(0) + "\r\n").getBytes());
			}
			file.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
