package torronex.Device.SMS2.SMS.Serial;

/**
 * Callbacks for protocol traffic: connection state, request and answer text, received replies and
 * whether a send finished successfully.
 */
public interface IProtocolListener {
    public abstract void openState(int state,String message);
    public abstract void writeRequest(String text);
    public abstract void writeAnswer(String text);
    public abstract void receive(IProtocol ret);
    public abstract void sendReady(IProtocol protocol, boolean ok);
}
