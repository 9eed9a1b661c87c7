/*
 * Starts a log socket listener on a chosen port and moves to port + 11000 when LogReader.check
 * rejects the service or program port. startServer first starts a LogReader if check accepts the
 * port, waits a second, then starts a LogSocket there. startServerIfNotRun repeats the check on a
 * new thread and starts a LogSocket only when check rejects the port. The listener sits in a
 * static field, so stopLogSocket reaches the most recent one; stopIt stops it and then the reader.
 */
package torronex.Log;

import torronex.Log.Gui.LogReader;

public class MainLogService
{
  /**
   * Static and mutable: checkPortFree can raise either port by 11000 for the rest of the run.
   */
  public static int PORT_SERVICE = 2009;
  public static int PORT_PROGRAM = 2010;


  String [] args                = null;
  static LogSocket socket       = null;
  int port                      = 0;
  LogReader logReader           = null;


  public MainLogService(int port)
  {
    this.port = checkPortFree(port);
  }

  public void start()
  {
    startServer();
  }


  public int checkPortFree(int p)
  {
    int ret = p;
    if(!LogReader.check(p))
    {
      // Example: if 2010 is rejected and 13010 accepted, the result is 13010 and PORT_PROGRAM
      // becomes 13010; other ports, or a rejected alternative, keep the original value.
      if(p == PORT_PROGRAM)
      {
	if(LogReader.check(PORT_PROGRAM + 11000))
	{
	  PORT_PROGRAM = PORT_PROGRAM + 11000;
	  ret          = PORT_PROGRAM;
	}
      }
      else
      if(p == PORT_SERVICE)
      {
	if(LogReader.check(PORT_SERVICE + 11000))
	{
	  PORT_SERVICE = PORT_SERVICE + 11000;
	  ret          = PORT_SERVICE;
	}
      }

    }
    return ret;
  }




  public void startServer()
  {
    try
    {
      if(LogReader.check(port))
      {
	logReader = new LogReader(port);
	logReader.start();
	// Waits one second after starting the reader, before the listener opens on the same port.
	Thread.sleep(1000);
      }
    }
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }

    socket = new LogSocket(port);
    socket.start();
  }

  public void startServerIfNotRun()
  {
    Thread t = new Thread()
    {
      public void run()
      {
        // Runs the check and start on a new thread, so the caller returns at once.
        MainLogService.this.realStartServerIfNotRun();
      }
    };
    t.start();
  }

  public void realStartServerIfNotRun()
  {
    try
    {
      if(!LogReader.check(port))
      {
	socket = new LogSocket(port);
	socket.start();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }


  public static void stopLogSocket()
  {
    if(socket != null)
    {
      try
      {
        socket.stopIt();

        int c = 0;
        while(c++ < 0 && socket.isAlive())
        {
          Thread.sleep(100);
        }

        if(socket.isAlive())
        {
          socket.stopIt();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void stopIt()
  {
    // The listener is stopped before the reader.
    stopLogSocket();
    if(logReader != null)
    {
      try
      {
        logReader.stopIt();

        int c = 0;
        while(c++ < 0 && logReader.isAlive())
        {
          Thread.sleep(100);
        }

        if(logReader.isAlive())
        {
          logReader.stopIt();
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
