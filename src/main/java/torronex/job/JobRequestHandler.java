/*
 * Picks the next pending job request from the database and turns it into a runnable
 * JobStarterThread. getNextJob periodically expires and deletes stale requests, then walks the
 * pending list, calling getJob to map each request's device to the matching job class. The first
 * request whose job exists and whose device is active is returned wrapped in a thread, with the
 * request attached so the thread can report its status. Every request skipped on the way is stored
 * with status 4, and the factory field is replaced when deleting old requests fails and the
 * database is reloaded.
 */
package torronex.job;

import torronex.job.ABB.ABBJob;
import torronex.job.ABB.DBABBDevice;
import torronex.job.AD08.AD08Job;
import torronex.job.AD08.DBAD08Device;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EABox.EABoxJob;
import torronex.job.EABox2.DBEABox2Device;
import torronex.job.EABox2.EABox2Job;
import torronex.job.EBox.DBEBoxDevice;
import torronex.job.EBox.EBoxJob;
import torronex.job.EHZ.DBEHZDevice;
import torronex.job.EHZ.EHZJob;
import torronex.job.MBus.DBMBusDevice;
import torronex.job.MBus.MBusJob;
import torronex.job.MBusCynox.DBMBusCynoxDevice;
import torronex.job.MBusCynox.MBusCynoxJob;
import torronex.job.MBusSocomec.DBMBusSocomecDevice;
import torronex.job.MBusSocomec.MBusSocomecJob;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.MSL.MSLJob;
import torronex.job.MSL2.DBMSL2Device;
import torronex.job.MSL2.MSL2Job;
import torronex.job.MSL3.DBMSL3Device;
import torronex.job.MSL3.MSL3Job;
import torronex.job.ModBus.DBModBusDevice;
import torronex.job.ModBus.ModBusJob;
import torronex.job.OPC.DBOPCDevice;
import torronex.job.OPC.OPCJob;
import torronex.job.OptoLog.DBOptoLogDevice;
import torronex.job.OptoLog.OptoLogJob;
import torronex.job.SML.DBSMLDevice;
import torronex.job.SML.SMLJob;
import torronex.job.SV9.DBSV9Device;
import torronex.job.SV9.SV9Job;
import torronex.job.U1600.DBU1600Device;
import torronex.job.U1600.U1600Job;
import torronex.job.Vida.DBVidaDevice;
import torronex.job.Vida.VidaJob;
import torronex.job.Vida84.DBVida84Device;
import torronex.job.Vida84.Vida84Job;

import frontoffice.Database.DBCallCenter;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.Service.JobRequest;

import java.util.Calendar;

public class JobRequestHandler {
	/**
	 * Database access for all queries here; replaced by DBCallCenter.reload() when deletion fails,
	 * so later calls use the reloaded factory.
	 */
	DBFactory factory = null;

	public JobRequestHandler(DBFactory factory) {
		this.factory = factory;
	}

	public JobStarterThread getNextJob() {
		count++;
		JobStarterThread jobStarterThread = null;
		BasicJob job = null;
		// Requests older than five hours (5 × 3,600,000 = 18,000,000 ms) count as expired.
		long minTime = System.currentTimeMillis() - (3600000 * 5);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.DAY_OF_YEAR, -1);
		// Requests older than one calendar day back from now are deleted rather than only expired.
		long delTime = c.getTimeInMillis();
		DBObjectList<JobRequest> delList = new DBObjectList();
		try {
			// cleanup of old requests only on the first call and every 100th call
			if (count == 1 || count % 100 == 0) {
				// Expired entries of this list are stored with status 4, the same status
				// JobStarterThread stores when a run fails, and those older than a day are also
				// queued for deletion.
				DBObjectList<JobRequest> list = factory.jobRequests(1, 2);
				for (JobRequest jobRequest : list) {
					if (jobRequest.getTimeStamp() < minTime) {
						jobRequest.setStatus(4);
						jobRequest.store();
					}
					if (jobRequest.getTimeStamp() < delTime) {
						delList.add(jobRequest);
					}
				}
				// Every stored request older than a day is queued for deletion as well, whatever
				// its status.
				for (JobRequest jobRequest : factory.jobRequests()) {
					if (jobRequest.getTimeStamp() < delTime) {
						delList.add(jobRequest);
					}
				}
				int anz = 0;
				boolean ok = false;
				// At most three deletion attempts: anz is 1, 2 and 3 inside the loop. If reloading
				// after a failure gives no valid factory on the second or third attempt, the whole
				// process exits.
				while (anz++ < 3 && !ok) {
					try {
						delList.removeAll();
						ok = true;
					} catch (Exception e) {
						e.printStackTrace();
						try {
							factory = DBCallCenter.reload();
							if ((factory == null) || (!factory.isValid())) {
								Thread.dumpStack();
								if (anz > 1) {
									System.exit(0);
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			// Pending requests are scanned in the order returned; any older than five hours is
			// expired instead of started.
			DBObjectList<JobRequest> list = factory.jobRequests(1, 1);
			for (JobRequest jobRequest : list) {
				if (jobRequest.getTimeStamp() < minTime) {
					jobRequest.setStatus(4);
					jobRequest.store();
				} else {
					job = getJob(jobRequest);
					// Only the first usable request is returned; a request with no matching job
					// class or with an inactive device is stored with status 4 instead of being
					// started.
					if ((job != null) && (job.getDevice().isActive())) {
						jobStarterThread = new JobStarterThread(job);
						jobStarterThread.setJobRequest(jobRequest);
						break;
					}
					jobRequest.setStatus(4);
					jobRequest.store();
				}
			}
		} catch (Exception e) {
			// A database error ends the scan; the result is then null, because a thread, once
			// built, is returned straight away by the break.
			e.printStackTrace();
		}
		return jobStarterThread;
	}

	/**
	 * Builds the device-specific job for the request's time window, or returns null when the
	 * device is not found or is of a type not listed. A window whose start lies after its end is
	 * replaced by one ending 15 minutes (900,000 ms) after now. The first matching instanceof
	 * wins, so a device class that extends another listed class must be tested before it.
	 */
	private BasicJob getJob(JobRequest jobRequest) throws Exception {
		BasicJob job = null;
		long from = jobRequest.getFromTime();
		long till = jobRequest.getTillTime();
		if (from > till) {
			till = System.currentTimeMillis() + 900000L;
		}
		DBDevice dbDevice = JobControl
				.getDBDevice(jobRequest.getDevice().getid());
		if (dbDevice != null) {
			if ((dbDevice instanceof DBABBDevice)) {
				job = new ABBJob((DBABBDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBEHZDevice)) {
				job = new EHZJob((DBEHZDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBSMLDevice)) {
				job = new SMLJob((DBSMLDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBEABoxDevice)) {
				job = new EABoxJob((DBEABoxDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBOptoLogDevice)) {
				job = new OptoLogJob((DBOptoLogDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMSLDevice)) {
				job = new MSLJob((DBMSLDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMSL2Device)) {
				job = new MSL2Job((DBMSL2Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMSL3Device)) {
				job = new MSL3Job((DBMSL3Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBEBoxDevice)) {
				job = new EBoxJob((DBEBoxDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBSV9Device)) {
				job = new SV9Job((DBSV9Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBAD08Device)) {
				job = new AD08Job((DBAD08Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBEABox2Device)) {
				job = new EABox2Job((DBEABox2Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMBusCynoxDevice)) {
				job = new MBusCynoxJob((DBMBusCynoxDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMBusSocomecDevice)) {
				job = new MBusSocomecJob((DBMBusSocomecDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBMBusDevice)) {
				job = new MBusJob((DBMBusDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBModBusDevice)) {
				job = new ModBusJob((DBModBusDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBOPCDevice)) {
				job = new OPCJob((DBOPCDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBVidaDevice)) {
				job = new VidaJob((DBVidaDevice) dbDevice, from, till);
			} else if ((dbDevice instanceof DBVida84Device)) {
				job = new Vida84Job((DBVida84Device) dbDevice, from, till);
			} else if ((dbDevice instanceof DBU1600Device)) {
				job = new U1600Job((DBU1600Device) dbDevice, from, till);
			}
		}
		return job;
	}

	/**
	 * Counts getNextJob calls over the life of this handler and is never reset.
	 */
	int count = 0;

	public static void main(String[] args) {
	}
}
