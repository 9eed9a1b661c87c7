/*
 * Main job thread. init obtains the database factory with retries. run then starts JobControl,
 * paused when ServicePara.readData returns false, and starts SV9 polling or the NTC job when an
 * active device of that type is configured. It then idles until stopIt. The constructor stores the
 * instance as the static default, through which other code reads the job control's last job time
 * and maximum time without a job.
 */
package torronex.job;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DBHandler;
import torronex.Gui.Service.ServicePara;
import torronex.Modem;
import torronex.PortControl;
import torronex.job.NTC.NTCJob;
import torronex.job.SV9.PollJob;

import frontoffice.Database.DBFactory;

public class JobMain extends Thread {

	DBFactory factory = null;
	boolean active = true;
	static JobMain defaultJobMain = null;

	JobControl control = null;

	long checkLastTime = 0;

	public JobMain() {
		super("JobMain");
		// The most recently constructed instance becomes the default.
		defaultJobMain = this;
	}

	public JobControl getJobControl() {
		return control;
	}

	public static JobMain getDefault() {
		return defaultJobMain;
	}

	public long getLastTime()   {
		long ret = 0;
		if ( getJobControl() != null) {
			ret = getJobControl().getLastTime();
		}
		return ret;
	} 
	public long getMaxTimeWithoutJob() {
		long ret = 0;
		if ( getJobControl() != null) {
			ret = getJobControl().getMaxTimeWithoutJob();
		}		
		return ret;
	}	

	public boolean init() {
		boolean ret = true;
		try {
			int count = 0;
			// Each failed attempt resets DBHandler and sleeps 20 s times the attempt number; after
			// at most 11 attempts, the last sleeping 220 s, init returns false.
			do {
				ret = true;
				try {
					Debug.p("Load factory: " + ServicePara.getDefault().getHost() + " " + ServicePara.getDefault().getUser());					
					factory = DBHandler.getDefault().getDBFactory();
				} catch (Exception e) {
					e.printStackTrace();
					factory = null;
				}
				if ( factory == null ) {
					ret = false;
					DBHandler.reset();
					sleep(20000 * (count + 1));
				}
			} while  ( !ret && count++ < 10);
			Debug.p("Load factory OK: " + factory);
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public void run() {
		try {
			PortControl.owner = "comservice"; 
			control = new JobControl(this, factory);
			control.setPause(!ServicePara.getDefault().readData());
			control.start();
			Debug.println("JobMain.start");
			if ( isSV9()) {
				Debug.println("JobMain.start2");	
				PollJob.startPolling(factory);
			}
			if ( isNTC()) {
				ModemJob.initDefault(findModem());
				NTCJob ntcJob = new NTCJob(factory);
				ntcJob.start();
			}
			// Keeps the thread alive until stopIt clears active; the interrupt from stopIt ends
			// the sleep, and run leaves through the catch.
			while (active) {
				Thread.sleep(1000);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Polling is restarted only while an active SV9 device exists; otherwise it is left as it is.
	 */
	public void restartPollJob() {
		if ( isSV9()) {
			PollJob.stopPolling();
			PollJob.startPolling(factory);
		}
	}

	public boolean isSV9() {
		boolean ret = false;
		for(BasicDevice d :  BasicDevice.list()) {
			// device type 15: SV9
			if ( d.getDeviceType() == BasicDevice.DEVICE_SV9 && d.isActive()) {
				ret = true;
				break;
			}
		}
		Debug.show();
		return ret;
	}

	/**
	 * Prefers the first active modem whose name contains 'gsm' in any case, then the first active
	 * modem of any name, and otherwise returns null.
	 */
	public Modem findModem() {
		Modem modem = null;
		for(Modem m : Modem.list()) {
			if ( m.isActive() && m.getName().toLowerCase().indexOf("gsm") >= 0) {
				modem = m;
				break;
			}
		}
		if ( modem == null ) {
			for(Modem m : Modem.list()) {
				if ( m.isActive()  ) {
					modem = m;
					break;
				}
			}			
		}		
		return modem;
	}
	public boolean isNTC() {
		boolean ret = false;
		for(BasicDevice d :  BasicDevice.list()) {
			// device type 20: NTC
			if ( d.getDeviceType() == BasicDevice.DEVICE_NTCMODUL && d.isActive()) {
				ret = true;
				break;
			}
		}
		Debug.show();
		return ret;
	}
	/**
	 * Clears active, stops the job control, calls its stopIt again if its thread is still alive,
	 * and then interrupts this thread's sleep.
	 */
	public void stopIt() {
		active = false;
		if (control != null) {
			try {
				control.stopIt();
				int c = 0;
				while (c++ < 0 && control.isAlive()) {
					Thread.sleep(100);
				}
				if (control.isAlive()) {
					control.stopIt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		interrupt();
	}
}
