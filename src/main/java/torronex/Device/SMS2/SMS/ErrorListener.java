/*
 * Declares one callback that reports an error code and text with its source.
 */
package torronex.Device.SMS2.SMS;

public interface ErrorListener {

    public void writeError(Object source, int errorCode, String errorText);

}
