/*
 * Single process-wide instance that starts and stops the PWM logging job. It collects the active
 * PWMBoxDevices and hands them to a new PWMJob, whose messages it relays to whichever listener was
 * passed most recently to getDefault.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Device.Common.BasicDevice;
import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Tools.WriteListener;

import java.util.ArrayList;

public class PWMJobHandler implements WriteListener {
	static PWMJobHandler pwmJobHandler = null;
	
	ArrayList<PWMBoxDevice> valueList=null;

	WriteListener writeListener = null;
	
	PWMJob pwmJob = null;
	
	int intervall = 30;
	
	private PWMJobHandler(WriteListener writeListener) {
		super();
		valueList = new ArrayList<PWMBoxDevice>();
		this.writeListener = writeListener;
	}
	
	public static PWMJobHandler getDefault(WriteListener writeListener) {
		if (pwmJobHandler==null) {
			pwmJobHandler = new PWMJobHandler(writeListener);
		}
		// Each call replaces the listener, so output goes to the last caller.
		pwmJobHandler.setWriteListener(writeListener);
		return pwmJobHandler;
	}	

	public void startJob (String folderName, int intervall) {
		this.intervall = intervall;
		
		// The previous job is only signalled to stop, not waited for, before a new one is started.
		stopJob();
		valueList.clear();
		for (BasicDevice d: BasicDevice.list()){
			if (d instanceof PWMBoxDevice && ((PWMBoxDevice)d).isActive()){
				valueList.add((PWMBoxDevice) d);
			}
		}
		
		pwmJob = new PWMJob(this, valueList, folderName, intervall);
		pwmJob.start();
	}
	
	public void stopJob() {
		if (pwmJob!=null) {
			pwmJob.stopIt();
		}
	}
	
	public void write (Object source, String text) {
		writeListener.write(source, text);
	}


	
	public static void main(String[] args) {
	}

	public WriteListener getWriteListener() {
		return writeListener;
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}
}
