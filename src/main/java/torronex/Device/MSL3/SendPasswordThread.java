/*
 * Sends the connect password to an MSL3Device on a background thread and reports the outcome. The
 * constructor registers the thread as a change listener. run() starts an MSL3ConnectPasswordWriter
 * through BasicReader and waits until any device change arrives or about 20 seconds pass. It then
 * unregisters and calls passwordCheckReady with status 10 when the change was
 * CHANGE_CONNECT_PASSWORD, and 0 otherwise.
 */
package torronex.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.Writer.MSL3ConnectPasswordWriter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
import torronex.Tools.WriteListener;

public class SendPasswordThread  extends Thread implements DataChangeListener {
	
	MSL3Device device=null;
	int status=0;
	boolean active=true;
	PasswordReadyListener listener=null;
	WriteListener writeListener=null;
	ErrorListener errorListener=null;
	
	public SendPasswordThread(
			WriteListener writeListener,
			ErrorListener errorListener,
			PasswordReadyListener listener,MSL3Device device) {
		super("SendPasswordThread");
		this.writeListener=writeListener;
		this.errorListener=errorListener;
		this.listener=listener;
		this.device=device;
		// The listener is registered before the thread starts, so a change that arrives before
		// run() begins still ends the wait.
		device.addChangeListener(this);
	}
	
	@Override
	public void dataChanged(Object source, int type) {
		// change type 1015: password accepted
		if(type==MSL3Device.CHANGE_CONNECT_PASSWORD) {
			// Once set, status stays 10, because no later change resets it.
			status=10;
		}
		// Any change type ends the wait, not only the password one.
		active=false;
	}

	@Override
	public void run() {
		MSL3ConnectPasswordWriter writer=new MSL3ConnectPasswordWriter(device);
		BasicReader.startReader(writeListener, errorListener, writer);
		int count=0;
		// count++<100 allows at most 100 sleeps of 200 ms, about 20 seconds. A timeout leaves
		// status at 0, and an interrupt only prints a trace before the wait continues.
		while(active && count++<100) {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The listener is removed before the callback, so no further changes reach this thread.
		device.removeChangeListener(this);
		listener.passwordCheckReady(this,status);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Passing false ends run()'s wait early, and the status reported is whatever has been set so
	 * far.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

}
