/*
 * Per-device run counter and last applied period, shared across job instances.
 */
package torronex.job.AD08Frako;

class AD08JobStatus {
  int jobCount = 0;
  int lastPeriod = 0;

  public AD08JobStatus(int jobCount, int lastPeriod) {
    this.jobCount = jobCount;
    this.lastPeriod = lastPeriod;
  }
}
