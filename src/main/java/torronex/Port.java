package torronex;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.TimeOutListener;
import torronex.Tools.WriteListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * common interface to Comm and Modem
 * 
 *  
 */
public abstract class Port implements Comparable, WriteListener,TimeOutListener {

  /**
   * Type codes for getPort and findPort; any other value gives null.
   */
  public final static int PORT_SERIAL = 1;
  public final static int PORT_MODEM = 2;
  public final static int PORT_TCPIP = 3;
  /**
   * listener to receive data writeln
   */

  WriteListener listener = null;
  
  
  // the closeListener is used to notify other devices when a Port is closed
  protected CloseListener closeListener=null;
  
// the timeOutListener is used to notify other classes
// when a port timeout is reached.
  TimeOutListener timeOutListener=null;
  

  /**
   * the timeout for receive data
   */
  long timeOut = 500;

  /**
   * the actual length of the received data
   */
  long dataLength = 0;

  /**
   * does write a copy of the received data to the listener
   */
  boolean writeData = true;
  boolean writeReceivedData = false;
  

  /**
   * write name an length of received data
   */
  boolean writeDataLength = true;

  /**
   * the port is locked
   */

  public static final int PORT_NOT_OK = -1;

  /**
   * the port is open and is not used by another device
   */
  public static final int PORT_OK = 10;

  /**
   * Remaining lock time in ms, counted down by helper threads in 200 ms steps; getToken treats
   * only exactly 0 as free.
   */
  protected volatile long tokenTime = 0;

  /**
   * the countdown thread started by the latest setLockedForTime call
   */
  private Thread countdownThread = null;

  protected PortOwner portOwner = null;

  /**
   * the last use time of the port
   */
  protected long lastUseTime = 0;
  
  protected long transferredBytes=0;

  /**
   * gets the name of the port function intern
   * 
   * @return String name of the port
   */
  public abstract String getName();

  public abstract int getPortType();

  /**
   * open a port with the name
   * 
   * @param portName
   *          the port name to open
   */

  public abstract int open(PortOwner owner, String portName);

  public abstract void close(PortOwner owner);

  public abstract boolean isClosed();

  /**
   * breaks the reading
   */
  public abstract void breakReading();

  /**
   * sets a listener to read events
   * 
   * @param listener
   *          ReceiverListener
   */
  public abstract void setReceiveListener(ReceiveListener listener);

  /**
   * gets the actual ComPort.ReceiveListener
   * 
   * @return ReceiveListener
   */
  public abstract ReceiveListener getReceiveListener();

  /**
   * this method is called when a timeout appears in read procedure
   */
  public abstract void onPortTimeOut();

  /**
   * add a error listener
   */
  public abstract void setErrorListener(ErrorListener listener);

  /**
   * send a byte array to the port
   * 
   * @param data
   */
  public abstract void send(byte[] data);

  public abstract void send(String text);

  public abstract void send(String text, EndFinder endFinder) throws TimeOutException;

  public abstract void send(byte[] b, EndFinder testEndStat) throws TimeOutException;

  /**
   * sets the timeout of read data.
   * 
   * @param ms
   *          timeout in milliseconds
   */
  public abstract void setTimeOut(long ms);

  /**
   * sets the buffer size to read
   * 
   * @param bufferSize
   *          the new buffer size
   */
  public abstract void setReadBufferSize(int bufferSize);

  /**
   * set a flag to write the datas to the listener
   * 
   * @param setWriteData
   *          true write datas to the listener
   */
  public void setWriteData(boolean setWriteData) {
    this.writeData = setWriteData;
  }

  /**
   * has the port set the saving of data true of false
   * 
   * @return true - data written, false - data not written
   */
  public boolean writeData() {
    return writeData;
  }

  /**
   * set a flag to write the data length to the listener
   * 
   * @param setWriteDataLength
   *          true write the data length to the listener
   */
  public void setWriteDataLength(boolean setWriteDataLength) {
    this.writeDataLength = setWriteDataLength;
  }

  /**
   * get the flag to write the data length to the listener
   * 
   * @return true write the data length to the listener
   */
  public boolean writeDataLength() {
    return writeDataLength;
  }

  /**
   * sets the actual datas length
   * 
   * @param length
   *          the new data length
   */
  public void setDataLength(long length) {
    dataLength = length;
  }

  /**
   * gets the last data length
   * 
   * @return actual data length
   */
  public long getDataLength() {
    return dataLength;
  }

  /**
   * get the actual timeout value
   * 
   * @return timeout
   */
  public long getTimeOut() {
    return timeOut;
  }

  /**
   * reset the lastUseTime to the actual system time in milliseconds
   */
  protected void resetLastUseTime() {
    lastUseTime = System.currentTimeMillis();
  }

  /**
   * set the lastUseTime to 0 for the begin
   */
  protected void initLastUseTime() {
    lastUseTime = 0;
  }

  /**
   * gets the idle time after the last use
   * 
   * @return long the idle time in ms
   */
  public long getIdleTime() {
    long ret = 0;
    // Returns 0 until resetLastUseTime has been called, since lastUseTime 0 means never used.
    if (lastUseTime > 0) {
      ret = System.currentTimeMillis() - lastUseTime;
    }
    return ret;
  }

  /**
   * sends a break signal
   * 
   * @param ms
   *          the time in ms
   */
  public abstract void sendBreak(int ms);

  /**
   * change the baudrate
   * 
   * @param baud
   */
  public abstract void changeBaud(int baud);

  public abstract void changeParity(int parity);

  /**
   * resets the port reading threads
   */
  public abstract void reset();

  /**
   * gets the port with the given name and type
   * 
   * @return the port or null if not found
   */
  public static Port getPort(String port, int type) {
    // Tries findPort first, then repeats the lookup by type. Errors are printed to stderr and give
    // null.
    Port ret = null;
    try {
      // look for an existing port
      ret = Port.findPort(port, type);

      // not found, look up again by type
      if (ret == null) {
        if (type == PORT_SERIAL) {
          ret = Serial.getDefault().findPortControl(port);
        } else if (type == PORT_TCPIP) {
          ret = TCPPort.findTCPPort(port);
        }

       else if (type == PORT_MODEM) {
          for (Modem modem : Modem.list()) {
            if (modem.getName().equalsIgnoreCase(port)) {
              ret = modem;
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      System.err.println("Port:" + port + " [" + type + "] not avaiable");
    }
    return ret;
  }

  /**
   * Modem names match case-insensitively. Errors are printed and give null.
   */
  public static Port findPort(String port, int type) {
    Port ret = null;

    try {
      if (type == PORT_SERIAL) {
        if (Serial.getDefault() != null) {
          ret = Serial.getDefault().findPortControl(port);
        }
      } else if (type == PORT_TCPIP) {
        ret = TCPPort.findTCPPort(port);
      }

      else if (type == PORT_MODEM) {
        for (Modem modem : Modem.list()) {
          if (modem.getName().equalsIgnoreCase(port)) {
            ret = modem;
            break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public boolean equals(Object o) {
    // Two ports are equal exactly when their hashCode values match.
    return compareTo(o) == 0;
  }

  public int compareTo(Object o) {
    // A null argument yields -1, so equals(null) is false.
    int ret = -1;

    if (o != null) {
      ret = hashCode() - o.hashCode();
    }

    return ret;
  }

  /**
   * sets a write listener
   * 
   * @param listener
   *          WriteListener
   */

  public void setWriteListener(WriteListener listener) {
    this.listener = listener;
  }

  /**
   * write a text from the port back to the write listener
   * 
   * @param text
   *          the text to write
   */

  public void write(Object o, String text) {
    // Without a listener nothing is written. With writeData set the text goes through unchanged.
    // Otherwise only a summary such as received 12 bytes is sent, and only when dataLength is
    // above 0 and writeDataLength is set.
    if (listener != null) {
      if (writeData) {
        listener.write(o, text);
      } else if (getDataLength() > 0 && writeDataLength) {
        listener.write(o, "received " + getDataLength() + " bytes\r\n");
      }
    }
  }

  public void setTimeOutListener(TimeOutListener t){
    // Removing the timeout listener also resets the read timeout to 500 ms.
    if(t == null){
      setTimeOut(500);
    }
    timeOutListener=t;
  }
  
  /**
   * takes the token if the token time is 0 and locks the port for 2000 ms
   * 
   * @return true if the token was free
   */
  private boolean getToken() {
    // Takes the token only when tokenTime is exactly 0, then locks for 2000 ms. A helper thread
    // counts this down in ten 200 ms steps, after which tokenTime is set back to 0.
    boolean ret = (tokenTime == 0);
    if (ret) {
      tokenTime = 2000;
      Thread t = new Thread("PortGetTokken") {
        public void run() {
          while (tokenTime > 0) {
            tokenTime -= 200;
            try {
              sleep(200);
            } catch (InterruptedException ex) {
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
   * sets the port locked for a time in milliseconds
   * 
   * @param time
   *          time in ms
   */
  public void setLockedForTime(long time) {
    // Each call starts a countdown thread that replaces any earlier one. The count runs in 200 ms steps and getToken needs
    // exactly 0, so a 500 ms lock goes 300, 100, -100 and turns 0 only after about 600 ms.
    Thread t = new Thread("PortSetLocked") {
      public void run() {
        while (countDown(this)) {
          try {
            sleep(200);
          } catch (InterruptedException ex) {
          }
        }

      }
    };
    synchronized (this) {
      tokenTime = time;
      countdownThread = t;
    }
    t.start();

  }

  private synchronized boolean countDown(Thread t) {
    if (countdownThread != t) {
      return false;
    }
    if (tokenTime > 0) {
      tokenTime -= 200;
      return true;
    }
    tokenTime = 0;
    return false;
  }

  /**
   * gets the actual port owner
   * 
   * @return PortOwner the actual owner
   */
  public PortOwner getPortOwner() {
    return portOwner;
  }

  /**
   * sets a new owner
   * 
   * @param owner
   *          PortOwner
   */
  public void setPortOwner(PortOwner owner) {
    portOwner = owner;
  }

  /*
   * gets the list of port names under Comport control
   */
  public static ArrayList<String> portNames() {
    // Serial port names come first as listed. TCP port names are taken from the devices and added
    // once each. The result is sorted.
    ArrayList<String> list = new ArrayList<String>();

    for (IPortControl c : Serial.list()) {
      list.add(c.getName());
    }


    // add all TCP ports
    for (BasicDevice d : BasicDevice.list()) {
      if (d.getPort() != null && d.getPort() instanceof TCPPort) {
        if (!list.contains(d.getPort().getName())) {
          list.add(d.getPort().getName());
        }
      }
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



  

  public boolean isWriteReceivedMBusData() {
    return writeReceivedData;
  }

  public void setWriteReceivedMBusData(boolean writeReceivedData) {
    this.writeReceivedData = writeReceivedData;
  }

  public synchronized String getByteText(byte[] b){
    // Each byte becomes two uppercase hex digits plus a space, so bytes 0x0A and 0x1B give 0A 1B
    // with a trailing space; null gives an empty string.
    String ret = "";
    // write b array as hex values
    String temp = "";
    if(b != null){
      for(int i=0; i < b.length;i++){
          temp = Integer.toHexString(BitTool.uInt(b[i])).toUpperCase().trim();
          if(temp.length() < 2){
              temp = "0"+temp;
          }
          ret += temp+" ";
      }
    }
    return ret;
  }
  
  /**
   * Pads with spaces up to len; longer text is returned unchanged.
   */
  public String fill(String text, int len){
    String ret = text;
    while(ret.length() < len){
      ret +=" ";
    }
    return ret;
  }
  long lastMBusTime=0;
  byte[] writeBuffer=null;
  int countMBus=0;
  /**
   * Collects received bytes into rows of 4 and writes at most one row per call; leftover bytes
   * wait for the next call. Example: a chunk of 3 bytes and then one of 2 within a second write
   * nothing, then one row of 4, keeping 1 byte.
   */
  public void receiveMBusReading(byte[] b) {
    // drop the buffer on long data or if the last data are older than 1000 ms
    if(b.length > 4 || System.currentTimeMillis() - lastMBusTime > 1000) writeBuffer =  null;
    lastMBusTime = System.currentTimeMillis();

    // if writeBuffer is null create a new buffer and copy the new data to the buffer
    if(writeBuffer == null){
      writeBuffer = new byte[b.length];
      System.arraycopy(b, 0, writeBuffer, 0, writeBuffer.length);

    // writeBuffer is up to 1s old so append the data
    }else{
      byte[] by = new byte[writeBuffer.length + b.length];
      System.arraycopy(writeBuffer, 0, by, 0,writeBuffer.length);
      System.arraycopy(b, 0, by, writeBuffer.length,b.length);
      writeBuffer = by;
    }
    // if the buffer holds at least 4 bytes, write the first 4 bytes as a row
    if(writeBuffer.length > 3){
      byte[] by = new byte[4];
      System.arraycopy(writeBuffer, 0, by, 0, 4);
      // Only the first 4 bytes are written even if more are buffered. A 6-byte chunk writes 4 and
      // keeps 2, which a later chunk of up to 4 bytes arriving within 1000 ms completes.
      write(this,getByteText(by)+"\r\n");
      Debug.p("countMBus: "+(++countMBus));
      if(writeBuffer.length == 4){
        writeBuffer = null;
      }else{
        by = new byte[writeBuffer.length - 4];
        System.arraycopy(writeBuffer, 4, by, 0,by.length);
        writeBuffer = by;
      }
    }

  }

  public long getTransferredBytes() {
    return transferredBytes;
  }

  public void setTransferredBytes(long transferredBytes) {
    this.transferredBytes = transferredBytes;
  }

}
