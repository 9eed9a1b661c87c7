package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.IProtocolListener;

/**
 * Calls the listener's writeRequest with the stored text on its own thread, so starting it does
 * not block the caller.
 */
class MyRequestWriter extends Thread
	{
	IProtocolListener l=null;
	String text=null;
	public MyRequestWriter(IProtocolListener l,String text)
		{
		this.l=l;
		this.text=text;
		}
	public void run()
		{
		l.writeRequest(text);
		}
	}
