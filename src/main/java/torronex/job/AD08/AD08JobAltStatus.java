package torronex.job.AD08;

/**
 * Run counter and the device period at the device's first job.
 */
class AD08JobAltStatus {

	int jobCount = 0;
	int lastPeriod = 0;

	public AD08JobAltStatus(int jobCount, int lastPeriod) {
		this.jobCount = jobCount;
		this.lastPeriod = lastPeriod;
	}
}
