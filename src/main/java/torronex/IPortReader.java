package torronex;

/**
 * Sub class for read data from a port
 *
 */
public abstract class IPortReader extends Thread{

    /**
     * The name becomes the thread name.
     */
    protected IPortReader(String name) {
        super(name);
    }

    public abstract void setTimeOut(long timeOut);

    public abstract void setEndFinder(EndFinder finder);

    /**
     * sets the stop signal for read loop in run
     *
     */
    public abstract void stopIt();


    public abstract void setRingMode(boolean mode);

    public abstract void setReadBufferSize(int size);

    public abstract void reset();

    /**
     * Package-private, so only subclasses inside torronex can implement it and only code in
     * torronex can call it.
     */
    abstract boolean isReceiveReady();


    public abstract void breakReading();

    /**
     * writes Text
     *
     * @param text String
     */
    public abstract void write(String text);

    /**
     * writes the byte array
     *
     * @param b  byte[]
     * @param len int
     */
    public abstract void write(byte[] b, int len);

}
