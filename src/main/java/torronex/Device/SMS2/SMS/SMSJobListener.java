/*
 * Callbacks from SMSJob carrying messages from the device's own telephone and filtered modem text.
 */
package torronex.Device.SMS2.SMS;

public interface SMSJobListener {
	public void smsJobReceive(ModemBasic m);
	public void smsJobWrite(String text);
}
