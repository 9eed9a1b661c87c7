/*
 * Thread base type for readers that detect the end of a reply with an EndFinder; it keeps the
 * current protocol and declares timeout, buffer size, ring mode and stop controls.
 */
package torronex.Device.SMS2.SMS.Serial;

public abstract class IPortReader extends Thread {
   protected IProtocol protocol = null;

    protected IPortReader(String name) {
      super(name);
    }
    public abstract void setTimeOut(long timeOut);
    public abstract void setEndFinder(EndFinder endFinder);
    public abstract void stopIt();
    public abstract void setRingMode(boolean ringMode);
    public abstract void setReadBufferSize(int bufferSize);
    public abstract void reset();
    /**
     * Forwards the protocol's EndFinder, or null when the protocol is null, so implementations of
     * setEndFinder must accept null; BlockProtocol also supplies null.
     */
    public void setProtocol(IProtocol protocol){
        this.protocol = protocol;
        if(this.protocol!=null){
            setEndFinder(this.protocol.getEndFinder());
        }
        else setEndFinder(null);
    }

    public abstract void breakReading();
    public abstract void write(String au);
    public abstract void write(byte data[],int read);
}
