/*
 * Runs MainJSon under the Java Service Wrapper. main gives a new instance to WrapperManager.start,
 * and the wrapper then calls start, stop and controlEvent on it. start builds the application and
 * starts listening, and stop calls its stopIt, so stop depends on start having run first.
 */
package torronex.JSon;

import torronex.Debug;
import torronex.Main;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class MainJSonService implements WrapperListener 
{
	private MainJSon m_app;

	/**
	 * Only main creates an instance, and only to hand it to the wrapper.
	 */
	private MainJSonService() { }

    /**
     * Under the WrapperListener contract, a null return means the service started; an Integer is
     * an exit code. Here 3322 is returned when startService throws.
     */
    public Integer start( String[] args ) {
    	Debug.init();
    	Integer ret = null;

    	// Service mode is set before MainJSon is built, so the application is created already in
    	// that mode.
    	Main.setService(true);

		m_app = new MainJSon(args);
		try {
			m_app.startService();
		}
		catch ( Exception ex )	{
			ex.printStackTrace();

			ret = new Integer( 3322 );
		}
		return ret;
	}

	/**
	 * Called when the application is shutting down.  The Wrapper assumes that this
	 *  method will return fairly quickly.  If the shutdown code code could potentially
	 *  take a long time, then WrapperManager.signalStopping() 
	 *  should be called to extend the timeout period.  If for some reason, the stop
	 *  method can not return, then it must call WrapperManager.stopped() to avoid
	 *  warning messages from the Wrapper.
	 *
	 * @param exitCode The suggested exit code that will be returned to the OS
	 *                 when the JVM exits.
	 *
	 * @return The exit code to actually return to the OS.  In most cases, this
	 *         should just be the value of exitCode, however the user code has 
	 *         the option of changing the exit code if there are any problems 
	 *         during shutdown.
	 */
    public int stop(int exitCode) {
		m_app.stopIt();
		return exitCode;
	}

	/**
	 * Called whenever the native wrapper code traps a system control signal
	 *  against the Java process.  It is up to the callback to take any actions
	 *  necessary.  Possible values are: 
	 *    WrapperManager.WRAPPER_CTRL_C_EVENT, 
	 *    WrapperManager.WRAPPER_CTRL_CLOSE_EVENT, 
	 *    WrapperManager.WRAPPER_CTRL_LOGOFF_EVENT, 
	 *    or WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT
	 *
	 * @param event The system control signal.
	 */
    public void controlEvent(int event) {
		// Only stop on these signals when not run by the native wrapper
		if (!WrapperManager.isControlledByNativeWrapper() &&
				((event == WrapperManager.WRAPPER_CTRL_C_EVENT) ||
				 (event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT) ||
				 (event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT))) {
			// Asks the wrapper to stop with exit code 0; the wrapper then calls stop, which ends
			// the listener.
			WrapperManager.stop(0);
		}
	
	}

	public static void main(String[] args) {
		WrapperManager.start(new MainJSonService(), args);
	}
}
