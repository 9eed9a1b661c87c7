/*
 * Contract for a task that a SpecialJob schedules, keyed by type and object ID.
 */
package torronex.job.Special;

public interface ISpecialJob {
	public void execute();
	public int getSpecialJobType();
	public long getJobObjectID();
	public String getErrorText();
}
