/*
 * Daemon thread that runs a list of readers one after another for the device of the first reader.
 * It starts each reader, polls every 200 ms while both the reader and the thread are active, then
 * sleeps for the reader's pause. finally calls readyListener once, with the last reader started or
 * with the thread itself if none started, and marks the thread inactive. Clearing isActive or
 * calling stopIt ends the run before the next reader.
 */
package torronex.Device.Common;

import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.util.ArrayList;

public class ReadAllThread extends Thread {

	ArrayList<BasicReader> readerList = null;
	public boolean isActive = true;
	BasicReader currentReader = null;
	ReadyListener  readyListener = null;
	WriteListener writeListener = null;
	ErrorListener errorListener = null;
	int id = 0;
	BasicDevice device = null;
	boolean stopOnTimeOut = false;

	public ReadAllThread(ReadyListener  readyListener, WriteListener  writeListener, ErrorListener errorListener, 
			ArrayList<BasicReader> readerList, boolean stopOnTimeOut) {
		super("ReadAllThread");
		this.stopOnTimeOut = stopOnTimeOut;
		setDaemon(true);
		this.readerList = readerList;
		// An empty reader list throws here, because the device is taken from the first reader.
		this.device = readerList.get(0).getDevice();
		this.readyListener = readyListener;
		this.writeListener = writeListener;
		this.errorListener = errorListener;
	}
	
	public ReadAllThread(ReadyListener readyListener, WriteListener writeListener, ErrorListener errorListener, 
			ArrayList<BasicReader> readerList, int id, boolean stopOnTimeOut) {
		super("ReadAllThread");
		this.stopOnTimeOut = stopOnTimeOut;
		setDaemon(true);
		this.readerList = readerList;
		this.device = readerList.get(0).getDevice();
		this.id = id;
		this.readyListener = readyListener;
		this.writeListener = writeListener;
		this.errorListener = errorListener;
	}
	
	public BasicDevice getDevice() {
		return device;
	}
	
	public void run() {
		
		int count = 0;
		
		try {
			
			for (BasicReader reader : readerList) {
				if (!isActive) {
					// Returning still runs finally, so the ready listener is notified.
					return;
				}
				currentReader = reader;
				BasicReader.startReaderDontStop(writeListener, errorListener, reader);
				// Sicherheit, um nicht endlos zu warten
				count = 0;
				
				// Stopping every reader makes the wait loop below exit at once and the next pass
				// return.
				if (stopOnTimeOut  && device.hasMaxTimeOutErrorCount()) {
					Thread.dumpStack();
					stopIt();
				}
					
				// The count caps the wait at 1,000,000 polls of 200 ms, about 55 hours.
				while (reader.isActive() && isActive && count++ < 1000000){
					try {
						sleep(200);
					} catch (InterruptedException ex) {
						// An interrupt is only logged, and polling continues.
						ex.printStackTrace();
					}
				}
				if (reader.getPause() > 0) {
					sleep(reader.getPause());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (currentReader != null) {
					readyListener.isReady(currentReader);
				} else {
					readyListener.isReady(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isActive = false;
		}
	}
	
	protected void stopIt() {
		for (BasicReader r : readerList) {
			r.stopIt();
		}
		isActive = false;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public int getID() {
		return id;
	}
}
