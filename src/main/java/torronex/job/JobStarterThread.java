/*
 * Runs one job, or a group of jobs, on its own thread over the port of the first job's device. run
 * opens that device, executes each job in list order, writes the attached JobRequest's status,
 * then stops readers, closes the device and resets every job. Other threads watch it through
 * state, position, getRunTime and getJobInfo, and can end it early with stopIt. A single job may
 * close the connection itself through basicJobReadReady, and run's cleanup then skips the close.
 */
package torronex.job;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.IPortControl;
import torronex.Log.LogCenter;
import torronex.Modem;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;

import frontoffice.Database.Service.Job;
import frontoffice.Database.Service.JobRequest;

import java.util.ArrayList;

public class JobStarterThread extends Thread implements PortOwner {
	/**
	 * Cleared by stopIt, setActive or the end of run; once false, the job loop skips the remaining
	 * jobs.
	 */
	boolean active = true;
	JobControl jobControl = null;
	ArrayList<BasicJob> jobList = null;

	BasicJob firstJob = null;
	BasicJob currentJob = null;

	Job job = null;
	long startTime = 0;
	Port port = null;
	JobRequest jobRequest = null;
	/**
	 * Time budget in ms: 3,600,000 until run starts, then the sum of every job's getMaxTime.
	 */
	long maxTime = 3600000;
	String state = "UNKNOWN";
	/**
	 * True for a single-job thread, which calls runOnce; a group thread calls run on each job.
	 */
	boolean modeRunOnce = false;
	boolean isRunning = false;
	/**
	 * Last id handed out, shared by all instances; each thread keeps its own copy in myID for the
	 * lines printed by pl.
	 */
	static int id = 0;
	int myID = 0;
	/**
	 * Set by basicJobReadReady once it has closed the device, so run's cleanup does not close it a
	 * second time.
	 */
	boolean isClosed = false;

	public JobStarterThread(BasicJob basicJob) {
		super("JobStarterThread");
		// Ids wrap here: when the counter is 9999 it restarts at 0, so the next id is 1.
		if (id > 9998) {
			id = 0;
		}
		id++;
		this.myID = id;
		active = true;
		jobList = new ArrayList();
		jobList.add(basicJob);
		firstJob = jobList.get(0);
		job = firstJob.getJob();
		modeRunOnce = true;
	}

	public JobStarterThread(BasicJobGroup basicJobGroup) {
		super("JobStarterThread");
		id++;
		this.myID = id;
		active = true;
		jobList = basicJobGroup.list();
		firstJob = jobList.get(0);
		job = firstJob.getJob();
		modeRunOnce = false;
	}

	/**
	 * Progress marker set at fixed points of run (1 to 26, then 99 at the end), shown by
	 * getJobInfo to tell where a thread is or where it stopped.
	 */
	int position = 0;

	public int getPosition() {
		return this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void run() {
		this.active = true;
		this.state = "START";
		this.isRunning = true;
		int openState = -1;
		this.isClosed = false;
		try {
			setPosition(1);
			System.out.println("JobSize: " + this.jobList.size());
			this.startTime = System.currentTimeMillis();
			this.maxTime = 0;
			for (BasicJob job : this.jobList) {
				job.stateChanged(BasicJob.START);
				job.setJobStartThreadID(this.myID);
				job.setJobStarterThread(this);

				job.setRealStartTime(this.startTime);
				this.maxTime += job.getMaxTime();
			}
			setPosition(2);
			this.port = this.firstJob.getDevice().getPort();
			this.state = ("TRY OPEN PORT "
					+ this.firstJob.getDevice().getPortNameLog());
			setPosition(3);
			try {
				// Any reader on the device is stopped before the open; a failure here is only
				// logged and the open still goes ahead.
				BasicReader.stopReader(this.firstJob.getDevice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setPosition(4);
			if (this.port != null) {
				pl(this.port, " TRY OPEN: " + this.firstJob.getDevice().getName());
				openState = this.firstJob.getDevice().open(this);
				LogCenter.getDefault().add(
						2,
						this.firstJob.getDevice().getPort(),
						"TRY OPEN: " + this.firstJob.getDevice().getName()
								+ "/"
								+ this.firstJob.getDevice().getPortNameLog()
								+ " state:" + openState);
				setPosition(5);
				if (openState == Port.PORT_OK) {
					pl(this.port,
							"Connected " + this.firstJob.getDevice().getName()
									+ " "
									+ this.firstJob.getDevice().getTelephone());
					this.state = "OPEN";
					// A Modem that does not implement IPortControl is locked for 10,000 ms after
					// connecting.
					if (!(this.port instanceof IPortControl)) {
						if ((this.port instanceof Modem)) {
							this.port.setLockedForTime(10000L);
						}
					}
					this.firstJob.write(this, "CONNECT: "
										+ this.firstJob.getDevice().getPortNameLog()
										+ "\r\n");
					BasicJob.writeLog(this.job, openState, "CONNECT: "
										+ this.firstJob.getUniquePortName());

					// Status 2 marks the request as connected and running.
					if (this.jobRequest != null) {
						this.jobRequest.setStatus(2);
						this.jobRequest.store();
					}
					setPosition(6);
					boolean failed = false;
					int pos = 0;
					// Jobs run strictly in list order; once active is false, the remaining jobs
					// are skipped but cleanup still runs.
					for (BasicJob job : this.jobList) {
						pos++;
						if (this.active) {
							try {
								failed = false;
								this.currentJob = job;
								this.state = ("RUN " + job.getDevice().getName());
								if (this.modeRunOnce) {
									setPosition(7);
									job.runOnce();
									setPosition(8);
								} else {
									setPosition(9);
									job.run();
									// reopen the TCP connection after every 5th job of a group
									if (pos != this.jobList.size()
											&& pos % 5 == 0
											&& ((job.isNeedToReOpen()) && ((this.port instanceof TCPPort)))) {
										// Example: with 12 jobs the connection is reopened after
										// jobs 5 and 10; with 10 jobs only after job 5, since job
										// 10 is the last.
										TCPPort tcp = (TCPPort) this.port;
										tcp.reOpen();
									}
									setPosition(10);
								}
								this.state = ("JOB READY " + job.getDevice()
										.getName());

								pl(this.port,
										"READY " + job.getDevice().getName()
												+ " "
												+ this.firstJob.getDevice().getTelephone());
							} catch (Exception e) {
								// After any job failure a TCP port is reopened, so the next job of
								// a group starts on a fresh connection.
								failed = true;
								if ((this.port instanceof TCPPort)) {
									TCPPort tcp = (TCPPort) this.port;
									tcp.reOpen();
								}
								e.printStackTrace();
							} finally {
								// The status is rewritten after every job, so with several jobs
								// the request ends with 3 or 4 according to the last job run.
								if (this.jobRequest != null) {
									if (failed) {
										this.jobRequest.setStatus(4);
									} else {
										this.jobRequest.setStatus(3);
									}
									this.jobRequest.store();
								}
							}
						}
					}
					setPosition(11);
				} else {
					setPosition(12);
					this.state = "OPEN FAILED CALC NEXT ";
					// Failed open: the first job schedules its retry and the request gets status
					// 4.
					this.firstJob.calcNextStartRetry();
					this.firstJob.write(this, "CONNECTION FAILED: "
										+ this.firstJob.getDevice().getPortNameLog()
										+ "\r\n");
					BasicJob.writeLog(this.job, openState,
							"CONNECTION FAILED: "
									+ this.firstJob.getDevice()
											.getPortNameLog());
					if (this.jobRequest != null) {
						this.jobRequest.setStatus(4);
						this.jobRequest.store();
					}
					setPosition(13);
				}
			} else {
				// Without a port the run is only logged, and the request status is left as it was.
				this.firstJob.write(this, "CONNECTION FAILED: No port\r\n");
				BasicJob.writeLog(this.job, -1, "CONNECTION FAILED: No port");
			}
		} catch (Exception e) {
			// Exceptions outside the per-job handling are logged as a connection failure with code
			// 0; the cleanup below still runs.
			e.printStackTrace();
			BasicJob.writeLog(
					this.job,
					0,
					"CONNECTION FAILED: "
							+ this.firstJob.getDevice().getPortNameLog() + " "
							+ e.getMessage());
		} finally {
			try {
				this.state = "FINALLY 1";
				try {
					try {
						setPosition(20);
						// Cleanup stops readers on every job's device, closes the first device
						// unless basicJobReadReady already did, then sets each job INACTIVE and
						// resets it; each stage has its own catch, so one failure does not skip
						// the later stages.
						for (BasicJob job : this.jobList) {
							BasicReader.stopReader(job.getDevice());
						}
						setPosition(21);
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.state = "FINALLY 2";
					if (!this.isClosed) {
						setPosition(23);
						this.firstJob.getDevice().close(this);
						pl(this.port, " CLOSE OK "
								+ this.firstJob.getDevice().getName() + " "
								+ this.firstJob.getDevice().getTelephone());
						this.firstJob.write(this, "CLOSE: "
								+ this.firstJob.getDevice().getName() + "\r\n");
						setPosition(24);
					}
					try {
						setPosition(25);
						for (BasicJob job : this.jobList) {
							if (job.getJobState() != BasicJob.INACTIVE) {
								job.stateChanged(BasicJob.INACTIVE);
							}
							job.reset();
						}
						setPosition(26);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.active = false;
			this.isRunning = false;
		}
		this.state = "READY";
		this.active = false;
		setPosition(99);
	}

	/**
	 * Lets a single-job thread close its device as soon as the job reports its read is done, and
	 * marks it closed for run's cleanup; for a group it does nothing.
	 */
	public void basicJobReadReady(BasicJob basicJob) {
		try {
			if (this.jobList.size() == 1) {
				for (BasicJob job : this.jobList) {
					BasicReader.stopReader(job.getDevice());
				}
				this.firstJob.getDevice().close(this);
				pl(this.port, " CLOSE OK " + this.firstJob.getDevice().getName()
						+ " " + this.firstJob.getDevice().getTelephone());
				this.firstJob.write(this, "CLOSE: "
						+ this.firstJob.getDevice().getName()
						+ " Port:"
						+ this.firstJob.getDevice().getPortNameLog() + "\r\n");
				this.isClosed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints a debug line tagged with this thread's id and the port name; for a Modem, the name of
	 * its underlying port is appended after a slash.
	 */
	public void pl(Port port, String t) {
		String p = "";
		if (port != null) {
			p = port.getName();
			if ((port instanceof Modem)) {
				Modem m = (Modem) port;
				Port c = m.getPort();
				if (c != null) {
					p = p + "/" + c.getName();
				}
			}
		}
		Debug.p("Job(" + this.myID + ")\t: " + t + " Port:" + p);
	}

	/**
	 * Milliseconds since run started while the thread is active, otherwise -1.
	 */
	public long getRunTime() {
		if (this.active) {
			return System.currentTimeMillis() - this.startTime;
		}
		return -1L;
	}

	public String getJobState() {
		return this.state;
	}

	public BasicJob getCurrentJob() {
		return this.currentJob;
	}

	/**
	 * Meant to be called from another thread: stops the current job, breaks any blocking read on
	 * the port, clears active so no further job starts, and interrupts this thread; run's cleanup
	 * still closes the device.
	 */
	public void stopIt() {
		Thread.dumpStack();
		try {
			if (this.currentJob != null) {
				this.currentJob.stopIt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.port != null) {
			this.port.breakReading();
			if (this.port.isClosed()) {
				this.port.close(this);
			}
		}
		this.active = false;
		interrupt();
	}

	public long getMaxTime() {
		return this.maxTime;
	}

	@Override
	public String getOwnerName() {
		return "JobStarterThread";
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Job getJob() {
		return this.job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public BasicJob getFirstJob() {
		return this.firstJob;
	}

	public void setFirstJob(BasicJob firstJob) {
		this.firstJob = firstJob;
	}

	public JobRequest getJobRequest() {
		return this.jobRequest;
	}

	public void setJobRequest(JobRequest jobRequest) {
		this.jobRequest = jobRequest;
	}

	public boolean isRunning() {
		return this.isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * Empty string before the first job starts; afterwards the device name plus this thread's and
	 * the current job's position markers.
	 */
	public String getJobInfo() {
		String t = "";
		if (this.currentJob != null) {
			t = "<" + this.currentJob.getDevice().getName()
					+ " JobStarterThreadPos:" + this.position + " JobPos.:"
					+ this.currentJob.getPosition() + ">";
		}
		return t;
	}
}
