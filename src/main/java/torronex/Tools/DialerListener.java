/*
 * Callbacks for a dial attempt ending with a status, and a closed connection.
 */
package torronex.Tools;

public interface DialerListener {

	public void dialFinished(int status);

	public void connectionClosed();
}
