/*
 * Callback interface through which implementers receive a Port via closeEvent.
 */
package torronex;

public interface CloseListener {
	public void closeEvent(Port port);
}
