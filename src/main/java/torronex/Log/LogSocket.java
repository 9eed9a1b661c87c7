/*
 * Listens on a TCP port and starts a LogServer thread for each accepted connection, keeping
 * references to the handlers it started. When more than 200 are held, the oldest are stopped and
 * dropped until 100 remain. If accepting or starting a handler fails while the listener is still
 * active, the server socket is closed and reopened on the same port. stopIt clears the flag and
 * closes the socket, which makes a blocked accept throw so run can finish.
 */
package torronex.Log;

import torronex.Debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

public class LogSocket extends Thread
{
  private int port = 0;
  private boolean active = true;
  ServerSocket serverSocket = null;

  public LogSocket(int port)
  {
    super("LogSocket");
    this.port = port;
  }

  public void run()
  {
    ArrayList<LogServer> list = new ArrayList<LogServer>();
    LogServer ds = null;

    try
    {
      serverSocket = new ServerSocket(port);
      Debug.println("Log: listen on port: " + port);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Debug.println("Log: Could not listen on port: " + port);
      // Marks the listener inactive so the accept loop is skipped.
      active = false;
    }

    try
    {
      while (active)
      {
        try
        {
          ds = new LogServer(this, serverSocket.accept());
          ds.start();
          list.add(ds);
          // Example: the 201st connection makes the loop stop and remove the 101 oldest handlers,
          // leaving 100.
          if(list.size() > 200)
          {
            while(list.size() > 100)
            {
              ds = list.remove(0);
              try
              {
                ds.stopIt();
              }
              catch (Exception e)
              {
              }
              ds = null;
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          // After stopIt, active is false, so the exception from the closed socket ends the loop
          // instead of reopening.
          if(active)
          {
            try
            {
              serverSocket.close();
            }
            catch (Exception e1)
            {
            }
            // If reopening fails, the IOException reaches the outer catch and ends the listener.
            serverSocket = new ServerSocket(port);
            Debug.println("listen on port: " + port);
          }
        }
      }
      serverSocket.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      Debug.println("Could not listen on port: " + port);
      active = false;
    }
  } // run()

  public void stopIt()
  {
    try
    {
      Debug.println("Stopp listen on port: " + port);
      active = false;
      if(serverSocket != null)
      {
        // Closing the socket is what unblocks accept; clearing active alone would wait for the
        // next connection.
        serverSocket.close();
      }
    }
    catch (IOException e)
    {
    }
  }
}
