/*
 * Starts the measurement watchdog job from a plain main method, without the service wrapper: it
 * sets service mode, creates the log folder under the work path, then calls
 * JobMainWatchDog.startService and prints any failure.
 */
package torronex.job;

import torronex.Debug;
import torronex.Main;
import torronex.Tools.Toolbox;
import torronex.job.SyncTime.SyncTimeJob;

import java.io.File;

public class TestService {

	SyncTimeJob syncTimeJob = null;

	private TestService() {
	}

	public static void main(String[] args) {
		System.out.println("TestService");

		Debug.init();
		  Main.setService(true);
		  try {
		    File logFolder = new File(Toolbox.getWorkPath() + File.separator +
		                              "log");
		    if (!logFolder.exists()) {
		      logFolder.mkdir();
		    }
		  }
		  catch (Exception e) {
		    e.printStackTrace();
		  }
		    System.out.println("TestService start");
			//Messwert - Daten - Abfrage
			JobMainWatchDog m_app = new JobMainWatchDog();

			try {
				m_app.startService();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}

	/**
	 * syncTimeJob is never assigned in this class, so stop just returns exitCode.
	 */
	public int stop(int exitCode) {
		if (syncTimeJob != null) {
			syncTimeJob.stopIt();
		}
		return exitCode;
	}

}
