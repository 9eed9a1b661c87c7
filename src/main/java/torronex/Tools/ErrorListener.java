/*
 * Callback reporting an error with its source object, numeric id and text.
 */
package torronex.Tools;

public interface ErrorListener {

	public void writeError(Object object, int errorID, String errorText);
}
