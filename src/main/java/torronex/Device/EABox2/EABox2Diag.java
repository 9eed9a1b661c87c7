/*
 * Holds four diagnostic counters behind plain getters and setters. Nothing here increments them,
 * so callers write each new total. EABox2Device keeps one instance per device, made on the first
 * call to getEABox2Diag.
 */
package torronex.Device.EABox2;

public class EABox2Diag {
    /**
     * Every counter starts at 0, and a setter accepts any int, including negatives.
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
