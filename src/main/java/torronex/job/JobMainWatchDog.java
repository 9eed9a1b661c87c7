/*
 * Top-level service thread that starts the job, data and log services and the special jobs, then
 * watches job activity. run stores itself in a static field, starts everything, and checks about
 * once an hour whether the job control has gone longer than its maximum time without a job plus a
 * minute. In that case it closes the ports it owns, writes a batch file that stops and starts the
 * system service, launches it and exits the process.
 */
package torronex.job;

import torronex.Debug;
import torronex.Device.Common.DBHandler;
import torronex.Log.MainLogService;
import torronex.Modem;
import torronex.PortOwner;
import torronex.Serial;
import torronex.Service.MainDataService;
import torronex.Tools.Toolbox;
import torronex.job.Special.SpecialJobMain;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class JobMainWatchDog extends Thread implements IServiceable, PortOwner  {

	boolean active = true;
	JobMain jobMain = null;
	MainDataService dataService = null;
	MainLogService logService = null;

	public JobMainWatchDog() {
		super("JobMainWatchDog"); 
	}

	/**
	 * Only starts the thread; the services themselves are started inside run.
	 */
	public void startService() {
		super.start();
	}

	public void stopService() {
		try {
			stopAllServices();
			stopIt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopIt() {
		active = false;
	}

	/**
	 * Set by run; restart uses it to close ports, so run must already have started when restart is
	 * called.
	 */
	static JobMainWatchDog jobMainWatchDog = null;
	
	public void run() {
		jobMainWatchDog = this;
		Debug.init();
		long lastTime = System.currentTimeMillis();
		try {
			startAllServices();

		} catch (Exception e) {
			e.printStackTrace();
			Debug.exit();
		}

		// Gives the services six seconds before the loop; wait returns early once active is
		// cleared.
		wait(6);
		while (active) {
			// lastTime is set at startup, so the first check comes after an hour; the loop wakes
			// every 20 s, and checks then repeat about hourly.
			if (System.currentTimeMillis() - lastTime > 1 * 3600000) {

				Debug.println("jobMain.getLastTime():" + Toolbox.getTimeString(jobMain.getLastTime())
					+ " jobMain.getMaxTimeWithoutJob():" + jobMain.getMaxTimeWithoutJob());

				JobControl.prinJobStack();
				// Restarts only when the maximum time without a job exceeds 190000 ms, a real last
				// job time is set (0 fails the check against 10 hours), and last time plus maximum
				// plus 60000 ms lies in the past; example: last job at T with maximum 300000
				// restarts after T+360000.
				if ( jobMain.getMaxTimeWithoutJob() > 190000 &&
						jobMain.getLastTime() > 10 * 3600000 && (jobMain.getLastTime() + jobMain.getMaxTimeWithoutJob() + 60000 < System.currentTimeMillis()) ) {
					Debug.println("jobMain.getLastTime():" + Toolbox.getTimeString(jobMain.getLastTime())
							+ " jobMain.getMaxTimeWithoutJob():" + jobMain.getMaxTimeWithoutJob());					
					restart();
					return;
				}
				lastTime = System.currentTimeMillis();
			}
			wait(20);

		}
	}

	/**
	 * Port closing runs on a helper thread with a wait of at most 5 s, so a hung close cannot
	 * block the restart; the batch file pauses with ten pings, stops and starts the service, and
	 * is launched detached before this process exits.
	 */
	public static void restart() {
		try {
			System.out.println("SERVICE RESTART " + Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm"));
			JobControl.prinJobStack();	
			Thread t = new Thread() {
				@Override
				public void run() {
					jobMainWatchDog.closePorts();
				}
			};
			t.start();
			t.join(5000);
			File file = new File("restart.bat");
			BufferedWriter f = null;
			f = new BufferedWriter(new FileWriter(file, false));
			f.write("ping -n 10 localhost>nul\r\n");
			f.write("net stop comserver\r\n");				
			f.write("net start comserver\r\n");				
			f.write("exit\r\n");				
			f.close();
			System.out.println("Restart service comserver");
			Toolbox.exec("cmd /c start restart.bat");
			Debug.exit();			
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
	}

	public void closePorts() {
		try {
			Serial.getDefault().closeAll(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Throws when JobMain.init fails, which makes run exit through Debug.exit; a log service
	 * failure is only printed, and the remaining services still start.
	 */
	public void startAllServices() throws Exception {
		Modem.resetList();
		jobMain = new JobMain();
		if (jobMain.init()) {
			jobMain.start();
			dataService = new MainDataService();
			dataService.start();
			try {
				logService = new MainLogService(MainLogService.PORT_SERVICE);
				logService.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			SpecialJobMain.getDefault().start();
		} else {
			if ( DBHandler.getDefault() != null ) {
				System.err.println("DBHandler.getDefault().isActive():" + DBHandler.getDefault().isActive());
			}
			throw  new Exception("Error JobMain.init()");
		}
	}

	/**
	 * Stops in this order: data service, job main (waiting up to about 10 × 100 ms for its thread
	 * to end, then stopping it again), log service, special jobs.
	 */
	public void stopAllServices() throws Exception {

		if (dataService != null) {
			dataService.stopIt();
		}
		if (jobMain != null) {
			jobMain.stopIt();
			int c = 0;
			try {
				while (c++ < 10 && jobMain.isAlive() ) {
					sleep(100);
				}
				jobMain.stopIt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (logService != null) {
			try {
				logService.stopIt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SpecialJobMain.getDefault().stopIt();
	}

	/**
	 * Sleeps sec seconds in 1 s steps and stops early once active is false; an interrupt is
	 * printed and still counts as one second.
	 */
	public void wait(int sec) {
		int count = 0;
		while (active && count < sec) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count++;
		}
	}

	public String getOwnerName() {
		return "JobMainWatchDog";
	}	
}
