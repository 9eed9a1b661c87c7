/*
 * Base thread for one job on a BasicDevice: a subclass implements startReading and deviceReceive.
 * The static startReader methods stop earlier jobs on the same device, install the listeners and
 * the reader on the device, register the reader and start it. The static readerList and
 * readAllThreadList track running single readers and batch threads, so stopReader can find, stop
 * and join everything still bound to a device. When run ends, stopIt restores the port defaults
 * through resetDevice, unregisters the reader, flags the EndFinder and notifies the ReadyListener.
 * waitFor lets a job poll the received flag with a timeout.
 */
package torronex.Device.Common;

import torronex.Debug;
import torronex.EndFinder;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasicReader extends Thread {
	BasicDevice device = null;

	/**
	 * Set by subclasses when a reply arrives; ends the polling in waitFor.
	 */
	protected boolean received = false;

	/**
	 * Cleared by stopIt and at the end of run. While it is false, run skips startReading and
	 * waitFor stops polling.
	 */
	protected boolean active = true;

	protected EndFinder endFinder = null;

	/**
	 * Counter shared by all instances; each constructor increments it and takes the new value as
	 * id, so ids start at 1.
	 */
	static long lastID = 0;

	public long id = 0;

	/**
	 * Readers registered by the startReader methods and removed again in stopIt. Other code
	 * iterates over copies of it or holds its lock.
	 */
	static List<BasicReader> readerList = Collections.synchronizedList(new java.util.ArrayList<BasicReader>());

	/**
	 * Batch threads started by the list-taking startReader variants; finished ones are pruned by
	 * removeOld.
	 */
	static ArrayList<ReadAllThread> readAllThreadList = new ArrayList<ReadAllThread>();

	long pause = 0;

	protected int tryCount = 1;

	/**
	 * Set at the end of stopIt, just before the ready listener is called.
	 */
	protected boolean isReady = false;

	ReadyListener readyListener = null;

	/** Creates a new instance of BasicReader */
	public BasicReader() {
		super("BasicReader");
		lastID++;
		id = lastID;
	}

	public BasicReader(BasicDevice device, String name) {
		super("BasicReader_" + name);
		this.device = device;
		lastID++;
		id = lastID;
	}

	public BasicDevice getDevice() {
		return device;
	}

	public void write(String text) {
		device.write(this, text);
	}

	public void writeError(Object source, int type, String text) {
		device.writeError(source, type, text);
	}

	/**
	 * Maps Modbus exception codes to text; a code not listed leaves only the "Error: " prefix.
	 */
	public void writeErrorModbus(Object source, int type) {
		String text = "Error: ";

		if (type == 1)
			text += "illegal function";
		else if (type == 2)
			text += "illegal data address";
		else if (type == 3)
			text += "illegal data value";
		else if (type == 4)
			text += "slave device failure - no data available";
		else if (type == 5)
			text += "acknowledge";
		else if (type == 6)
			text += "slave device busy";
		else if (type == 8)
			text += "memory parity error";
		else if (type == 11)
			text += "gateway is busy";

		device.writeError(source, type, text + "\r\n");
	}

	public void deviceWrite(Object source, String text) {

	}

	public void deviceWriteError(Object source, int type, String text) {

	}

	public EndFinder getEndFinder() {
		return endFinder;
	}

	public void setEndFinder(EndFinder endFinder) {
		this.endFinder = endFinder;
	}

	public abstract void startReading();

	/**
	 * resetDevice runs after a normal finish. The finally block runs stopIt even when startReading
	 * throws, which resets the device again and releases the reader.
	 */
	public void run() {
		try {
			if (active) {
				startReading();
			}
			resetDevice();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.active = false;
			stopIt();
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Sleeps in 200 ms steps until received is set, the reader goes inactive, or i reaches max +
	 * 200. Example: max=1000 with no reply sleeps six times, i=1200 >= 1000, so the timeout is
	 * reported and false returned. A reader stopped in the meantime returns true.
	 */
	public boolean waitFor(long max) {
		boolean ret = true;
		long i = 0;
		while (active && received == false && i < (max + 200)) {
			try {
				Thread.sleep(200);
				i += 200;
			} catch (InterruptedException e) {
			}// try
		}// while
		if (i >= max && active) {
			writeError(this, 0, "Timeout " + i + "/" + max + "  [ID=" + id + "]\r\n");
			ret = false;
		}// if
		return ret;
	}

	public abstract void deviceReceive(byte[] data);

	public void finallize() throws Throwable {
		resetDevice();
		super.finalize();
	}

	/**
	 * set writeAtEnd and TimerOut back to standard values
	 */
	public void resetDevice() {
		// Restores the port defaults so that the listener and write flags a job set do not stay on
		// the device's port.
		if (device.getPort()!=null){
		device.getPort().setTimeOutListener(null);
		device.getPort().setWriteData(true);
		device.getPort().setWriteDataLength(true);
		device.getPort().setTimeOut(500L);
		}
		else 	Debug.pe("resetDevice_"+device.getName()+" "+device.getPort()+" "+this);
		
		// Detaches itself only if it is still the device's current reader, so a reader registered
		// after this one is not cleared.
		if (device.getBasicReader() == this) {
			device.setReader(null);
		}
	}

	/**
	 * Maps a signed byte to 0..255; for example, -1 becomes 255.
	 */
	public static synchronized int uInt(byte b) {

		int i = 0;
		if (b >= 0)
			i = b;
		else
			i = 256 + b;
		return i;
	}

	/**
	 * Can run more than once for a reader, from another thread and from the finally block in run.
	 * The list removal is guarded by contains, and listener exceptions are caught so the interrupt
	 * is still delivered.
	 */
	public void stopIt() {
		active = false;
		if (device.getPort()!=null)	device.getPort().breakReading();
		synchronized (readerList) {
			if (readerList.contains(this)) {
				readerList.remove(this);
			}// if
		}
		if (endFinder != null)
			endFinder.setIsBreaked(true);
		resetDevice();
		isReady = true;
		if (readyListener != null) {
			try {
				readyListener.isReady(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The interrupt wakes this thread if it is sleeping, for example inside waitFor, whose
		// loop then sees active false and exits.
		this.interrupt();
	}

	/**
	 * Stops and joins every job still bound to the device. It then points the device's listeners
	 * and current reader at this reader before the thread is started.
	 */
	public static synchronized void startReader(WriteListener writeListener, ErrorListener errorListener,
			BasicReader reader) {
		BasicReader.stopReader(reader.getDevice());

		reader.getDevice().setWriteListener(writeListener);
		reader.getDevice().setErrorListener(errorListener);
		reader.getDevice().setReader(reader);
		synchronized (readerList) {
			readerList.add(reader);
		}
		reader.start();
	}

	/**
	 * Same sequence, and also installs the ReadyListener that stopIt will call.
	 */
	public static synchronized void startReader(WriteListener writeListener, ErrorListener errorListener,
			ReadyListener readyListener, BasicReader reader) {
		BasicReader.stopReader(reader.getDevice());
		reader.setReadyListener(readyListener);
		reader.getDevice().setWriteListener(writeListener);
		reader.getDevice().setErrorListener(errorListener);
		reader.getDevice().setReader(reader);
		synchronized (readerList) {
			readerList.add(reader);
		}
		reader.start();
	}

	/**
	 * stops the other readers of the same device, waiting for each of them,
	 * then starts the given reader
	 */
	public static synchronized void startReaderDontStop(WriteListener writeListener, ErrorListener errorListener,
			BasicReader reader) {

		// Works on a snapshot because stopIt removes entries while the loop runs. Unlike
		// stopReader, it does not stop the device's ReadAllThreads. A null reader or device
		// returns without starting anything.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>(readerList);
		if (reader == null || reader.getDevice() == null)
			return;
		for (BasicReader r : list) {	
			try {
				if (r != null && r.getDevice() != null) {
					if (reader.getDevice().equals(r.getDevice())) {
						r.stopIt();
						try {
							r.join(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}// if
			} catch (Exception e) {
				Debug.printerr("reader:"+reader);
				if (reader!=null)Debug.printerr("reader.getDevice():"+reader.getDevice());
				e.printStackTrace();
			}
		}
		reader.getDevice().setWriteListener(writeListener);
		reader.getDevice().setErrorListener(errorListener);
		reader.getDevice().setReader(reader);
		synchronized (readerList) {
			readerList.add(reader);
		}
		reader.start();
	}

	public static synchronized void startReader(ReadyListener readyListener, WriteListener writeListener,
			ErrorListener errorListener, ArrayList<BasicReader> list) {
		// An empty list starts nothing. The first reader's device decides which jobs are stopped
		// before a ReadAllThread takes over the list with the flag false.
		if (list.size() > 0) {
			BasicReader.stopReader(list.get(0).getDevice());
			ReadAllThread readAllThread = new ReadAllThread(readyListener, writeListener, errorListener, list, false);
			readAllThreadList.add(readAllThread);
			readAllThread.start();
		}
	}

	public static synchronized void startReaderStopOnTimeOut(ReadyListener readyListener, WriteListener writeListener,
			ErrorListener errorListener, ArrayList<BasicReader> list) {
		if (list.size() > 0) {
			BasicReader.stopReader(list.get(0).getDevice());
			// Same as the list variant above, except that the ReadAllThread is given true for its
			// final flag.
			ReadAllThread readAllThread = new ReadAllThread(readyListener, writeListener, errorListener, list, true);
			readAllThreadList.add(readAllThread);
			readAllThread.start();
		}
	}

	public static synchronized void startReaderStopOnTimeOut(ReadyListener readyListener, WriteListener writeListener,
			ErrorListener errorListener, ArrayList<BasicReader> list, int id) {
		// The id variants have no size check, so an empty list throws from get(0).
		BasicReader.stopReader(list.get(0).getDevice());
		ReadAllThread readAllThread = new ReadAllThread(readyListener, writeListener, errorListener, list, id, true);
		readAllThreadList.add(readAllThread);
		readAllThread.start();
	}

	public static synchronized void startReader(ReadyListener readyListener, WriteListener writeListener,
			ErrorListener errorListener, ArrayList<BasicReader> list, int id) {
		BasicReader.stopReader(list.get(0).getDevice());
		ReadAllThread readAllThread = new ReadAllThread(readyListener, writeListener, errorListener, list, id, false);
		readAllThreadList.add(readAllThread);
		readAllThread.start();
	}

	/**
	 * stop reader for device, waits for thread to finish
	 */
	public static synchronized int stopReader(BasicDevice device) {
		int count = 0;
		try {
			// Batch threads for the device are stopped first, and removeOld then drops the ones
			// that have finished.
			for (ReadAllThread r : readAllThreadList)
				if (r.getDevice().equals(device))
					try {
						r.stopIt();
					} catch (Exception e) {
						e.printStackTrace();
					}
			removeOld();
			if (readerList != null && readerList.size() > 0) {
				ArrayList<BasicReader> list = new ArrayList<BasicReader>(readerList);
				// Each matching reader is stopped and joined for up to 10000 ms. count also
				// includes readers whose stop or join threw. Errors are logged and never reach the
				// caller.
				for (BasicReader r : list) {
					try {
						if (device != null && device.equals(r.getDevice())) {
							try {
								r.stopIt();
								r.join(10000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							count++;
						}
					}
					catch (Exception ex){
						Debug.pe("Device:"+device+" r:"+r);	
					}
				}
			}
		} catch (Exception e) {
			Debug.pe("Device:"+device);
			e.printStackTrace();
		}
		return count;
	}

	public static void removeOld() {
		// Collects first and removes afterwards, because removing inside the for-each would throw
		// ConcurrentModificationException.
		ArrayList<ReadAllThread> toRemove = new ArrayList<ReadAllThread>();
		for (ReadAllThread r : readAllThreadList)
			if (!r.isActive() || !r.isAlive())
				toRemove.add(r);
		try {
			readAllThreadList.removeAll(toRemove);
			toRemove = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops everything, whatever the device. The while loop ends only because each stopIt removes
	 * its reader from readerList.
	 */
	public static void stopReader() {
		for (ReadAllThread r : readAllThreadList) {
			r.stopIt();
		}

		removeOld();
		if (readerList != null) {
			BasicReader r = null;
			while (readerList.size() > 0) {
				r = readerList.get(0);
				r.stopIt();
			}
		}
	}

	public long getPause() {
		return pause;
	}

	public void setPause(long pause) {
		this.pause = pause;
	}

	public int getTryCount() {
		return tryCount;
	}

	public void setTryCount(int tryCount) {
		this.tryCount = tryCount;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public ReadyListener getReadyListener() {
		return readyListener;
	}

	public void setReadyListener(ReadyListener readyListener) {
		this.readyListener = readyListener;
	}

}
