/*
 * Holds four diagnostic counters for an AD08 device: messages, slave messages, communication
 * errors and exception errors. It only stores and returns the values it is given; AD08Device
 * creates one instance lazily and hands out that same object.
 */
package torronex.Device.AD08;

public class AD08Diag {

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
