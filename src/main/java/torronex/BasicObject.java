package torronex;

import torronex.Log.ComLogWriter;

import java.util.ArrayList;

/**
 * A BasicObject is the base object from which the complex objects like
 * Device, Job etc. ..
 * 
 * It adds the method addStateListener() wich allows an other object to be 
 * informed when it is deleted, and the obligate method delete.<br>
 * <br>
 * The method deleteObject must implemented by every derived class, which do the cleanup.
 * Example: a device must delete itself from a database.
 * 
 *
 */
public abstract class BasicObject {

	/**
	 * list of all listener ..
	 */
	ArrayList <IFStateListener> listener = new ArrayList <IFStateListener> ();
	
	
	/**
	 * get name of device
	 * 
	 * @return name of device
	 */
	public abstract String getName ();

	
	/**
	 * get description of device
	 * 
	 * @return description of device
	 */
	public abstract String getDescription();
	
	/**
	 * add a listener, which will get informmed when this object is deleted.
	 * @param l a IFStateListener which will be informed
	 */
	public void addStateListener (IFStateListener l) {
		listener.add(l);
	}
	
	/**
	 * the derived classes must do their cleanup when this method is called
	 * e.g. device must delete themself from a database .. 
	 */
	protected abstract void deleteObject ();
	
	/**
	 * notice the listener that the object has been deleted.<br>
	 * <br>
	 * the deleteObject() method will also called which is obligatory implemented by 
	 * all derived class ..
	 */
	public void delete () {
		// getDefault runs before writeLog, and its result is not used.
		ComLogWriter.getDefault();
		ComLogWriter.writeLog("Delete: " + getName()); 
		// deleteObject runs before any listener is told, so listeners always see an object whose
		// cleanup has returned.
		deleteObject ();
		// Listeners are never unregistered. A listener added twice is notified twice. Adding a
		// listener from inside objectDeleted throws ConcurrentModificationException.
		for (IFStateListener l :  listener) 
			l.objectDeleted(this); 
	}
	

	
}
