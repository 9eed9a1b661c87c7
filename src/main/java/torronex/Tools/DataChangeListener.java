/*
 * Callback telling a listener that a source changed, with an int code.
 */
package torronex.Tools;

public interface DataChangeListener {
	public void dataChanged(Object source, int whatToChanged);

}
