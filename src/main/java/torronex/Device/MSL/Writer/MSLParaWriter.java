/*
 * Writes a list of parameter entries to an MSL device, one request per entry, and reports
 * CHANGE_PARA or failure at the end. The constructor copies the list. run sends each entry built
 * by getSequence(ParaData), and deviceReceive sets the shared received flag on acknowledgement.
 * position passes the entry number from run to the reply message.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.ParaData;

import java.util.ArrayList;

public class MSLParaWriter extends MSLBasicWriter
{
	/**
	 * The constructor replaces this with a shallow copy of the caller's list.
	 */
	ArrayList<ParaData> paraDataList = new ArrayList<ParaData>();
	int position = 0;

	public MSLParaWriter(MSLDevice device, ArrayList<ParaData> paraDataList)
	{
		super(device, "MSLParaWriter_" + device.getName());
		this.paraDataList = new ArrayList<ParaData>(paraDataList);
	}

	public void run()
	{
		try
		{
			for (ParaData s : paraDataList)
			{
				// Once active turns false, the remaining entries are skipped, but the loop still
				// runs to the end.
				if (active)
				{
					// received is reset before every send, so after the loop it holds the result
					// of the last entry sent only.
					received = false;
					// The position is shown counting from one: ID 0 is shown as position 1.
					position = s.getID() + 1;
					write("Send sequence Pos: " + position + ". Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
					device.send(getSequence(s), getEndFinder());
				}
			}
			
			if (received)
			{
				device.dataChanged(this, MSLDevice.CHANGE_PARA);
				write("OK\r\n");
			}
		} catch (Exception e)
		{
			write("Error:" + e.getMessage() + "\r\n");
			e.printStackTrace();
		} finally
		{
			// The listener is cleared in finally, so no timeout listener is left on the port after
			// run, even after an exception.
			device.getPort().setTimeOutListener(null);
			if (!received)
			{
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}
	}

	@Override
	public byte[] getSequence()
	{
		return null;
	}

	public byte[] getSequence(ParaData s)
	{
		// four entries share one address
		char address = (char) (s.getID() / 4);
		// ID 6 gives address 1 and slot 2 (6 / 4 and 6 % 4).
		char pos = (char) (s.getID() % 4);
		char[] writeSequence = { 'S', address, '\n' };
		// Two bytes are added to the text length: the slot byte at index 7 and the ';' written
		// after the text from index 8.
		MSLRequest para = new MSLRequest(writeSequence, s.toString().length() + 2);
		para.setByte(7, pos);
		para.setStringAbs(8, s.toString() + ";");
		return para.getData();
	}

	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					write(position + ". OK\r\n");
				} else
				{
					// A rejected reply leaves received false, and if this was the last entry, run
					// reports CHANGE_FAILED.
					writeError(this, 0, "save para failed");
				}
			} catch (Exception ex)
			{
				writeError(this, 0, "save para failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		} else
		{
			writeError(this, 0, "save para failed");
		}
	}
}
