package torronex.job;

/**
 * Thrown from a job's execute() when the device gave no usable data; its message is the text the
 * job collected and goes into the job log.
 */
public class JobException extends Exception {

	/**
	 * Only a message constructor exists, so every throw site must supply its text.
	 */
	public JobException(String message) {
		super(message);
	}
}
