/*
 * Calls the listener's writeAnswer with the stored text on its own thread, so starting it does not
 * block the caller.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.IProtocolListener;

class MyAnswerWriter extends Thread
	{
	IProtocolListener l=null;
	String text=null;
	public MyAnswerWriter(IProtocolListener l,String text)
		{
		this.l=l;
		this.text=text;
		}
	public void run()
		{
		l.writeAnswer(text);
		}
	}
