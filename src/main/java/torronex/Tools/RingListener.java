/*
 * Callback with no arguments, invoked when a ring is received.
 */
package torronex.Tools;

public interface RingListener
{
    public void ringReceived();
}
