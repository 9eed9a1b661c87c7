/*
 * Callback receiving raw debug data as a byte array.
 */
package torronex.Tools;

public interface DebugListener {

	public void debug(byte data[]);
}
