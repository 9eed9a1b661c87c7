package torronex.Device.SMS2.SMS;

/**
 * Callback that tells a listener the given object is ready.
 */
public interface ReadyListener
	{
	void isReady(Object o);
	}
