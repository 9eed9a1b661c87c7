/*
 * Callback that receives text along with the object that produced it.
 */
package torronex.Device.SMS2.SMS;

public interface WriteListener {
	public void write(Object sender,String text);

}
