/*
 * Polls one PWMBox device on its own thread. run opens the device's port with this job as owner,
 * then repeatedly starts a PWMBoxLogReader, waits for dataChanged to flag a reply and paces each
 * cycle by the interval. Log replies go to the parent PWMJob's writeLog, and status text goes to
 * its write. stopIt, called by the parent or after a failed open, stops the reader, releases the
 * port and ends the loop.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Device.Common.BasicReader;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.PWMBox.PWMBoxLogReader;
import torronex.IPortReader;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

public class PWMDeviceJob extends Thread implements DataChangeListener, WriteListener, ErrorListener, PortOwner {
	PWMJob pwmJob = null;
	PWMBoxDevice device = null;
	boolean active = true;

	PWMBoxLogReader reader = null;
	
	boolean received = false;
	long intervall = 0;
	long lastTime = 0;
	
	
	public PWMDeviceJob (PWMJob pwmJob, PWMBoxDevice device, int intervall){
		super ("PWMDeviceJob_"+device.getName());
		this.device = device;
		// Converts seconds to milliseconds; the long literal keeps the product in long arithmetic.
		this.intervall = intervall*1000L;
		this.pwmJob = pwmJob;
		device.addChangeListener(this);
	}
	
	public String getOwnerName(){
		return "PWMDeviceJob_"+device.getName();
	}

	public void run(){
		int count = 0;
		device.setWriteListener(this);
		device.setErrorListener(this);
		
		// 10 signals a successfully opened port
		if (device.open(this) == Port.PORT_OK){
			while (active) {
				pwmJob.write(this, "\r\nread:"+device.getName());
				try {
					received = false;
					reader = new PWMBoxLogReader(device);
					lastTime = System.currentTimeMillis();
					BasicReader.startReader(this, this, reader);

					count = 0;
					// Waits at most 60 × 200 ms = 12 s for a reply before moving on.
					while (!received && active && count++<60){
						sleep(200);
					}
					if (active) {
						// Measured from when this cycle's reader started, so a 30 s interval
						// starts reads about 30 s apart however long the reply took.
						while((System.currentTimeMillis()-lastTime)<intervall) {
							sleep(500);
						}
					}

				} catch (Exception e) {
					pwmJob.write(this, "\r\nerror:"+e.getMessage());
					e.printStackTrace();
				}
			}
		} else {
			stopIt();
			pwmJob.write(this, "\r\nerror: open port failed: "+device.getPort().getName());
		}
		
	}
	
	public void dataChanged(Object source, int type){
		// Any change type counts as a reply and ends the wait in run.
		received = true;
		// type 3: log data received
		if (type==PWMBoxDevice.CHANGE_PWMLOG) {
			pwmJob.writeLog (device.getName(), Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")+";"+device.getLogData()+"\r\n");
		}
	}
	
	public void stopIt () {
		if (reader!=null) {
			reader.stopIt();
		}
		device.close(this);
		device.removeChangeListener(this);
		active = false;
	}

	public void writeError(Object source, int type, String name) {
		pwmJob.write (this, name);
	}

	public void write(Object source, String text) {
		// Text from port readers is not passed on; other text is reported with this job as source.
		if (!(source instanceof IPortReader)){
			pwmJob.write(this, text);
		}
	}


}
