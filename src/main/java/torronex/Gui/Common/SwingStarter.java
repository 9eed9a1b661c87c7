/*
 * Runs a Runnable so that it never blocks the Swing event thread for long. The `start` method also
 * serialises callers loosely through a static `run` flag.
 */
package torronex.Gui.Common;

import torronex.Debug;
import torronex.Tools.Toolbox;

import javax.swing.SwingUtilities;

public class SwingStarter {
	
	Runnable toRun = null;
	static boolean lastIsEvent = false;
	
	private SwingStarter(Runnable runnable) {
		toRun = runnable;
	}
	
	public void runIt() {
		try {
			// invokeAndWait cannot be called from the event thread, so there the task runs on a
			// new thread instead. The join waits at most 500 ms, and then the task may still be
			// running.
			if ( !SwingUtilities.isEventDispatchThread() ) {
				SwingUtilities.invokeAndWait(toRun);
				lastIsEvent = true;
			}
			else {
				lastIsEvent = false;
				Thread t = new Thread(toRun);
				t.start();
				t.join(500);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}						
	}
	
	static boolean run=false;
	static String lastStack = "";
	
	public static void start(Runnable runnable) {
		try {
			int x = 0;
			// Waits at most 10 × 100 ms for a previous `start`, then logs its stack and continues
			// anyway.
			while ( run && x ++<10 ) { Thread.sleep(100); } // max - 1 Sekunde
			if ( run ) {
				Debug.println("LastStack:"+lastStack+"\r\nlastIsEvent:"+lastIsEvent);
				Thread.dumpStack();
			}
			run = true;
			lastStack = Toolbox.getStack();
			SwingStarter s = new SwingStarter(runnable);
			s.runIt();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			run = false;
		}
	}
	
	  /**
	   * Is serialised only by the class lock and ignores the `run` flag.
	   */
	  public static synchronized void startInitPanel(Thread runnable) {
	    try {
	      SwingStarter s = new SwingStarter(runnable);
	      s.runIt();
	    }
	    catch(Exception e) {
	      e.printStackTrace();
	    }
	  }
}
