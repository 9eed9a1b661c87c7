/*
 * Callback with no arguments, invoked when a port time-out occurs.
 */
package torronex.Tools;

public interface TimeOutListener
{
    public void onPortTimeOut();
}
