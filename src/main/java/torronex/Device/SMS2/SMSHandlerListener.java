/*
 * SMSHandler passes true on success and false on a mismatch or timeout.
 */
package torronex.Device.SMS2;

public interface SMSHandlerListener
{
  void smsHandlerReady(boolean b);
}
