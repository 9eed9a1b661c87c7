/*
 * Links a local device to its database record and to its scheduled job, creating either one when
 * it is missing and keeping names, location description, source host and computer in line with the
 * local state. Both constructors resolve the record at once through getDBDevice. getJob then looks
 * the job up through the shared JobDeviceMap cache, refetches it once the last lookup is more than
 * 15 seconds old, and copies the job's active flag onto the device. getComputer registers or finds
 * the local host once, and the address strings built from it decide whether the stored source host
 * is rewritten. A ConnectException triggers JobControl.reload; other failures are printed and
 * swallowed.
 */
package torronex.job;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.DBHandler;
import torronex.Gui.Service.ServicePara;
import torronex.Tools.Toolbox;

import frontoffice.Database.Communication.Computer;
import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Service.Job;

import java.net.InetAddress;
import java.rmi.ConnectException;

public abstract class DBDevice {

	protected DBFactory factory = null;
	protected Device dbDevice = null;
	protected Job job = null;
	protected BasicDevice device = null;
	Computer computer = null;
	/**
	 * Time of the last successful job lookup; getJob drops the cached job once this is more than
	 * 15000 ms old.
	 */
	protected long lastTime = 0;

	/**
	 * Zero gives newly created jobs period 1; any other value gives period 4 at minute 15.
	 */
	int period = 0;

	public DBDevice(BasicDevice device,DBFactory factory) {
		this.factory = factory;
		this.device = device;
		getDBDevice();
	}

	public DBDevice(BasicDevice device,DBFactory factory,int period) {
		this.factory = factory;
		this.device = device;
		this.period = period;
		getDBDevice();
	}
	public void setFactory(DBFactory factory) {
		this.factory = factory;
	}

	public BasicDevice getDevice() {
		return device;
	}


	/**
	 * Starts at 0, so the first call on an already cached record always reloads it; later reloads
	 * wait until 300000 ms (5 minutes) have passed.
	 */
	long lastReload = 0;
	public Device getDBDevice() {
		// With no cached record, the device's own record is used or a new one is created; with a
		// cached record, the else branch below only reloads it when due.
		if (dbDevice == null)
		try {
			dbDevice = device.getDBDevice();
			if (dbDevice == null) {
				dbDevice = DBHandler.getDefault().createDBDevice(device);
				try {
					// A failing initDBDevice clears the new record and rethrows, so the outer
					// catch handles it, the method returns null and the next call tries again.
					initDBDevice();
				} catch (Exception e) {
					dbDevice = null;
					throw e;
				}
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A local rename is written to the record and carried to the job: its name becomes
				// the record name and its description the record's location name.
				if ( !device.getName().equalsIgnoreCase(dbDevice.getName()) ) {
					dbDevice.setName(device.getName());
					try {
						dbDevice.store();
						job = JobDeviceMap.getDefault().getJob(dbDevice);
						if ( job != null ) {
							lastTime = System.currentTimeMillis();
							if (job.getName() == null || !job.getName().equals(dbDevice.getName())) {
								job.setName(dbDevice.getName());
								job.store();
							}
							if (job.getDescription() == null || !job.getDescription().equals(dbDevice.getDeviceLocation().getName())) {
								job.setDescription(dbDevice.getDeviceLocation().getName());
								job.store();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Even when the names match, the job is looked up once and lastTime is set, so
				// getJob reuses it for 15 s; name and description are only rewritten when the name
				// differs.
				if ( job == null ) {
					try {
						job = JobDeviceMap.getDefault().getJob(dbDevice);
						lastTime = System.currentTimeMillis();						
						if ( job != null && !job.getName().equals(dbDevice.getName()) ) {
							job.setName(dbDevice.getName());
							job.setDescription(dbDevice.getDeviceLocation().getName());
							job.store();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// The stored source host counts as current when it equals either the host-name form or
			// the IP form; only when it matches neither is it replaced with the host-name form. A
			// null source host is left as it is.
			if ( dbDevice.getSourceHost() != null &&  
					(!dbDevice.getSourceHost().equalsIgnoreCase(getSourceAddress()))  &&
					(!dbDevice.getSourceHost().equalsIgnoreCase(getSourceIP()))) {
				dbDevice.setSourceHost(getSourceAddress());
				dbDevice.store();
			}
		} catch (ConnectException cex) {
			try {
				JobControl.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} else {
			// Example: a call at 400000 ms after the last reload reloads the record again; a call
			// at 200000 ms does not.
			if (lastReload < System.currentTimeMillis() - 300000) {
				try {
					dbDevice.reload();
					lastReload = System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dbDevice;
	}

	public Job getJob() {
		// Example: a lookup at time t serves the same job object until t+15000; the next call
		// after that fetches it from JobDeviceMap again.
		if ( lastTime < System.currentTimeMillis() - 15000) {
			job = null;
		}
		if (job == null) 

			try {
				int count = 0;
				job = JobDeviceMap.getDefault().getJob(dbDevice);
				if ( job == null) {

					Debug.println("Job null for Device:" + getDBDevice() + " Type:" + 0);
					if ( getDBDevice() != null ) {
						Debug.println("Job null  Device:" + getDBDevice().getName() + " ID:" + getDBDevice().getid());
					}
					Debug.println("DBDevice:" + device.getName() + " " + device.getDeviceID());
					// No job exists yet: one of type 0 is created for this device record on this
					// computer, made active and stored.
					job = factory.createJob(getDBDevice(), 0);
					job.setComputer(getComputer());
					if ( period == 0 ) {
						job.setPeriod(1);
					} else {
						job.setPeriod(4);
						job.setMinute(15);
					}
					job.setIsActive(true);
					try {
						// A failed store goes to the catches below, as a failed lookup does, and
						// leaves lastTime, so the job is looked up again.
						job.store();
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
				} else {
					// An existing job is renamed to match the record and moved to this computer
					// when its computer id differs; each change is stored at once.
					if ( job.getName() == null || !job.getName().equals(getDBDevice().getName())) {
						job.setName(getDBDevice().getName());
						try {
							job.store();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
					}
					if ( job.getComputer() == null || job.getComputer().getid() != getComputer().getid()) {
						job.setComputer(getComputer());
						try {
							job.store();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
					}
				}
				// Only reached when the lookup and every store succeeded, so after a failure the
				// refetch is still due on the next call.
				lastTime = System.currentTimeMillis();
			} catch (ConnectException cex) {
				try {
					JobControl.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The job's active flag takes precedence over the device's; the device is saved only
			// when the two differ.
			if ( job.isActive() != device.isActive() ) {
				device.setIsActive(job.isActive());
				try {
					device.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return job;
		}

		/**
		 * Called by getDBDevice just after a new record is created; throwing discards that record.
		 */
		public abstract void initDBDevice() throws Exception;

		/**
		 * Host name of this computer, with ':port' appended only when the configured service port
		 * is not 2001; example: port 2002 gives 'name:2002', port 2001 gives 'name'.
		 */
		public String getSourceAddress() {
			String ret = getComputer().getName();
			int port = ServicePara.getDefault().getPort();
			if ( port != 2001) {
				ret = ret + ":" + port;
			}
			return ret;
		}

		/**
		 * Same form as getSourceAddress, but built from the IP address.
		 */
		public String getSourceIP() {
			String ret = getComputer().getIP();
			int port = ServicePara.getDefault().getPort();
			if ( port != 2001) {
				ret = ret + ":" + port ;
			}		
			return ret;
		}
		/**
		 * Looks the computer up by this host's name and IP; if none exists and both are known, it
		 * is created and stored. The result is cached, and on failure it stays null so the next
		 * call retries.
		 */
		public Computer getComputer() {
			if ( computer == null) {
				try {
					InetAddress inetAddress = Toolbox.getHost();
					String ip = inetAddress.getHostAddress();
					String name = inetAddress.getHostName();
					computer = factory.findComputer(name, ip);
					if ( ip != null && name != null && computer == null ) {
						computer = factory.createComputer();
						computer.setName(name);
						computer.setIP(ip);
						computer.store();
					}
				} catch (ConnectException cex) {
					try {
						JobControl.reload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return computer;
		}

	}
