/*
 * Common base for serial and TCP ports: subclasses open, close, send and read, while this class
 * keeps shared state such as baud, timeout, the last received data length, logging switches, an
 * owner and a short-lived access token. isFree hands a closed port to a new owner only when the
 * token is free, write forwards log text to a WriteListener either in full or as a byte count, and
 * compareTo, which equals also uses, matches ports by type and name.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Device.SMS2.SMS.CloseListener;
import torronex.Device.SMS2.SMS.ErrorListener;
import torronex.Device.SMS2.SMS.ReceiveListener;
import torronex.Device.SMS2.SMS.TCP.TCPPort;
import torronex.Device.SMS2.SMS.WriteListener;
import torronex.TimeOutException;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Port implements Comparable, WriteListener {
    public static final int PORT_SERIAL = 1;

    public static final int PORT_TCPIP = 3;

    WriteListener listener = null;

    protected CloseListener closeListener = null;

    protected int baud = 9600;

    long timeOut = 500;

    /**
     * Set by the reader: 0 when a data burst starts, then the length of each received block.
     */
    long dataLength = 0;

    /**
     * When false, write logs only a received-bytes summary instead of the text.
     */
    boolean writeData = true;

    boolean writeDataLength = true;

    public static final int PORT_NOT_OK = -1;

    public static final int PORT_OK = 10;

    boolean sendActive = false;

    public abstract String getName();

    public abstract int getPortType();

    public abstract int open(PortOwner owner, String baud) throws Exception;

    public abstract void close(PortOwner owner);

    public abstract boolean isClosed();

    public abstract void breakReading();

    public abstract void setReceiveListener(ReceiveListener listener);

    public abstract ReceiveListener getReceiveListener();

    public abstract void setErrorListener(ErrorListener listener);

    public abstract void send(IProtocol protocol) throws TimeOutException;

    public abstract void send(byte[] block);

    public abstract void sendDontWait(IProtocol protocol) throws TimeOutException;

    public abstract void setTimeOut(long timeOut);

    public abstract void setReadBufferSize(int buffSize);

    public boolean isSendActive() {
        return sendActive;
    }

    public void setSendActive(boolean sendActive) {
        this.sendActive = sendActive;
    }

    /**
     * Remaining lock time in ms, where 0 means the token is free; volatile because countdown
     * threads change it while other threads test it.
     */
    protected volatile long tokenTime = 0;

    protected PortOwner portOwner = null;

    protected long lastUseTime = 0;

    public void setWriteData(boolean write) {
        writeData = write;
    }

    public boolean writeData() {
        return writeData;
    }

    public void setWriteDataLength(boolean write) {
        writeDataLength = write;
    }

    public boolean writeDataLength() {
        return writeDataLength;
    }

    public void setDataLength(long length) {
        dataLength = length;
    }

    public long getDataLength() {
        return dataLength;
    }

    public long getTimeOut() {
        return timeOut;
    }

    protected void resetLastUseTime() {
        lastUseTime = System.currentTimeMillis();
    }

    protected void initLastUseTime() {
        lastUseTime = 0;
    }

    /**
     * Returns 0 until the port has been used, and again after initLastUseTime.
     */
    public long getIdleTime() {
        if (lastUseTime > 0) {
            return System.currentTimeMillis() - lastUseTime;
        } else
            return 0;
    }

    public abstract void changeBaud(int baudRate);

    public abstract void reset();

    public boolean equals(Object o) {
        return compareTo(o) == 0;
    }

    /**
     * Returns 0 for a TCPPort with the same name when this port is TCP/IP, or a PortControl with
     * the same name when this port is serial; null, a type mismatch or a different name give -1,
     * and any other object gives the difference of hash codes.
     */
    public int compareTo(Object o) {
        int ret = -1;
        if (o != null) {
            if (o instanceof TCPPort) {
                TCPPort tcpPort = (TCPPort) o;
                if (getPortType() == PORT_TCPIP && getName().equals(tcpPort.getName())) {
                    ret = 0;
                }
            } else if (o instanceof PortControl) {
                PortControl control = (PortControl) o;
                if (getPortType() == PORT_SERIAL && getName().equals(control.getName())) {
                    ret = 0;
                }
            } else
                ret = hashCode() - o.hashCode();
        }
        return ret;
    }

    public void setWriteListener(WriteListener listener) {
        this.listener = listener;
    }

    public void write(Object source, String au) {
        if (listener != null) {
            if (writeData) {
                listener.write(source, au);
            } else {
                // With data echo off, a 12-byte block is logged as "received 12 bytes" when
                // writeDataLength is on, and a length of 0 logs nothing.
                if (getDataLength() > 0 && writeDataLength)
                    listener.write(source, "received " + getDataLength() + " bytes\r\n");
            }
        }
    }

    /**
     * Grants the token only when tokenTime is 0, then locks it for 2000 ms; a helper thread
     * subtracts 200 every 200 ms, so about ten steps pass before it is free again, and
     * synchronized keeps two getToken callers from both seeing 0.
     */
    private synchronized boolean getToken() {

        boolean ret = tokenTime == 0;
        if (ret) {
            tokenTime = 2000;
            Thread t = new Thread("PortGetTokken") {
                public void run() {
                    while (tokenTime > 0) {
                        tokenTime -= 200;
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                        }
                    }
                    tokenTime = 0;
                }
            };
            t.start();
        }
        return ret;
    }

    /**
     * Blocks getToken for the given ms, counted down in 200 ms steps, so 1000 gives five steps;
     * each call starts its own countdown thread on the shared value.
     */
    public void setLockedForTime(long time) {
        tokenTime = time;
        Thread t = new Thread("PortSetLocked") {
            public void run() {
                while (tokenTime > 0) {
                    tokenTime -= 200;
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
                tokenTime = 0;
            }
        };
        t.start();
    }

    public boolean isFree(PortOwner owner) {
        // isClosed is tested first, so the token is only taken for a closed port, and the owner is
        // set only when both hold.
        if (isClosed() && getToken()) {
            setPortOwner(owner);
            return true;
        }
        return false;
    }

    public PortOwner getPortOwner() {
        return portOwner;
    }

    public void setPortOwner(PortOwner owner) {
        portOwner = owner;
    }

    /**
     * Names of every port Serial.list returns, sorted alphabetically.
     */
    public static ArrayList<String> portNames() {
        ArrayList<String> list = new ArrayList<>();
        for (PortControl c : Serial.list()) {
            list.add(c.getName());
        }
        Collections.sort(list);
        return list;
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public static ArrayList<Port> list() {
        PortControl.getDefault();
        ArrayList<Port> list = new ArrayList<Port>(PortControl.list());
        return list;
    }

    public abstract void readBlock(BlockFinder blockFinder);

    public static void main(String[] args) {
        System.exit(0);
    }
}
