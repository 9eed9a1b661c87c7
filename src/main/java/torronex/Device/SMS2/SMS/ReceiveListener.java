package torronex.Device.SMS2.SMS;

/**
 * Callback that hands a listener a block of received bytes.
 */
public interface ReceiveListener
	{
	void receive(byte[] data);
	}
