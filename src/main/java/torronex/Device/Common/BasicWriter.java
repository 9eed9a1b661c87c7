package torronex.Device.Common;

/**
 *
 * BasicWriter runs a write job and afterwards resets the port settings of the
 * device to their standard values.
 *
 */
public abstract class BasicWriter extends BasicReader {

	/** Creates a new instance of BasicWriter */
	public BasicWriter() {
		super();
	}

	public BasicWriter(BasicDevice device, String name) {
		super(device, name);
	}

	public abstract void startWriting();

	/*
	 * (non-Javadoc)
	 * 
	 * @see torronex.Device.Common.BasicReader#startReading()
	 */
	public void startReading() {
		Thread.dumpStack();
	}

	/**
	 * Unlike BasicReader.run, this never calls stopIt, so readerList and readyListener are left
	 * untouched.
	 */
	public void run() {
		startWriting();
		resetDevice();
		this.active = false;
	}
}
