/*
 * Runs as a service under the Java Service Wrapper: main hands a new instance to WrapperManager,
 * which then calls start, stop and controlEvent. start picks one job by marker files in the
 * working directory: initeabox.txt selects JobDaily, otherwise initmsl.txt selects
 * MSLFileJobDaily, otherwise JobMainWatchDog runs, with a SyncTimeJob thread first if time sync is
 * configured. The chosen job is held in m_app, and stop acts only on the time-sync thread.
 */
package torronex.job;

import torronex.Config;
import torronex.Debug;
import torronex.Main;
import torronex.Tools.Toolbox;
import torronex.job.EABox.JobDaily;
import torronex.job.MSLFile.MSLFileJobDaily;
import torronex.job.SyncTime.SyncTimeJob;

import java.io.File;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class MainService implements WrapperListener {
  private IServiceable m_app;
  SyncTimeJob syncTimeJob = null;

  private MainService() {
  }

  /**
   * Returns null when the chosen job started, which tells the wrapper to keep running; returns
   * 3322 when startService threw, and the wrapper treats that as an exit code.
   */
  public Integer start(String[] args) {
    Debug.init();
    File eaBoxInit = new File("initeabox.txt");
    File mslInit = new File("initmsl.txt");
    Integer ret = null;
    Main.setService(true);
    try {
      // The log folder under the work path is created before any job starts; mkdir makes only the
      // last directory level, and a failure is printed rather than stopping start.
      File logFolder = new File(Toolbox.getWorkPath() + File.separator + "log");
      if (!logFolder.exists()) {
        logFolder.mkdir();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // If both marker files exist, the EA box job wins because it is tested first.
    if (eaBoxInit.exists()) {
      m_app = new JobDaily();
      try {
        m_app.startService();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        ret = new Integer(3322);
      }
    }
    else if (mslInit.exists()) {
      //MSL-Datenübertragung
      m_app = new MSLFileJobDaily();

      try {
        m_app.startService();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        ret = new Integer(3322);
      }
    }
    else {
      // The time-sync thread is started only in this branch, so syncTimeJob stays null for the
      // other two jobs and stop then does nothing.
      if (Config.getDefault().isTimeSyncActive()) {
        syncTimeJob = new SyncTimeJob();
        syncTimeJob.start();

      }
      //Messwert - Daten - Abfrage
      m_app = new JobMainWatchDog();

      try {
        m_app.startService();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        ret = new Integer(3322);
      }

    }

    return ret;
  }

  public int stop(int exitCode) {
    if (syncTimeJob != null) {
      syncTimeJob.stopIt();
    }
    return exitCode;
  }

  public void controlEvent(int event) {
    // Only when not run by the native wrapper are Ctrl-C, close and shutdown events turned into a
    // stop with exit code 0; under the native wrapper these events are left to it.
    if ( (!WrapperManager.isControlledByNativeWrapper())
        &&
        ( (event == WrapperManager.WRAPPER_CTRL_C_EVENT)
         ||
         (event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT)
         ||
         (event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)
        )
        ) {
      WrapperManager.stop(0);
    }
  }

  public static void main(String[] args) {
    WrapperManager.start(new MainService(), args);
  }
}
