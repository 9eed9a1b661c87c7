/*
 * Process-wide cache from device id to its job: a miss is loaded from the database, and a hit is
 * reloaded when it was last read more than 15 minutes ago. getJob is synchronized, so lookups,
 * loads and duplicate cleanup happen one at a time.
 */
package torronex.job;

import torronex.Device.Common.DBHandler;

import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBFactory;
import frontoffice.Database.DBObjectList;
import frontoffice.Database.Service.Job;

import java.util.HashMap;

public class JobDeviceMap {

	private static JobDeviceMap jobDeviceMap = null;
	DBFactory factory = null;
	HashMap<Long,Job> map = new HashMap<Long,Job>();
	HashMap<Long,Long> mapTime = new HashMap<Long,Long>();
	long last = 0;
	private JobDeviceMap() {
		factory = DBHandler.getDefault().getDBFactory();
	}

	public static JobDeviceMap getDefault() {
		if (jobDeviceMap == null) {
			jobDeviceMap = new JobDeviceMap();
		}
		return jobDeviceMap;
	}

	/**
	 * Every 10000 calls both maps are cleared, so each job is fetched fresh on its next lookup.
	 */
	static int counter = 0;
	public synchronized Job getJob(Device device) throws Exception {
		counter++;
		if ( counter > 10000 ) {
			map.clear();
			mapTime.clear();
			counter = 0;
		}		
		
		Job job = map.get(device.getid());
		if ( job == null ) {

			// When several jobs of type 0 exist for the device, the last one in the list is cached
			// and returned, and the others are force-deleted.
			DBObjectList<Job> jobList = Job.getAll(0,device);
			if ( jobList.size() > 0 ) {
				job = jobList.get(jobList.size()-1);
				map.put(device.getid(), job);
			}
			while ( jobList.size() > 1 ) {
				Thread.dumpStack();
				System.err.println("Job Error: " + jobList.get(0).getid() + " " + jobList.get(0).getName() );
				jobList.get(0).forceDelete();
			}
		} 
		if ( job != null ) {
			Long time = mapTime.get(job.getid());
			// A job is reloaded when it was read more than 15 minutes (900000 ms) ago, so that
			// schedule changes made in the device's Job tab reach the jobs (BasicJob.checkJob).
			if (time != null && time < (System.currentTimeMillis() - 15 * 60 * 1000) ) {
				job.reload();
			}
			// The read time is set when a job is first seen and renewed only together with a
			// reload, so the 15-minute window runs from the last reload.
			if (time == null || time < (System.currentTimeMillis() - 15 * 60 * 1000)) mapTime.put(job.getid(), System.currentTimeMillis());
		}

		return job;
	}



}
