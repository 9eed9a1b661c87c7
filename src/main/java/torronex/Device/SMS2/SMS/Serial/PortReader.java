/*
 * Turns purejavacomm serial port events into complete replies for a PortControl. The constructor
 * registers this object as the port's event listener. On a data-available event it switches
 * further data notifications off and reads and accumulates chunks, echoing each one to the
 * listener. It asks the current EndFinder whether the reply is complete, waiting in 100 ms steps
 * up to the time-out for more bytes. The assembled bytes go to receive, which hands them to the
 * inherited protocol and to the listener, and then notifications are switched back on. Once a
 * reply has ended, later events outside ring mode are drained and discarded until reset or
 * pastWrite clears the end flag.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;

public class PortReader extends IPortReader implements SerialPortEventListener {
    InputStream input = null;
    PortControl listener = null;
    /**
     * Keeps run looping; stopIt clears it.
     */
    boolean active = true;
    SerialPort serialPort = null;

    /**
     * Milliseconds to keep waiting for more bytes after a chunk that is not yet an end; reset sets
     * it to 800 and each non-null EndFinder replaces it with its data time-out.
     */
    long timeOut = 500;
    /**
     * Set by breakReading, usually from another thread, to stop the current read loop early;
     * cleared when a read starts, by reset and by pastWrite.
     */
    boolean isBreaked = false;
    /**
     * When true, events keep being processed even after a reply has ended.
     */
    boolean isRingMode = false;

    /**
     * Input buffer size given to the port and the default read chunk size; readBufferSize returns
     * to this value after each EndFinder read.
     */
    public static int BUFFER_SIZE = 30000;
    int readBufferSize = BUFFER_SIZE;

    /**
     * Decides when the accumulated bytes form a complete reply; incoming bytes are read and
     * delivered only while one is set, and it is cleared after each such read.
     */
    EndFinder endFinder = null;

    /**
     * When true, a DSR event is delivered as a synthetic "CONNECT DSR" reply.
     */
    boolean useDSR = false;
    /**
     * True after a read ended with the EndFinder reporting a complete reply; while set, and
     * outside ring mode, serialEvent only drains input.
     */
    boolean isEnd = false;
    boolean working = false;

    /**
     * A port accepts a single event listener, so any previous one is removed before this one is
     * added; any failure here is only printed, and the constructor still returns.
     */
    public PortReader(PortControl control, SerialPort port) {
        super("PortReader");
        this.listener = control;
        this.serialPort = port;

        try {
            input = serialPort.getInputStream();
            serialPort.removeEventListener();

            serialPort.addEventListener(this);
            serialPort.setInputBufferSize(BUFFER_SIZE);

            serialPort.notifyOnRingIndicator(true);
            this.setPriority(Thread.MAX_PRIORITY);
            port.notifyOnDataAvailable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the two-argument constructor, but with a custom wait time-out in milliseconds.
     */
    public PortReader(PortControl control, SerialPort port, long t) {
        this(control, port);
        this.timeOut = t;
    }

    /**
     * No reading happens here, because bytes are read in the serialEvent callbacks; run only keeps
     * this thread alive in 100 ms sleeps until stopIt.
     */
    @Override
    public void run() {
        while (active == true) {
            try {
                sleep(100L);
            } catch (InterruptedException ex) {}
        }
    }

    /**
     * Discards whatever is pending in the input stream, sets the time-out to 800 ms, clears the
     * end and break flags and re-enables data notifications, so the next reply starts fresh.
     */
    @Override
    public void reset() {
        byte[] temp = new byte[4012];
        try {
            while (input.available() > 0) {
                input.read(temp);
            }
        } catch (Exception ex1) {}
        setTimeOut(800);
        isEnd = false;
        isBreaked = false;
        try {
            serialPort.notifyOnDataAvailable(true);
        } catch (Exception ex2) {
            Debug.printerr("Portreader reset: " + ex2.getMessage());
        }

    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    @Override
    public void setTimeOut(long t) {
        timeOut = t;
    }

    public void setUseDSR(boolean b) {
        this.useDSR = b;
    }

    /**
     * A non-null finder also sets the wait time-out to its data time-out; passing null keeps the
     * current time-out.
     */
    @Override
    public void setEndFinder(EndFinder endFinder) {
        if (endFinder != null) {
            setTimeOut(endFinder.getDataTimeOut());
        }
        this.endFinder = endFinder;
    }

    /**
     * Ends run's loop; the interrupt cuts short its current sleep.
     */
    @Override
    public void stopIt() {
        active = false;
        interrupt();
    }

    @Override
    public void setRingMode(boolean b) {
        isRingMode = b;
    }

    @Override
    public void setReadBufferSize(int size) {
        this.readBufferSize = size;
    }

    /**
     * After a finished reply, outside ring mode, incoming bytes are read in 4012-byte chunks and
     * thrown away, so they never reach the listener.
     */
    public void serialEvent(SerialPortEvent oEvent) {
        if (isEnd && !isRingMode) {
            try {
                byte[] temp = new byte[4012];
                while (input.available() > 0) {
                    input.read(temp);
                }

            } catch (IOException ioe) {}
            return;
        }
        working = true;
        realSerialEvent(oEvent);
        working = false;
    }

    public void realSerialEvent(SerialPortEvent oEvent) {
        switch (oEvent.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                // Data notifications stay off while this loop reads the stream directly; they are
                // switched back on in the finally block or below.
                serialPort.notifyOnDataAvailable(false);
                listener.resetLastUseTime();
                listener.notifyStartReading();
                isBreaked = false;

                // Each read pulls at most readBufferSize bytes; data grows to hold every byte read
                // so far, and value is its filled length.
                byte[] readBuffer = new byte[readBufferSize];
                int numBytes = 0;
                byte[] data = null;

                long ___s = 0;

                int value = 0;
                listener.setDataLength(0);
                if (endFinder != null) {
                    endFinder.setStartTime(System.currentTimeMillis());
                    try {
                        while (true) {
                            numBytes = input.read(readBuffer);
                            // For example, chunks of 10 and then 5 bytes first give data a length
                            // of 10, then a new 15-byte array with the first 10 bytes copied over.
                            if (data == null) {
                                data = new byte[numBytes];
                            } else if (data.length < value + numBytes) {
                                byte[] tt = new byte[value + numBytes];
                                System.arraycopy(data, 0, tt, 0, data.length);
                                data = tt;
                            }
                            System.arraycopy(readBuffer, 0, data, value, numBytes);

                            value += numBytes;
                            // Every chunk is echoed to the listener as text before the end check.
                            write(readBuffer, numBytes);
                            // While more bytes are already buffered, reading continues; the end
                            // check runs only when the input is momentarily empty or a break was
                            // requested.
                            if (!isBreaked && input.available() > 0) {
                                continue;
                            } else {
                                isEnd = isEnd(data);
                            }

                            // Not finished yet: poll every 100 ms until the time-out is used up,
                            // new bytes arrive, the EndFinder reports an end or a break is
                            // requested. Because the check is <=, a timeOut of 500 allows six
                            // sleeps, about 600 ms.
                            if (!isEnd && !isBreaked) {
                                // wait for more data until the time out passes
                                ___s = 0;
                                listener.setDataLength(data.length);

                                if (this.timeOut > 0) {
                                    while (___s <= timeOut && !isBreaked && !isEnd) {
                                        ___s += 100L;
                                        sleep(100L);
                                        if (input.available() > 0) {
                                            break;
                                        }
                                        isEnd = isEnd(data);
                                    }
                                }
                            } else if (isEnd == true) {
                                break;
                            } else {
                                break;
                            }
                            // After waiting, reading continues only if bytes arrived; a break, an
                            // end or a silent time-out each finish the reply.
                            if (isBreaked || isEnd) {
                                break;
                            } else if (input.available() > 0) {
                                continue;
                            } else {
                                break;
                            }

                        }
                        setPriority(Thread.MIN_PRIORITY);
                        // The whole reply goes to the protocol and listener at once, then setReady
                        // signals the listener.
                        receive(data);
                        setPriority(Thread.NORM_PRIORITY);
                        listener.setReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // An EndFinder applies to one reply only; it is dropped and notifications
                        // are re-enabled even if reading threw.
                        setEndFinder(null);
                        try {
                            serialPort.notifyOnDataAvailable(true);
                        } catch (IllegalStateException se) {
                            Debug.printerr("PortReaderEx: " + se.getMessage());
                        }
                    }
                    // A custom readBufferSize lasts for one reply only.
                    readBufferSize = BUFFER_SIZE;
                    break;
                }

                // Without an EndFinder nothing is read; notifications are simply re-enabled, and
                // the bytes stay in the input stream.
                try {
                    serialPort.notifyOnDataAvailable(true);
                } catch (IllegalStateException se) {
                    se.printStackTrace();
                }
                return;
            case SerialPortEvent.BI:
                write("SerialEvent: BREAK");
                break;
            case SerialPortEvent.CTS:
                break;
            case SerialPortEvent.OE:
                break;
            case SerialPortEvent.PE:
                break;
            case SerialPortEvent.DSR:
                if (useDSR) {
                    receive(new String("CONNECT DSR" + "\r").getBytes());
                    listener.setReady();
                }
                break;
            case SerialPortEvent.RI:
                break;
            case SerialPortEvent.FE:
                break;
            case 6:
                listener.closeEvent(listener);
                break;
        }
    }

    /**
     * Without an EndFinder this always returns false, so the read loop then ends only through the
     * time-out or a break.
     */
    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (endFinder != null) {
            return endFinder.isEnd(data);
        }
        return ret;
    }

    /**
     * The inherited protocol gets the raw bytes first; the listener then gets the length, the
     * write-data flag and the bytes. A null array still reaches the protocol, but for the listener
     * it only logs a message.
     */
    public void receive(byte[] data) {
        if (protocol != null) {
            protocol.setResult(data);
        }
        if (listener != null) {
            if (data != null) {
                listener.setDataLength(data.length);
                listener.setWriteData(true);
                listener.receive(data);
            } else {
                Debug.println("Data is null");
            }
        }
    }

    /**
     * Only sets a flag; the read loop notices it at its next check, within about 100 ms while it
     * is waiting.
     */
    @Override
    public void breakReading() {
        isBreaked = true;
    }

    public void writeLog(byte[] d) {

    }

    @Override
    public void write(String src) {
        if (listener != null) {
            listener.write(this, src);
        }
    }

    /**
     * Copies the first length bytes for writeLog and passes them to the listener as text in the
     * platform default charset; empty chunks are not passed on.
     */
    @Override
    public void write(byte[] source, int length) {
        byte[] t = new byte[length];

        System.arraycopy(source, 0, t, 0, length);
        writeLog(t);
        System.arraycopy(source, 0, t, 0, length);
        if (listener != null && length > 0) {
            listener.write(this, new String(source, 0, length));
        }
    }

    /**
     * Clears stale input before a command is sent: it drains the stream, turns data notifications
     * off, drains again and turns them back on, so bytes that arrived before the write are not
     * taken as part of the next reply.
     */
    public void preWrite() {
        byte[] temp = new byte[4012];

        try {
            while (input.available() > 0) {
                input.read(temp);
            }
        } catch (IOException ex1) {}

        try {
            serialPort.notifyOnDataAvailable(false);
        } catch (IllegalStateException se) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            while (input.available() > 0) {
                input.read(temp);
            }
        } catch (IOException ex2) {}

        try {
            serialPort.notifyOnDataAvailable(true);
        } catch (Exception ex3) {
            Debug.printerr("PortReaderEx: " + ex3.getMessage());
        }
    }

    /**
     * Re-arms the reader for a new reply by enabling notifications and clearing the end and break
     * flags; PortWriter calls it right after preWrite and before writing.
     */
    public void pastWrite() {
        try {
            serialPort.notifyOnDataAvailable(true);
            isEnd = false;
            isBreaked = false;
        } catch (IllegalStateException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
