package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.IProtocol;
import torronex.Device.SMS2.SMS.Serial.IProtocolListener;

/**
 * Delivers one protocol object to the listener's receive method on a separate thread, so start
 * returns while receive is still running.
 */
class MyProtocolWriter extends Thread
	{
	IProtocolListener l=null;
	IProtocol protocol=null;
	public MyProtocolWriter(IProtocolListener l,IProtocol protocol)
		{
		this.l=l;
		this.protocol=protocol;
		}
	public void run()
		{
		l.receive(protocol);
		}
	}
