/*
 * Wraps one serial port from the purejavacomm library. A static list, built lazily and shared by
 * all instances, holds one instance per serial port identifier, sorted by name length and then by
 * name. open parses a baud:databits:stopbits:parity string, opens the port, applies the line
 * settings and starts a PortReader thread. close stops the reader and writer threads, runs a
 * DTR/RTS sequence and releases the port. Each transmission starts a new PortWriter thread, plus a
 * WatchPort when a start timeout is set. The blocking send takes a send flag, then polls flags
 * that other threads set through setReady, breakReading, onPortTimeOut and the EndFinder, until
 * one of them ends the wait or the maximum timeout passes.
 */
package torronex;

import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.RingListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;
import purejavacomm.UnsupportedCommOperationException;

/**
 * The constructor is private, so instances come only from list(), one for each serial identifier
 * found there.
 */
public class PortControl extends IPortControl implements WriteListener, SerialPortEventListener, CloseListener {

  /**
   * Port-Identifier
   */
  protected CommPortIdentifier portId = null;

  /**
   * Baudrate
   */
  int baud = 0;

  /**
   * Receive-Listener, default null
   */
  protected ReceiveListener receiveListener = null;

  /**
   * Ring-Listener, default null
   */
  protected RingListener ringListener = null;

  /**
   * Für die Ausgabedaten
   */
  protected OutputStream out = null;

  /**
   * Serialport
   */
  protected SerialPort serialPort = null;

  /**
   * Portreader
   */
  protected PortReader portReader = null;

  /**
   * Host-System-Name
   */
  protected String portName = null;

  /**
   * Receives writeError calls; while it is null, those calls are dropped.
   */
  protected ErrorListener errorListener = null;

  /**
   * Anzahl Stopbits
   */
  protected int stopBits = SerialPort.STOPBITS_1;
  /**
   * Anzahl Bits
   */
  protected int dataBits = SerialPort.DATABITS_8;
  /**
   * Parity
   */
  protected int parity = SerialPort.PARITY_NONE;

  /**
   * Start-timeout watcher for the latest transmission. startPortWriter replaces it each time, and
   * notifyStartReading marks it OK.
   */
  protected WatchPort watchPort = null;

  /**
   * Wurde ein CTS empfangen?
   */
  protected boolean ctsReceived = false;
  /**
   * ALLE PortControl im System
   */
  protected static ArrayList<IPortControl> list = null;
  /**
   * Start der Datenübertragung
   */
  protected long sendStartTime = 0;

  /**
   *
   * Maximale Wartezeit vor der ersten Antwort.
   */
  protected long startTimeOut = 30000;


  /**
   * Name passed to CommPortIdentifier.open in the private open(). It is static, so every instance
   * opens its port under this same name.
   */
  public static String owner = "ComServer";

  /**
   * Handed to each new PortReader through setUseDSR when the port is opened.
   */
  private boolean useDSR = true;

  /**
   * Set by breakReading and cleared at the start of each blocking send. It ends that send's wait
   * loop without a timeout exception.
   */
  boolean breakReading = false;
  /**
   * Thread for the current transmission. startPortWriter and stopReaderAndWriter stop a writer
   * that is still active before going on.
   */
  PortWriter portWriter = null;

  /**
   * True only while close runs; close clears it in its outer finally.
   */
  boolean tryClose = false;

  /**
   * Parameter string from the last open call; reOpen reuses it.
   */
  String portPara = null;

  /**
   * RTS is set to this level right after open applies the port parameters.
   */
  private boolean useRTS = true;

  /**
   * Schliesst alle Ports
   */
  public void closeAll(PortOwner owner) {
    // Walks the shared static list, so it reaches every serial port found, not only this
    // instance's port.
    for (IPortControl p : list()) {
      try {
        p.close(owner);
      }
      catch (Exception ex) {
        // The exception is caught for each port, so one failing close does not stop the remaining
        // ports.
        ex.printStackTrace();
      }
    }
  }

  /**
   * Löscht die Liste der Ports. Nach diesem Aufruf wird eine neue Liste bei
   * Bedarf erzeugt
   */
  public static void resetList() {
    // closeDirect only closes the native port. It skips the thread shutdown, the DTR/RTS sequence
    // and the logging that close performs.
    if (list != null)
      for (IPortControl p : list) {
        try {
          ( (PortControl) p).closeDirect();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    // With list null, the next list() call scans the identifiers again and creates new PortControl
    // objects.
    list = null;
  }


  /**
   * Liste aller verfügbaren Ports
   * @return ArrayList
   */
  public static synchronized ArrayList < IPortControl > list() {
    Enumeration portList;
    // The list is built only once. The method is synchronized, so two first calls at the same time
    // cannot build two lists. Non-serial identifiers are sorted with the rest but get no instance.
    if (list == null) {
      list = new ArrayList();
      portList = CommPortIdentifier.getPortIdentifiers();
      ArrayList < CommPortIdentifier > tempList = new ArrayList();
      CommPortIdentifier portId = null;
      while (portList.hasMoreElements()) {
        portId = (CommPortIdentifier) portList.nextElement();
        tempList.add(portId);
      }
      sortByName(tempList);
      for (CommPortIdentifier pId : tempList) {
        if (pId.getPortType() == CommPortIdentifier.PORT_SERIAL)
          list.add(new PortControl(pId));
      }
    }
    return list;
  }

  /**
   * Sortiert nach Länge des Namens, bei gleicher Länge alphabetisch
   */
  protected static synchronized void sortByName(ArrayList < CommPortIdentifier >
                                                    list) {

    Comparator<CommPortIdentifier> myComparator = new Comparator<CommPortIdentifier>() {

      public int compare(CommPortIdentifier o1, CommPortIdentifier o2) {
        int result = 0;
        // Shorter names sort first, so COM2 (length 4) comes before COM10 (length 5), while a
        // plain string compare would put COM10 first.
        result = o1.getName().length() - o2.getName().length();
        if (result == 0)
          result = o1.getName().compareToIgnoreCase(o2.getName());
        return result;
      }
    };
    Collections.sort(list, myComparator);

  }



  public void sendBreak(int time) {
    // Also sleeps for the break duration, so the caller returns only after the break has passed.
    getSerialPort().sendBreak(time);
    try {
      Thread.sleep(time);
    }
    catch (Exception e) {
    }
  }

  public int getPortType() {
    return PORT_SERIAL;
  }

  public String getName() {
    return portName;
  }



  /**
   * Wird kein Port mit dem Namen gefunden, wird das erste Port-Control genommen.
   * @param portName String
   * @return PortControl
   */
  public IPortControl findPortControl(String portName) {
    IPortControl ret = null;
    int i = 0;
    for (IPortControl p : list()) {
      // The match ignores case, so com3 finds COM3. Without a match the first port of the list is
      // returned, or null if no serial port exists.
      if (p.getPortName().equalsIgnoreCase(portName)) {
        ret = p;
        break;
      }
      i++;
    }
    if (ret == null) {
      ret = getDefault();
    }
    return ret;
  }

  public String getPortName() {
    if (portName == null && portId != null)
      portName = portId.getName();
    return portName;
  }

  /**
   * Only list() calls this, so the name is always taken from a real identifier.
   */
  private PortControl(CommPortIdentifier portId) {
    this.portId = portId;
    this.portName = portId.getName();
  }

  public void setRingListener(RingListener listener) {
    ringListener = listener;
  }

  public void setReadBufferSize(int size) {
    if (portReader != null)
      portReader.setReadBufferSize(size);
  }

  /**
   * Event-Funktion für Ring
   */
  public void ringReceived() {
    if (ringListener != null)
      ringListener.ringReceived();
  }

  protected static PortControl getDefault() {
    PortControl ret = null;
    // An empty list is thrown away and rescanned on each call, so ports that appear later can
    // still be found.
    if (list == null || list.size() == 0) {
      list = null;
      PortControl.list();
    }
    if (list().size() > 0) {
      // After sortByName, the first element is the shortest name, and among equal lengths the
      // first alphabetically.
      ret = (PortControl) list.get(0);
    }
    return ret;
  }

  /**
   * Scannt die Portliste
   */
  protected void initPort() {
    // Scan the Ports
    Enumeration portList = CommPortIdentifier.getPortIdentifiers();
    CommPortIdentifier p = null;
    // The loop runs only while portId is null, so an identifier that is already set is kept.
    while (portList.hasMoreElements() && portId == null) {
      p = (CommPortIdentifier) portList.nextElement();
      if (p.getPortType() == CommPortIdentifier.PORT_SERIAL &&
          p.getName().equalsIgnoreCase(portName)) {
        portId = p;
      }
    }
    // Fallback: with no exact name match, the first serial identifier in enumeration order is
    // taken, unsorted.
    if (portId == null) {
      portList = CommPortIdentifier.getPortIdentifiers();
      while (portList.hasMoreElements() && portId == null) {
        p = (CommPortIdentifier) portList.nextElement();
        if (p.getPortType() == CommPortIdentifier.PORT_SERIAL) {
          portId = p;
        }
      }
    }
  }

  public void setReceiveListener(ReceiveListener receiveListener) {
    this.receiveListener = receiveListener;
  }

  public ReceiveListener getReceiveListener() {
    return this.receiveListener;
  }

  public void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void writeError(Object source, int type, String text) {
    if (errorListener != null)
      errorListener.writeError(source, type, text);
  }

  @SuppressWarnings("static-access")
  public void changeBaud(int baud) {
    try {
      this.baud = baud;
      getSerialPort().setSerialPortParams(baud, dataBits, stopBits, parity);
    }
    catch (Exception e) {
      System.err.println("Baud:" + baud);
      e.printStackTrace();
    }
  }

  @SuppressWarnings("static-access")
  public void changeParity(int parity) {

    try {
      this.parity = parity;
      // Uses the stored baud, dataBits and stopBits fields, not values read back from the port.
      getSerialPort().setSerialPortParams(baud, dataBits, stopBits, this.parity);
    }
    catch (Exception e) {
      System.err.println("Baud:" + baud);
      e.printStackTrace();
    }
  }

  /**
   * True while open or close is running; during that time isClosed returns false.
   */
  boolean closeOrOpenActive = false;

  /**
   * Öffnet den Port
   * @param owner PortOwner
   * @param portPara String im Format baud:databits:stopbits:parity
   * @return int
   */
  public int open(PortOwner owner, String portPara) {
    closeOrOpenActive = true;
    this.portPara = portPara;
    // An owned identifier means the port is already held. Then nothing is parsed and -1 is
    // returned.
    if (!portId.isCurrentlyOwned()) {
      this.portOwner = owner;
      // A field is overwritten only when its token is present, so missing trailing tokens keep
      // earlier or default values. Example: 9600:8:1:0 gives baud 9600, 8 data bits, stopbits
      // value 1 and PARITY_NONE.
      StringTokenizer st = new StringTokenizer(portPara, ":");
      if (st.hasMoreTokens()) {
        baud = Integer.parseInt(st.nextToken());
      }
      if (st.hasMoreTokens()) {
        dataBits = Integer.parseInt(st.nextToken());
      }
      if (st.hasMoreTokens()) {
        stopBits = Integer.parseInt(st.nextToken());
      }
      if (st.hasMoreTokens()) {
        parity = Integer.parseInt(st.nextToken());
        // Only two cases exist: 0 means no parity and any other number means even, so 1 does not
        // select odd parity.
        if (parity == 0)
          parity = SerialPort.PARITY_NONE;
        else
          parity = SerialPort.PARITY_EVEN;
      }

      int ret = -1;
      try {
        ret = open();
      }
      catch (Exception e) {
        e.printStackTrace();
      } finally {
        closeOrOpenActive = false;
      }
      return ret;
    }
    else {
      System.err.println(getName() + " Port already opened");
      Thread.dumpStack();
      closeOrOpenActive = false;
      return -1;
    }
  }

  /**
   * Static progress marker shared by all instances: 1 while the identifier is being opened, 2
   * while the stream and reader are set up, 3 when done, then back to 0.
   */
  static int portOpenState = 0;

  private int open() {
    int ret = -1;
    try {
      if (portId.isCurrentlyOwned())
        return ret;

      // While another instance is in the middle of opening, this open returns -1 at once.
      if (portOpenState > 0) {
        System.err.
            print("In Open portOpenState:" + this.portOpenState);
        return -1;
      }
      resetLastUseTime();
      portOpenState = 0;
      try {
        portOpenState = 1;
        // Uses the static owner name, not the PortOwner argument, and waits at most 500 ms for the
        // port.
        serialPort = (SerialPort) portId.open(owner, 500);
        if (serialPort == null) {
          portOpenState = 0;
          write(this, "OPEN " + portName + " FAILED\n\r");
          return ret;
        }
        // Of the events enabled here, serialEvent acts only on CTS.
        getSerialPort().notifyOnRingIndicator(true);
        getSerialPort().notifyOnBreakInterrupt(true);
        getSerialPort().notifyOnCTS(true);
        getSerialPort().notifyOnDSR(true);
        getSerialPort().notifyOnCarrierDetect(false);
        getSerialPort().notifyOnOverrunError(true);
        getSerialPort().notifyOnParityError(true);
        getSerialPort().notifyOnFramingError(true);
        getSerialPort().notifyOnDataAvailable(true);

        try {
          Debug.println("Baud: " + baud + " Databits" + dataBits + " Stopbits: " + stopBits + " Parity:" +
                        parity);
          getSerialPort().setSerialPortParams(baud,
              dataBits, stopBits, parity);

          // If the parameters are rejected, the DTR and RTS calls are skipped, but the open still
          // goes on to the stream setup.
          getSerialPort().setDTR(true);
          getSerialPort().setRTS(useRTS);

        }
        catch (UnsupportedCommOperationException e) {
          System.err.println("Baud:" + baud);
          e.printStackTrace();
        }
        try {

          portOpenState = 2;
          // startPortWriter passes out to every PortWriter, so it must be set before any send.
          out = getSerialPort().getOutputStream();
          // reloadReader creates the reader without starting it; the start follows once DSR use is
          // set.
          reloadReader();
          portReader.setUseDSR(useDSR);
          portReader.start();
          // PORT_OK is set before the logging, so a failure in logging is caught below and the
          // method still reports success.
          ret = PORT_OK;
          write(this, "OPEN SERIAL\n" + baud + ":" + dataBits + ":" + stopBits
                + ":" + parity + "\r\n");
          LogCenter.getDefault().add(LogData.SERIAL_DATA, this,
                                          "OPEN SERIAL[" +
                                          getName() + "] " +
                                          baud + ":" +
                                          dataBits + ":" + stopBits + ":" +
                                          parity);
          // The session log is cleared on each successful open, then the open is recorded.
          SessionLog.getDefault().reset();
          SessionLog.getDefault().addWithDate("Port " + getName(),
              "OPEN SERIAL");
          portOpenState = 3;
        }
        catch (Exception ex1) {
          ex1.printStackTrace();
        }
      }
      catch (PortInUseException ex) {
        ex.printStackTrace();
        write(this, ex.getMessage());

      }
      Debug.p("Open port: " + this + " " + getName() + " PORT_OK(10): " + ret +
              " " + getOwner() + " " + getPortOwner().getOwnerName()+ " Baud:" +
                      baud + ":" +
                      dataBits + ":" + stopBits + ":" +
                      parity);
      if (ret != PORT_OK)
        initLastUseTime();
    }
    finally {
      closeOrOpenActive = false;
    }
    // Cleared for paths that reach the end. The early returns either never raised the marker or
    // reset it themselves.
    portOpenState = 0;
    return ret;
  }

  public SerialPort getSerialPort() {
    // With no port open, the stack is printed and null is still returned, so callers that chain a
    // call on the result need the port open.
    if (serialPort == null) {
      Thread.dumpStack();
    }

    return serialPort;
  }

  public void closeDirect() {
    // Does not stop the threads and does not clear serialPort.
    if (serialPort != null)
      serialPort.close();
  }

  public int getBaud() {
    return baud;
  }

  public void reloadReader() {
    if (portReader != null) {
      portReader.stopIt();
      int count = 0;
      // Waits at most 100 × 10 ms = 1 s for the old thread to end, then drops it either way.
      while (count < 100 && portReader.isAlive()) {
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
        count++;
      }
      portReader = null;

    }

    // The new reader is not started here; open and reOpen start it. It takes the inherited timeOut
    // as it is at this moment.
    portReader = new PortReader(this, getSerialPort(), timeOut);
  }

  public String getOwner() {
    return portId.getCurrentOwner();
  }

  int checkCloseCount = 0;

  public boolean isClosed() {
    boolean isClosed = true;
    int i = 0;

    // While an open or close is running, the port reports not closed right away.
    if (closeOrOpenActive)
      return false;

    while (closeOrOpenActive && i++ < 1) {

      try {
        Thread.sleep(100);
        Debug.println(getName() + "  closeOrOpenActive");
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    if (closeOrOpenActive)
      return false;

    // Closed means the library sees no current owner for the identifier. A null identifier also
    // counts as closed.
    if (portId != null) {
      if (portId.isCurrentlyOwned())
        isClosed = false;
      else
        isClosed = true;
    }
    else {
      Debug.println(getName() + "  this.isClosed() portId null");
      isClosed = true;
    }
    return isClosed;
  }

  @Override
  public void setTimeOut(long timeOut) {
    this.timeOut = timeOut;

    // Forwarded so a running reader uses the new data timeout at once; a later reader gets it from
    // the field in reloadReader.
    if (portReader != null)
      portReader.setTimeOut(timeOut);

  }

  @Override
  public void setStartTimeOut(long timeOut) {
    startTimeOut = timeOut;
  }

  public long getStartTimeOut() {
    return startTimeOut;
  }


  public void reset() {
    if (portReader != null)
      portReader.reset();
  }

  public void setEndFinder(EndFinder endFinder) {
    // The break flag is cleared before the reader gets the finder, so a flag left from an earlier
    // exchange cannot end the new one.
    if (endFinder != null)
      endFinder.setIsBreaked(false);
    if (portReader != null)
      portReader.setEndFinder(endFinder);
  }

  Runtime runtime = Runtime.getRuntime();

  protected void startPortWriter(byte[] data) {
    resetLastUseTime();
    // Waits up to 100 × 100 ms = 10 s for the reader to finish its current reception. Once x
    // passes 10, about 1 s in, it tells the reader to break on every further pass.
    if (portReader != null && portReader.isWorking()) {
      int x = 0;
      while (x++ < 100 && portReader.isWorking()) {
        try {
          Thread.sleep(100);
          if (x > 10)
            portReader.breakReading();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    // An active writer is stopped and given up to 10 s, printing W on each pass after 5 s. If it
    // is still active after that, stopIt is called once more and the new writer starts anyway.
    if (portWriter != null && portWriter.isActive()) {
      portWriter.stopIt();
      int x = 0;
      while (x++ < 100 && portWriter.isActive()) {
        try {
          Thread.sleep(100);
          if (x > 50)
            System.out.print("W");
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    if (portWriter != null && portWriter.isActive()) {
      portWriter.stopIt();
    }

    sendStartTime = System.currentTimeMillis();
    portWriter = new PortWriter(this, portReader, out, data);
    // The writer runs at maximum priority, and the caller waits at most 200 ms for it. A longer
    // write keeps going after this method returns.
    portWriter.setPriority(Thread.MAX_PRIORITY);
    portWriter.start();
    try {
      portWriter.join(200);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The previous watcher is marked OK and dropped before a new one is made, so only the newest
    // watcher is referenced.
    if (watchPort != null) {
      watchPort.setOK();
      watchPort = null;
    }
    if (getStartTimeOut() > 0) {
      watchPort = new WatchPort(this);
      watchPort.start(); // Kontrolliert den Start-Timeout

    }
  }

  /**
   * Sendet Daten an den Port
   * @param data String
   */
  public void send(String data) {
    // Does nothing while the port is closed or an open or close is running. The text is echoed to
    // the listener and sent as bytes in the platform default charset.
    if (!this.isClosed()) {
      portReader.reset();
      this.write(this, data);
      startPortWriter(data.getBytes());
    }
  }


  public void send(String data, EndFinder endFinder) throws TimeOutException {
    // Unlike send(String), there is no isClosed check. The text is echoed, and the byte variant
    // runs the blocking exchange.
    endFinder.setIsBreaked(false);
    this.write(this, data);
    send(data.getBytes(), endFinder);

  }
  /**
   * Marks that a blocking send owns the port. Only tryAcquireSend sets it, and only the owning
   * send clears it.
   */
  volatile boolean sendActive = false;
  /**
   * Stack of the thread that last took the send flag.
   */
  String lastStack=null;

  /**
   * A synchronized check-and-set: if two threads call at the same time, only one gets true.
   */
  private synchronized boolean tryAcquireSend() {
    if (sendActive)
      return false;
    sendActive = true;
    return true;
  }

  public void send(byte[] data, EndFinder endFinder) throws TimeOutException {
    boolean owned = false;
    try {
      int tt=0;
      // Tries 501 times with 500 pauses of 10 ms in between, about 5 s, before failing with
      // TYPE_PORT_IN_USE.
      while(!(owned = tryAcquireSend()) && tt++<500) {
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      endFinder.setIsBreaked(false);
      if(!owned) {
        throw new TimeOutException(TimeOutException.TYPE_PORT_IN_USE,"Port in use: ");
      }
      lastStack=Toolbox.getStack();

      // The reader and the flags polled below are reset before the writer starts, so a ready,
      // break or start-timeout signal from an earlier exchange cannot end this one.
      portReader.reset();
      breakReading = false;
      // The EndFinder's start and data timeouts become this control's settings; setTimeOut also
      // forwards the data timeout to the reader.
      setStartTimeOut(endFinder.getStartTimeOut());
      setTimeOut(endFinder.getDataTimeOut());
      long start = System.currentTimeMillis();
      startTimeOutFlag = false;
      ready = false;
      portReader.setEndFinder(endFinder);
      startPortWriter(data);
      long t = 0;
      portReader.setPriority(Thread.MAX_PRIORITY);
      // The calling thread drops to minimum priority while it polls, and the reader is raised to
      // maximum. Both are set back to normal afterwards.
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
      // Ends on setReady, breakReading, onPortTimeOut, an EndFinder break, or when t reaches
      // getMaxTimeOut. t counts 20 ms sleeps, so a maxTimeOut of 1000 allows at most 50 passes;
      // oversleeping makes the real wait longer.
      while (!breakReading && !ready && !startTimeOutFlag &&
             t < endFinder.getMaxTimeOut() && !endFinder.isBreaked()) {
        try {
          Thread.sleep(20);
        }
        catch (InterruptedException e) {
          Debug.p("send Message: " + e.getMessage());
        }
        t+=20;
      }
      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
      // This check uses wall-clock time, not t. A break from either side suppresses both timeout
      // exceptions. The send flag is released before throwing.
      if (!endFinder.isBreaked() && !breakReading && (System.currentTimeMillis() - start) >= endFinder.getMaxTimeOut()) {
        sendActive=false;
        throw new TimeOutException(
            TimeOutException.TYPE_MAX_TIMEOUT, "Max-Timeout: " + endFinder.getMaxTimeOut());
      }
      else
      if (!endFinder.isBreaked() && !breakReading && startTimeOutFlag) {
        sendActive=false;
        throw new TimeOutException(TimeOutException.TYPE_START_TIMEOUT,
            "Start-TimeOut: " + endFinder.getStartTimeOut());
      }
      t = 0L;
      // After a normal end, waits up to 20 × 50 ms = 1 s for the reader to report the reception
      // complete. The method returns whether or not that happens.
      while (t++ < 20 && !portReader.isReceiveReady()) {
        try {
          Thread.sleep(50);
        }
        catch (InterruptedException e) {
      }
      }
    }finally
    {
      portReader.setPriority(Thread.NORM_PRIORITY);
      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
      portReader.setPriority(Thread.NORM_PRIORITY);

      // Only the thread that took the flag releases it and detaches the EndFinder, so a caller
      // that timed out waiting leaves the running send alone.
      if (owned) {
        portReader.setEndFinder(null);
        sendActive=false;
      }
    }
  }

  /**
   * Set through setReady from another thread; it is one of the conditions that end the blocking
   * send loop.
   */
  boolean ready = false;

  public void setReady() {
    ready = true;
  }

  /**
   * Sendet Daten an den Port
   * @param data byte[]
   */
  public void send(byte[] data) {
    // Same as send(String), but without echoing to the listener.
    if (!isClosed()) {
      portReader.reset();
      startPortWriter(data);
    }
  }

  public void receive(byte[] data) {
    if (receiveListener != null)
      receiveListener.receive(data);
  }


  public void setRingMode(boolean mode) {
    if (portReader != null)
      portReader.setRingMode(mode);
  }

  public void breakReading() {
    if (portReader != null)
      portReader.breakReading();
    // This flag also ends a blocking send loop.
    breakReading = true;
  }


  public void stopReaderAndWriter() {
    // A working reader is told to break and given up to 10 × 100 ms = 1 s. From about half a
    // second on, it is told again on each pass.
    if (portReader != null && portReader.isWorking()) {
      portReader.breakReading();
      int x = 0;
      while (x++ < 10 && portReader.isWorking()) {
        try {
          Thread.sleep(100);
          if (x > 5)
            portReader.breakReading();
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Stoppt den Portreader
     */
    if (portReader != null) {
      // The reader is stopped whether it was working or not. join waits 100 ms, and a reader that
      // is not ready by then gets a second stopIt.
      portReader.stopIt();
      try {
        portReader.join(100);
      }
      catch (InterruptedException e) {
      }
      if (!portReader.isReady()) {
        try {
          portReader.stopIt();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Same writer wait as in startPortWriter: up to 10 s, printing WA after 5 s, then one last
    // stopIt.
    if (portWriter != null && portWriter.isActive()) {
      portWriter.stopIt();
      int x = 0;
      while (x++ < 100 && portWriter.isActive()) {
        try {
          Thread.sleep(100);
          if (x > 50)
            System.out.print("WA");
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    if (portWriter!=null && portWriter.isActive()) {
      portWriter.stopIt();
    }

  }


  public void close(PortOwner portOwner) {
    // serialPort is null when the port was never opened or is already closed. close clears it in
    // its finally, so a repeated call ends here.
    if(serialPort==null)	// Port already closed
    {
    	Debug.println("already closed");
    	return;
    }

    try {
      this.closeOrOpenActive = true; // verhindert dass Port parallel geöffnet wird.
      Debug.println("START CLOSE1");
      tryClose = true;

      int i = 0;
      tokenTime = 0;
      initLastUseTime();

      try {
        if (serialPort != null) {
          // The event listener is removed first, then the threads are stopped, so neither events
          // nor the reader touch the port during the line sequence and close.
          getSerialPort().removeEventListener();
          stopReaderAndWriter();

          // DTR low for 100 ms, RTS low, then DTR high for 500 ms and low again. Each failure is
          // swallowed, and a failing setRTS skips the DTR pulse.
          try {
            // DTR/RTS-Folge beim Freigeben des Ports
            getSerialPort().setDTR(false);
            Thread.sleep(100);
            try {
              getSerialPort().setRTS(false);
              try {
                getSerialPort().setDTR(true);
                Thread.sleep(500);
                getSerialPort().setDTR(false);
              }
              catch(Exception ex2) {}
            }
            catch (Exception ex1) {
            }

          }
          catch (Exception e) {
          } //try
        }

        try {
          this.getSerialPort().close();
          Debug.println("this.portId.isCurrentlyOwned()" + this.portId.isCurrentlyOwned() + " portOwner:" +
                        portOwner);
        }
        catch (Exception ex4) {
          ex4.printStackTrace();
        }
        // Success is judged by asking the library whether the identifier is still owned, not by
        // whether close threw.
        if (!this.portId.isCurrentlyOwned()) {
          write(this, "CLOSE SERIAL\n");
          try {
            LogCenter.getDefault().add(LogData.SERIAL_DATA, this,
                "CLOSE SERIAL[" + getName() + "] (" + portOwner.getOwnerName() + ")");
          }
          catch (Exception e) {
            System.err.println(this.getName() + " Owner:" + portOwner);
            e.printStackTrace();
          }
          SessionLog.getDefault().addWithDate("Port " + getName(),
              "CLOSE SERIAL");
        }
        else {
          write(this, "CLOSE SERIAL FAILED\n");
          LogCenter.getDefault().add(LogData.SERIAL_DATA,
                                          this,"CLOSE SERIAL[" + getName() +
                                          "] FAILED (" + portOwner.getOwnerName() +
                                          ")");
          SessionLog.getDefault().addWithDate("Port " + getName(),
              "CLOSE SERIAL FAILED");
        }

        Debug.println("CLOSE SERIAL[" + getName() + "]  (" + portOwner.getOwnerName() + ")");
      }
      catch (Exception ex) {
        Debug.println("LogCenter.getDefault():" +
                      LogCenter.getDefault() + " " + portOwner);
        ex.printStackTrace();
      }
      finally {
        // serialPort is cleared on every path, so a later close returns at the first check.
        resetLastUseTime();
        serialPort = null;

      }

    }
    finally {

      // Cleared in the outer finally, so isClosed stops reporting false even when close throws.
      closeOrOpenActive=false;
      tryClose = false;
      Debug.println("END CLOSE1");
    }

  }

  boolean startTimeOutFlag = false;

  public void onPortTimeOut() {
    // Polled by the blocking send; if it is set and no break happened, the send throws
    // TYPE_START_TIMEOUT.
    startTimeOutFlag = true;
  }

  protected void notifyStartReading() {
    try {
      // Makes the same setOK call startPortWriter makes before replacing the watcher. Exceptions
      // are only printed.
      if (watchPort != null)
        watchPort.setOK();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * write: Gibt den Text weiter, wenn ein Listener gesetzt ist
   * @param text String
   */
  public void write(Object source, String text) {
  	
    // listener is the inherited field; while it is null, the text is dropped instead of passed to
    // the superclass write.
    if(listener!=null)
    	super.write(source, text);
    
  }

  public void finalize() throws Throwable {
    super.finalize();
  }

  public synchronized void serialEvent(SerialPortEvent event) {
    // Only CTS is recorded. ctsReceived is set here and nowhere cleared in this class, and other
    // event types are ignored.
    switch (event.getEventType()) {
      case SerialPortEvent.CTS:
        ctsReceived = true;
        break;
      default:
        break;
    }
  }

  public void setUseDSR(boolean useDSR) {
    this.useDSR = useDSR;
  }

  public void switchDTR_RTS() {
    try {

      // Acts only while this control has a port that the library reports as owned: both lines drop
      // for 100 ms and then rise. Any exception is swallowed.
      if (serialPort != null && portId.isCurrentlyOwned()) {
        getSerialPort().setDTR(false);
        getSerialPort().setRTS(false);
        try {
          Thread.currentThread().sleep(100);
        }
        catch (InterruptedException ex2) {
          ex2.printStackTrace();
        }
        getSerialPort().setDTR(true);
        getSerialPort().setRTS(true);
      } else
        Debug.pe("switchDTR_RTS: Serial port closed");
    } catch (Exception e)
    {}
  }

  public void closeEvent(Port port) {
    if (closeListener != null)
      closeListener.closeEvent(this);
  }

  public void setRTS(boolean rts) {
    try {
      // Any exception is swallowed, so a failed change is silent.
      getSerialPort().setRTS(rts);
    }
    catch (Exception ex) {
    }
  }

  public boolean getRTS() {
    // Unlike setRTS there is no catch here, and getSerialPort returns null while the port is
    // closed.
    return getSerialPort().isRTS();
  }


  public void setDTR(boolean dtr) {
    try {
      getSerialPort().setDTR(dtr);
    }
    catch (Exception ex) {
    }
  }

  public boolean getDTR() {
    return getSerialPort().isDTR();
  }

  public void setParity(int parity) {
    try {
      // Takes baud, data bits and stop bits from the port itself and leaves the parity field as it
      // was, so changeBaud and a later open still use the stored parity.
      getSerialPort().setSerialPortParams(getSerialPort().getBaudRate(),
                                          getSerialPort().getDataBits(),
                                          getSerialPort().getStopBits(),
                                          parity);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  long lastReopen=0;
  /**
   * Runs at most once per hour (1000*60*60 = 3600000 ms); lastReopen starts at 0, so the first
   * call always runs. reloadReader replaces the reader that open started, and the new one is started.
   */
  public void reOpen () {
    if(lastReopen<System.currentTimeMillis()-(1000*60*60)) {
      lastReopen=System.currentTimeMillis();
      try {
        close(portOwner);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Reuses the owner and parameter string saved by the last open call.
      int ret = open(portOwner,portPara);
      reloadReader();
      if (ret == PORT_OK) {
        portReader.setUseDSR(useDSR);
        portReader.start();
      }
    }
  }

  public boolean isUseRTS() {
    return useRTS;
  }

  @Override
  public void setUseRTS(boolean useRTS) {
    // Takes effect at the next open, where RTS is set to this value.
    this.useRTS = useRTS;
  }
  
  
}
