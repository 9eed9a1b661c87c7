package torronex.Device.SMS2.SMS.Serial;

/**
 * These listener respond to ownPort open and get results.
 */
public interface OpenListener {
    /**
     * Called with the outcome of opening the port and of reading from it.
     */
    public abstract void portState(boolean success);
    public abstract void readState(boolean success);
}
