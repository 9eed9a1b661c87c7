/*
 * Background thread that asks the device for the eight load-stage parameter sets in order, on
 * behalf of the load-parameter panel. Each request is polled through isReceived, which dataChanged
 * sets, up to 20 times at 300 ms, about 6 seconds. A timeout logs the stage number and calls
 * stopIt, which ends the loop, and updateReady is called on the panel at the end either way.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogLoadParaReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class LSReadAll extends Thread implements DataChangeListener, ErrorListener, WriteListener
{
	boolean isReceived = false;
	OptoLogLoadParaPanel panel = null;
	OptoLogDevice device = null;
	boolean active = true;
	
	public LSReadAll(OptoLogLoadParaPanel panel, OptoLogDevice device)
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
		// Stage numbers run 1 to 8; the active check stops the loop before the next stage once
		// stopIt has run.
		for(i = 1; i <9 && active; i++)
		{
			isReceived = false;
			write("Laststufe " + i);
			OptoLogLoadParaReader reader = new OptoLogLoadParaReader(device, i);
			device.addChangeListener(this);
			BasicReader.startReader((WriteListener)this, (ErrorListener)this, reader);
			x = 0;
			while(isReceived == false && x++ < 20)
			{
				try
				{
					LSReadAll.sleep(300);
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
		
		panel.updateReady();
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
