/*
 * Holds four diagnostic counters for an AD44 device as plain mutable ints, all starting at zero;
 * the setters store any value without checks, so callers set absolute counts rather than
 * increments.
 */
package torronex.Device.AD44;

/**
 * Diagnosewerte eines AD44-Geräts
 */

public class AD44Diag {

	/**
	 * Any int is accepted, including negative values.
	 */
	int messageCount = 0;
	int slaveMessageCount = 0;
	int communictationErrorCount = 0;
	int exeptionErrorCount = 0;

	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public int getSlaveMessageCount() {
		return slaveMessageCount;
	}
	public void setSlaveMessageCount(int slaveMessageCount) {
		this.slaveMessageCount = slaveMessageCount;
	}
	public int getCommunictationErrorCount() {
		return communictationErrorCount;
	}
	public void setCommunictationErrorCount(int communictationErrorCount) {
		this.communictationErrorCount = communictationErrorCount;
	}
	public int getExeptionErrorCount() {
		return exeptionErrorCount;
	}
	public void setExeptionErrorCount(int exeptionErrorCount) {
		this.exeptionErrorCount = exeptionErrorCount;
	}
}
