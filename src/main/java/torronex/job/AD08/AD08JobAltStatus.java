package torronex.job.AD08;

/**
 * Run counter and the device period at the last channel check.
 */
class AD08JobAltStatus {

	int jobCount = 0;
	int lastPeriod = 0;

	public AD08JobAltStatus(int jobCount, int lastPeriod) {
		this.jobCount = jobCount;
		this.lastPeriod = lastPeriod;
	}
}
