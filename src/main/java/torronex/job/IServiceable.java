/*
 * Start and stop contract for a long-running service; only starting may throw.
 */
package torronex.job;

public interface IServiceable {
	public void startService() throws Exception;
	public void stopService();
}
