/*
 * Callback interface notified when an object has been deleted.
 */
package torronex;

public interface IFStateListener {
	void objectDeleted(Object obj);
	}
