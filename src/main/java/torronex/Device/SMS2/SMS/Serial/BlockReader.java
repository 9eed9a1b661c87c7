/*
 * Receives serial input for a PortControl and cuts it into blocks. The constructor registers this
 * object as the port's event listener, and all reading happens in serialEvent on the port's event
 * thread, while run only keeps the thread alive until stopIt. On a data-available event it turns
 * data notifications off, reads into a growing array, echoes the raw text through write, lets the
 * BlockFinder cut out blocks and hands each to the listener's receive, then turns notifications
 * back on. setBlockFinder must be called before data arrives, since the finder is used without a
 * null check.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;
import torronex.Device.Common.BitTool;

import java.io.IOException;
import java.io.InputStream;

import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;

public class BlockReader extends IBlockReader implements SerialPortEventListener {
    InputStream input = null;
    PortControl listener = null;
    /**
     * Cleared by stopIt; ends both the run loop and the read loop in realSerialEvent.
     */
    boolean active = true;
    SerialPort serialPort = null;
    long timeOut = 500;
    /**
     * Set by breakReading, cleared by reset, pastWrite and at the start of each data event, and
     * tested at the read loop's exit check.
     */
    boolean isBreaked = false;
    public static int BUFFER_SIZE = 30000;
    /**
     * Size of each read; restored to BUFFER_SIZE after every data event.
     */
    int readBufferSize = BUFFER_SIZE;
    BlockFinder blockFinder = null;
    /**
     * True while serialEvent runs, so callers can see through isWorking whether a read is in
     * progress.
     */
    boolean working = false;


    public BlockReader(PortControl listener, SerialPort serialPort) {
        super("BlockReader");
        this.listener = listener;
        this.serialPort = serialPort;
        // Any exception is printed and construction continues; if getInputStream failed, input
        // stays null.
        try {
            this.input = this.serialPort.getInputStream();
            /**
             * clear and add the listener
             */
            serialPort.removeEventListener();
            serialPort.addEventListener(this);
            this.serialPort.setInputBufferSize(BUFFER_SIZE);
            this.serialPort.notifyOnRingIndicator(true);
            setPriority(Thread.MAX_PRIORITY);
            serialPort.notifyOnDataAvailable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public BlockReader(PortControl listener, SerialPort serialPort,long timeOut){
       this(listener,serialPort);
       this.timeOut  = timeOut;
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working){
        this.working = working;
    }

    public void setBlockFinder(BlockFinder blockFinder) {
        this.blockFinder = blockFinder;
    }

    /**
     * stop thread
     */
    public void stopIt() {
        active = false;
        // The interrupt wakes run from its sleep, so the thread ends without waiting out the 100
        // ms.
        this.interrupt();
    }

    /**
     * Keeps the thread alive until stopIt is called.
     */
    public void run() {
        while (active) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public void reset() {
        // Discards bytes already waiting, in chunks of up to 4012, so the next event starts on
        // fresh input; a read error simply ends the draining.
        byte buffer[] = new byte[4012];
        try {
            while (input.available() > 0) {
                input.read(buffer);
            }
        } catch (IOException e) {

        }
        isBreaked = false;
        try {
            // An IllegalStateException from re-enabling notifications is ignored; other exceptions
            // are printed.
            serialPort.notifyOnDataAvailable(true);
        } catch (java.lang.IllegalStateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void serialEvent(SerialPortEvent event) {
        // working brackets the whole event so isWorking reports true for its full duration.
        working = true;
        realSerialEvent(event);
        working = false;
    }

    public void realSerialEvent(SerialPortEvent event) {
        int read = 0;
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                // No further data events are requested while this loop drains the stream; the
                // finally block turns them back on.
                serialPort.notifyOnDataAvailable(false);
                listener.resetLastUseTime();
                // Restarts the listener's idle clock and zeroes its data length so
                // Port.getIdleTime and the received-bytes log refer to this burst.
                listener.notifyStartReading();
                isBreaked = false;
                byte buffer[] = new byte[readBufferSize];
                read = 0;
                byte data[] = null;
                long waitTime = 0;
                BlockData blockData = null;
                int pos = 0;
                listener.setDataLength(0);
                try {
                    // The loop keeps calling read for more bytes until the exit check below is met.
                    while (true) {
                        // data holds unconsumed bytes and pos marks where the next read is
                        // appended; the array grows to exactly pos + read when too small, so 3
                        // leftover bytes plus 5 new give an 8-byte array and pos 8.
                        read = input.read(buffer);
                        if (data == null)
                            data = new byte[read];
                        else {
                            if (data.length < pos + read) {
                                byte newData[] = new byte[pos + read];
                                System.arraycopy(data, 0, newData, 0, data.length);
                                data = newData;
                            }
                        }
                        System.arraycopy(buffer, 0, data, pos, read);
                        pos += read;
                        // Echoes the raw chunk to the listener's log before any block is cut out.
                        write(buffer, read);
                        /**
                         * find data block
                         */
                        if (data.length > 1) {
                            // Blocks are only searched once at least two bytes are pending.
                            BitTool.showHex(data);

                            // getBlock may drop everything before the newest getMaxBlockLength
                            // bytes; a null result leaves data as it is so later reads append to
                            // it.
                            blockData = blockFinder.getBlock(data);

                            if (blockData != null) {
                                /**
                                 * block found
                                 */
                                receive(blockData.getData());
                                // The remainder becomes the new pending buffer, and pos follows
                                // its length, or 0 when nothing is left.
                                data = blockData.getRestData();
                                if(data!=null){
                                  pos = data.length;
                                }
                                else pos = 0;
                            }
                            // Keeps cutting blocks from the remainder until none is found, nothing
                            // is left or stopIt is called; with LineBlockFinder, pending bytes
                            // 10,'A',10,'B',10,'C' yield 10,'A' above and 10,'B' here, leaving
                            // 10,'C' as a partial block.
                            while (active&&blockData != null && data != null && data.length > 0) {
                                if (active) {
                                    blockData = blockFinder.getBlock(data);
                                    if (blockData != null) {
                                        /**
                                         * block found
                                         */
                                        receive(blockData.getData());
                                        data = blockData.getRestData();
                                    }
                                    if(data!=null){
                                       pos = data.length;
                                    }
                                    else pos = 0;
                                }
                            }
                        }
                        // Leaves when stopIt has cleared active, breakReading was called, or no
                        // input is waiting and no partial block is pending.
                        if (isBreaked || !active
                                || (input.available() <= 0 && (data == null || data.length == 0))) {
                            setPriority(Thread.NORM_PRIORITY);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs even after an exception, so data notifications are always
                        // re-enabled when the loop ends.
                        serialPort.notifyOnDataAvailable(true);
                    } catch (java.lang.IllegalStateException se) {
                        se.printStackTrace();
                    }
                }
                readBufferSize = BUFFER_SIZE;
                break;
            // Event type 6 calls closeEvent with the listener itself as argument; type 10 only
            // logs a BREAK line.
            case 6:
                listener.closeEvent(listener);
                break;
            case 10:
                write("SerialEvent: BREAK");
                break;
        }
    }

    /**
     * Records the block length and turns data echo on, so Port.write logs text rather than a byte
     * count, then passes the block on; a null block only prints a debug line.
     */
    public void receive(byte[] data) {
        if (listener != null) {
            if (data != null) {
                listener.setDataLength(data.length);
                listener.setWriteData(true);
                listener.receive(data);
            } else Debug.println("Data is null");
        }
    }

    public void breakReading() {
        // Takes effect at the loop's exit check.
        isBreaked = true;
    }


    public void writeLog(byte[] bytes) {

    }

    public void write(String au) {
        if (listener != null) {
            listener.write(this, au);
        }
    }

    /**
     * Copies the first read bytes for writeLog and forwards them to the listener as text in the
     * default charset; a count of 0 forwards nothing.
     */
    public void write(byte[] data, int read) {
        byte data2[] = new byte[read];
        System.arraycopy(data, 0, data2, 0, read);
        writeLog(data2);
        System.arraycopy(data, 0, data2, 0, read);
        if (listener != null && read > 0) {
            listener.write(this, new String(data, 0, read));
        }
    }

    /**
     * Drains waiting input, turns data notifications off, drains again to empty bytes that arrived
     * in between, then turns notifications back on.
     */
    public void preWrite() {
        byte buffer[] = new byte[4012];
        try {
            while (input.available() > 0) {
                input.read(buffer);
            }
        } catch (IOException e) {

        }
        try {
            serialPort.notifyOnDataAvailable(false);
        } catch (java.lang.IllegalStateException se) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            while (input.available() > 0) {
                input.read(buffer);
            }
        } catch (IOException e) {

        }
        serialPort.notifyOnDataAvailable(true);
    }

    /**
     * Re-enables data notifications and clears the break flag; if re-enabling throws, the flag
     * keeps its value and the exception is printed.
     */
    public void pastWrite() {
        try {
            serialPort.notifyOnDataAvailable(true);
            isBreaked = false;
        } catch (java.lang.IllegalStateException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
