package torronex.Device.SMS2.SMS;

/**
 * Callback pair that reports whether the port is open and whether reading is under way.
 */
public interface OpenListener
	{
	void portState(boolean open);
	void readState(boolean reading);
	}
