/*
 * Callback for a finished password check, with the sender and an integer result.
 */
package torronex.Tools;

public interface PasswordReadyListener
{
    public void passwordCheckReady(Object sender, int result);
}
