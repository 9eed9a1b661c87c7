/*
 * Serves one accepted client connection on its own thread. It sends START, reads characters until
 * the first carriage return, handles that single request line, then closes the socket. GET_LOG
 * writes matching LogData entries from LogCenter one per line and ends with _READY_. TEST writes
 * four staged lines half a second apart. Any other line stops this handler and the owning
 * LogSocket. The active flag, cleared by stopIt or a break request, suppresses later writes.
 */
package torronex.Log;

import torronex.job.DBDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class LogServer extends Thread
{
   private Socket socket       = null;
   private LogSocket dataSocket  = null;

   PrintWriter out = null;


   DBDevice dbDevice       = null;
   boolean jobReady        = false;
   int jobWaitCount        = 0;
   boolean active          = true;

  public LogServer(LogSocket dataSocket, Socket socket)
  {
    super("LogServer");
    this.dataSocket = dataSocket;
    this.socket     = socket;

    try
    {
      // Reads block for at most 5 seconds; a timeout exception from a silent client then reaches
      // the general catch and ends the connection.
      socket.setSoTimeout(5000);
    }
    catch (SocketException e)
    {
      e.printStackTrace();
    }
  }

  public void run()
  {
    BufferedReader in = null;
    try
    {
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      String request = new String();

      char   buf[] = new char[4000];
      int    len    = 0;
      int    p      = 0;
      boolean ok = true;
      // Each read takes at most 1000 chars into the 4000-char buffer.
      int toRead = 1000;

      out = new PrintWriter(socket.getOutputStream());
      out.print("START" + "\r\n");
      out.flush();
      ok = false;
      request = "";
      String line = "";
      // ok becomes true after the first request, so a connection handles exactly one request line;
      // end of stream also ends the loop.
      while(active && (!ok) && (len = in.read(buf, 0, toRead)) != -1)
      {
        line = line + new String(buf,0,len);
        // Only '\r' ends a request, so for "TEST\r\n" the request is "TEST" and the trailing '\n'
        // is left in line.
        p = line.indexOf('\r');
        if(p >= 0)
        {
          request = line.substring(0, p);
          line = line.substring(p + 1);
          handleRequest(out, request);
          ok = true;
        }
      }
    }
    catch (SocketException se)
    {
      System.err.println("LogServer : " + se.getMessage());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      String t = "";
      StackTraceElement[] trace = e.getStackTrace();
      for (StackTraceElement e2 : trace)
      {
        t = t + "\n" + e2.toString();
      }
    }
    finally
    {
      try
      {
        out.close();
        in.close();
        socket.close();
      }
      catch(IOException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public void handleRequest(PrintWriter out, String request) throws Exception
  {
    if(active)
    {
      LogRequest r = new LogRequest(request);

      if(r.getRequestType() == LogRequest.GET_LOG)
      {
	handleGetLog(r);
      }
      else
      if(r.getRequestType() == LogRequest.TEST)
      {
	handleTest(r);
      }
      else
      if(r.getRequestType() == LogRequest.BREAK)
      {
	// A break request also stops the listener that accepted this connection, so no new connections
	// are accepted afterwards.
	active = false;
	dataSocket.stopIt();
      }
    }
  }

  public void handleGetLog(LogRequest r)
  {
    if(active)
    {
      ArrayList<LogData> list = null;

      // Picks a time range when both from and till are positive, otherwise all entries of a
      // positive type, otherwise type 10; for example, from 0 with type 3 calls list(3).
      if(r.getFrom() > 0 && r.getTill() > 0)
      {
	list = LogCenter.getDefault().list(r.getType(), r.getPortName(), r.getFrom(), r.getTill());
      }
      else
      if(r.getType() > 0)
      {
	list = LogCenter.getDefault().list(r.getType());
      }
      else
      {
	list = LogCenter.getDefault().list(10);
      }

      for(LogData d : list)
      {
	write(d.toString() + "\r\n");
      }

      LogCenter.getDefault().list().clear();

      // Marks the end of the reply after all entries have been written.
      write("_READY_\r\n");
    }
  }

  public void handleTest(LogRequest r) throws Exception
  {
    jobReady = false;
    write("Test 1\r\n");
    // Pauses this handler's own thread, so a test reply takes about 1.5 seconds.
    sleep(500);
    write("Test 2\r\n");
    sleep(500);
    write("Test 3\r\n");
    sleep(500);
    write("Test _READY_\r\n");
  }

  /**
   * Only type 10 sets jobReady; other values leave it unchanged.
   */
  public void stateChanged(int type)
  {
    if(type == 10)
    {
      jobReady = true;
    }
  }

  /**
   * Makes line breaks visible: "a\r\nb" becomes "a$#b".
   */
  public String rep(String o)
  {
    String r = o.replace('\n', '#');
    r = r.replace('\r', '$');
    return r;
  }

  /**
   * Each write is flushed at once; once the handler is inactive, or before out exists, the text is
   * dropped without notice.
   */
  public void write(String text)
  {
    jobWaitCount = 0;
    if(active && out != null)
    {
      out.write(text);
      out.flush();
    }
  }

  public void stopIt()
  {
    active = false;
    // Interrupting breaks a handleTest pause with an InterruptedException that ends run; a blocked
    // socket read is not woken by it.
    this.interrupt();
  }
}
