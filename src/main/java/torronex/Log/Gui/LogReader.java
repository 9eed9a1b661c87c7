/*
 * Fetches log text for LogPanel on its own thread and hands it back through write(). The
 * constructor picks the job: a TEST probe, a GET_LOG request answered either from the in-process
 * LogCenter or from a log server over a socket, or a BREAK request sent to that server. The
 * socket, sourceHost and the parameter file are static, so all instances share one connection slot
 * and one host, and getSocket closes whatever socket is in that slot before opening a new one. A
 * watchdog thread and stopIt both end the work by clearing active.
 */
package torronex.Log.Gui;

import torronex.Debug;
import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Log.LogRequest;
import torronex.Main;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Fetches log entries in its own thread. requestType 99 sends TEST, 1 reads from LogCenter or the
 * log server, and 2 sends BREAK to stop the log server.
 */
public class LogReader extends Thread {
  LogPanel listener = null;
  int requestType = 0;
  long from = 0;
  long till = 0;
  int type = 0;
  int port = 0;
  /**
   * Set by LogPanel before each poll and by initPara; getSocket and check connect to it.
   */
  static String sourceHost = "localhost";
  String portName = "";
  private static Socket socket = null;
  boolean active = true;
  static File file = null;
  /**
   * Markers whose appearance anywhere in the received text ends the read loop in runComServer.
   */
  String[] stopText = { "_READY_", "_ERROR_" };

  public LogReader(LogPanel listener, int port) {
    super("LogReader");
    this.listener = listener;
    this.port = port;
    from = System.currentTimeMillis() - 2 * 3600 * 1000;
    till = System.currentTimeMillis();
    requestType = LogRequest.TEST;
  }

  public LogReader(int port) {
    super("LogReader");
    this.port = port;
    requestType = LogRequest.BREAK;
  }

  public LogReader(LogPanel listener, int type, String portName, long from, long till, int port) {
    this.listener = listener;
    this.portName = portName;
    this.from = from;
    this.till = till;
    this.type = type;
    requestType = LogRequest.GET_LOG;
    this.port = port;
  }

  /**
   * Built once from the work path and cached in the static field, so LogPanel and every reader use
   * the same file.
   */
  public static File getParaFile() {
    if (file == null)
      file = new File(Toolbox.getWorkPath() + File.separator + "initlogclient.txt");
    return file;
  }

  /**
   * Uses the static file field directly, so getParaFile must have run before this is called.
   */
  public void readPara() throws Exception {
    if (file.exists()) {
      String line = null;
      BufferedReader f = new BufferedReader(new FileReader(file));
      while ((line = f.readLine()) != null) {
        line = line.trim();
        if (line.length() > 1 && !line.startsWith("#"))
          initPara(line);
      }
      f.close();
    }
  }

  public void initPara(String line) {
    StringTokenizer s = new StringTokenizer(line, "=");
    String name = s.nextToken().trim();
    if (s.hasMoreTokens()) {
      String value = s.nextToken().trim();
      if (name.equalsIgnoreCase("Host")) {
        sourceHost = value;
        // An empty value such as 'Host= ' falls back to localhost.
        if (sourceHost == null || sourceHost.length() < 1)
          sourceHost = "localhost";
      }
    }
  }

  public void run() {
    // Clears active after at most 600 × 500 ms = 300 s, or within 500 ms once something else has
    // cleared it, which bounds every loop that tests active.
    Thread watchDog = new Thread("LogReaderWatchDog") {
      public void run() {
        try {
          int count = 0;
          while (active && count++ < 600) {
            sleep(500);
          }
        }
        catch (InterruptedException e) {
        }
        active = false;
      }
    };
    watchDog.start();
    String request = null;
    try {
      if (requestType == LogRequest.TEST) {
        request = "TEST\r\n";
        runComServer(request);
      }
      else if (requestType == LogRequest.GET_LOG) {
        // While the main program is connected or connecting, entries come from LogCenter in this
        // process; otherwise the request goes to the log server.
        if (Main.isConnected() || Main.isConnectActive()) {
          runLocal();
        }
        else {
          // Fields are separated by ';' and the line ends in CRLF; e.g. type 0 yields
          // GET_LOG;0;<port name>;<from>;<till>.
          request = "GET_LOG;" + type + ";" + portName + ";" + from + ";" + till + "\r\n";
          runComServer(request);
        }
      }
      else if (requestType == LogRequest.BREAK)
        stopComServer();
    }
    catch (Exception exx) {
      System.err.println("from =" + from + " till:" + till);
      System.err.println("type =" + type);
      exx.printStackTrace();
    }
  }

  public void runLocal() {
    ArrayList<LogData> list = null;
    // From LogPanel, from stays 0 until a line has been parsed, so the first poll takes the type
    // branch, or list(10) when the first combo entry is selected.
    if (from > 0 && till > 0)
      list = LogCenter.getDefault().list(type, portName, from, till);
    else if (type > 0)
      list = LogCenter.getDefault().list(type);
    else
      list = LogCenter.getDefault().list(10);
    for (LogData d : list) {
      write(d.toString() + "\r\n");
    }
  }

  public void runComServer(String request) {
    socket = getSocket();
    OutputStream out = null;
    InputStream in = null;
    byte[] buffer = new byte[40000];
    int length = 0;
    String line = null;
    int count = 0;
    if (socket != null) {
      try {
        out = socket.getOutputStream();
        out.write(request.getBytes());
        out.flush();
        in = socket.getInputStream();
        // Each round waits up to 100 × 100 ms = 10 s for data; a closed socket, or silence for
        // that long, ends the exchange.
        do {
          count = 0;
          while (active && !socket.isClosed() && in.available() <= 0 && count < 100) {
            sleep(100);
            count++;
          }
          if (socket.isClosed() || in.available() <= 0)
            active = false;
          line = "";
          // Collects whatever arrives into one string, so a marker split across two chunks is
          // still found once both parts are in.
          while (active && !socket.isClosed() && in.available() > 0) {
            length = in.read(buffer, 0, in.available());
            line += new String(buffer, 0, length);
            count = 0;
            if (isEnd(line)) {
              active = false;
              // cut off the end marker
              line = line.substring(0, line.length() - 9);
            }
          }
          // Each round's text, even an empty one, goes to the listener, whose write drops lines
          // without a header.
          write(line);
        } while (active);
      }
      catch (IOException iox) {
        System.err.println("Socket:" + socket + " " + in);
        iox.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        try {
          closeSocket();
        }
        catch (Exception o) {
          o.printStackTrace();
        }
      }
    }
    // Also cleared here so that the watchdog ends when no socket could be opened.
    active = false;
    if (listener != null) {
      listener.readerReady();
    }
  }

  public boolean isEnd(String line) {
    boolean ret = false;
    for (String element : stopText) {
      if (line.indexOf(element) >= 0)
        ret = true;
    }
    return ret;
  }

  public void stopComServer() {
    socket = getSocket();
    OutputStream out = null;
    InputStream in = null;
    String request = "BREAK;\r\n";
    byte[] buffer = new byte[4000];
    int length = 0;
    String line = null;
    int count = 0;
    if (socket != null) {
      try {
        out = socket.getOutputStream();
        out.write(request.getBytes());
        out.flush();
        in = socket.getInputStream();
        // Waits up to 500 × 500 ms = 250 s for a reply, then reads until a chunk contains READY or
        // the stream ends.
        do {
          count = 0;
          try {
            while (active && in.available() <= 0 && count < 500) {
              sleep(500);
              count++;
            }
            if (in.available() <= 0)
              active = false;
          }
          catch (InterruptedException ex) {
            ex.printStackTrace();
          }
          catch (IOException ex) {
            active = false;
          }
          while (active && (length = in.read(buffer, 0, 4000)) != -1) {
            line = new String(buffer, 0, length);
            count = 0;
            if (line != null && line.indexOf("READY") >= 0) {
              active = false;
            }
          }
          // the server closes the connection after a break
          if (length == -1)
            active = false;
        } while (active);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        try {
          closeSocket();
        }
        catch (Exception e) {
        }
      }
    }
    active = false;
  }

  /**
   * Leaves socket null even when closing throws an IOException.
   */
  public synchronized void closeSocket() {
    if (socket != null) {
      try {
        if (!socket.isClosed()) {
          socket.setKeepAlive(false);
          socket.setTcpNoDelay(true);
          socket.close();
        }
      }
      catch (IOException ex1) {
        ex1.printStackTrace();
      }
      socket = null;
    }
  }

  int x = 0;
  static boolean socketOK = false;
  static boolean lastSocketOK = true;

  /**
   * Discards the previous socket first. On failure it returns null after a one-second pause, and
   * it reports 'no connection' to the panel only on the first failure at start or after a success,
   * because lastSocketOK starts true; further failures while polling stay silent.
   */
  protected synchronized Socket getSocket() {
    closeSocket();
    try {
      socket = new Socket(sourceHost, port);
      socketOK = true;
    }
    catch (Exception e) {
      socketOK = false;
      e.printStackTrace();
      socket = null;
      System.err.println("LogReader.getSocket:" + sourceHost + ":" + port + " " + e.getMessage());
      if (listener != null && socketOK != lastSocketOK) {
        listener.writeServiceNotActive("no connection " + sourceHost + ":" + port);
      }
      try {
        Thread.sleep(1000);
      }
      catch (Exception e1) {
      }
    }
    lastSocketOK = socketOK;
    return socket;
  }

  /**
   * interrupt() wakes a sleeping loop; in runComServer the resulting exception is caught and the
   * socket is closed in finally.
   */
  public void stopIt() {
    active = false;
    try {
      interrupt();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void readerReady() {
    System.exit(0);
  }

  /**
   * Without a listener, as with the BREAK constructor, the text goes to Debug instead.
   */
  public void write(String answer) {
    if (listener != null) {
      listener.write(answer);
    }
    else
      Debug.println("Answer: " + answer);
  }

  /**
   * Probes sourceHost by connecting and closing; any exception, including a refused connection,
   * yields false.
   */
  public static boolean check(int port) {
    boolean ret = false;
    try {
      Socket socket = new Socket(sourceHost, port);
      socket.close();
      ret = true;
    }
    catch (Exception e) {
      ret = false;
    }
    return ret;
  }
}
