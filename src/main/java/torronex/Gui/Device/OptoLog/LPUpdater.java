/*
 * Background thread that reads the eight load-stage parameter sets from the device one at a time
 * and, only if all eight arrive, writes each stage back in turn. Every request is started
 * asynchronously and then polled through isReceived, which dataChanged sets when the device
 * reports a change. A request that times out calls stopIt, which clears active so the remaining
 * loop passes are skipped. The panel's updateReady is called when run ends.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogLoadParaReader;
import torronex.Device.OptoLog.Writer.OptoLogLogParaWriter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class LPUpdater extends Thread implements DataChangeListener, ErrorListener, WriteListener
{
	/**
	 * Cleared before each request and set by dataChanged; both polling loops wait on it.
	 */
	boolean isReceived = false;
	OptoLogSysParaPanel panel = null;
	OptoLogDevice device = null;
	boolean active = true;
	
	public LPUpdater(OptoLogSysParaPanel panel, OptoLogDevice device)
	{
		super();
		this.panel = panel;
		this.device = device;
	}
	
	public void run()
	{
		int i = 1;
		int x = 0;
		int receivedCount = 0;
		for(i = 1; i <9 && active; i++)
		{
			isReceived = false;
			write("Update Laststufe " + i);
			OptoLogLoadParaReader reader = new OptoLogLoadParaReader(device, i);
			device.addChangeListener(this);
			BasicReader.startReader((WriteListener)this, (ErrorListener)this, reader);
			x = 0;
			// x++ < 20 allows 20 polls of 300 ms, so each read waits about 6 seconds before it
			// counts as failed.
			while(isReceived == false && x++ < 20)
			{
				try
				{
					LPUpdater.sleep(300);
				} catch (InterruptedException e) 
				{
				}
			}
			if(isReceived)
			{
				receivedCount++;
				write(receivedCount + ". Read OK");
			}
			else
			{
				write("Fehler Laststufe: " + i);
				stopIt();
			}
		}
		
		// Writing starts only when all eight reads succeeded; one failed read skips every write.
		if(receivedCount == 8)
		{
			for(i = 1; i <9 && active; i++)
			{
				writeLP(i);
			}
		}
		
		panel.updateReady();
	}
	
	public void writeLP(int nr)
	{
		int x = 0;
		isReceived = false;
		OptoLogLogParaWriter writer = new OptoLogLogParaWriter(device, nr);
		BasicReader.startReader((WriteListener)this, (ErrorListener)this, writer);
		x = 0;
		// 15 polls of 500 ms give each write about 7.5 seconds.
		while(isReceived == false && x++ < 15)
		{
			try
			{
				LPUpdater.sleep(500);
			} catch (InterruptedException e) 
			{
			}
		}
			
		if(isReceived)
		{
			write("Write OK");
		}
		else
		{
			stopIt();
			write("Write Error");
		}
	}

	public void dataChanged(Object source, int type)
	{
		isReceived = true;
		panel.setActive();
	}
	
	public void stopIt()
	{
		active = false;
		panel.updateReady();
	}
	
	public void write(String text)
	{
		if(panel != null)
		{
			panel.write((Object)this, text);
		}	
	}

	public void writeError(Object source, int type, String text)
	{
		write(text);
	}
	
	public void write(Object source, String text)
	{
		write(text);
	}
}
