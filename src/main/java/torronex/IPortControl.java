package torronex;

import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.RingListener;

/**
 * Superclass for serial port and modem implementation
 *  
 */
public abstract  class IPortControl extends Port{



    /**
     * closes all open ports
     */
    public abstract void closeAll(PortOwner owner);

    /**
     * sends a break signal
     * @param duration
     */
    public abstract void sendBreak(int duration);

    /**
     * Port.getPort and Port.findPort choose their lookup by the codes Port.PORT_SERIAL, PORT_MODEM
     * and PORT_TCPIP.
     */
    public abstract int getPortType();

    public abstract String getName();

    /**
     * Port.findPort and Port.getPort look up serial ports by name through this method and treat a
     * null result as not found.
     */
    public abstract IPortControl findPortControl(String name);

    public abstract String getPortName();

    /**
     * sets a ring listener to receive ring events;
     * local use only
     * @param listener
     */
    public abstract void setRingListener(RingListener listener);

    public abstract void setReadBufferSize(int size);

    public abstract void ringReceived();

    public abstract void setReceiveListener(ReceiveListener listener);

    public abstract ReceiveListener getReceiveListener();

    public abstract void setErrorListener(ErrorListener listener);

    public abstract void writeError(Object source, int type, String text);

    public abstract int open(PortOwner owner, String portName);

    /**
     * change the baud rate
     */
    public abstract void changeBaud(int baud);

    public abstract String getOwner();

    public abstract boolean isClosed();

    /**
     * sets the timeout for receive data.
     */
    public abstract void setTimeOut(long timeOut);
    public abstract void setStartTimeOut(long timeOut);
    public abstract long getStartTimeOut();

    /**
     * rest the port buffers
     */
    public abstract void reset();

    /**
     * sets a own find end method. Must implement
      * the EndFinder interface
     */
    public abstract void setEndFinder(EndFinder finder);

    public abstract void send(String text);

    public abstract void send(String text, EndFinder finder) throws TimeOutException;


    public abstract void send(byte[] b, EndFinder finder) throws TimeOutException;

    /**
     * send a array of bytes
     * @param data
     */
    public abstract void send(byte[] data);

    public abstract void setRingMode(boolean mode);

    public abstract void setUseDSR(boolean use);

    public abstract void setUseRTS(boolean use);
    public abstract void breakReading();

    public abstract void close(PortOwner owner);

    /**
     *  writes string text to the write listener
     * @param o
     * @param text
     */
    public void write(Object o, String text){
        // Goes through Port.write, so nothing is written without a write listener. With writeData
        // off, only a received byte count is reported, and only when the data length is above zero
        // and writeDataLength is set.
        super.write(o,text);
    }


    public abstract void setRTS(boolean status);

    public abstract boolean getRTS();


    public abstract void setDTR(boolean flag);

    public abstract boolean getDTR();

    public abstract void onPortTimeOut();

    public abstract void setParity(int parity);

}
