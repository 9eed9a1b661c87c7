/*
 * Callback signalling that a sender is ready; the handler may throw any exception.
 */
package torronex.Tools;

public interface ReadyListener
{
    public void isReady(Object sender) throws Exception;
}
